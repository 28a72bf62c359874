package progress;

/**
 * Helper that AppPreferences keeps for tracking the progress of a settings load or save; no
 * member of it is used.
 */
public class ProgressTracker {
}
