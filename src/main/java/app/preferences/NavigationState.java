package app.preferences;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adventure.AdventureCatalog;
import app.adventure.AnimationController;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import ixmetra.R;
import ixmetra.data.Adventure;

/**
 * Playback on the globe. AnimationController builds a camera flight (a trail, a tour or the steps
 * of an adventure) as segment animators of position, heading, range and tilt; they are played here
 * as one animator set that can be started, paused, resumed, sought, looped and stopped. It also
 * holds the trek being recorded: the positions of a drawn trail that the camera follows.
 */
public class NavigationState {
    /** The flight set up last. */
    public static AnimatorSet animator = new AnimatorSet();
    public static boolean stopRequested = false;
    /** True from the start of a flight to its end (pauses included). */
    public static boolean running = false;
    /** Uptime (ms) from which the elapsed time of the playing flight counts. */
    public static long playbackStart;
    /** The trek being recorded. */
    static ArrayList trek;
    static boolean recording = false;

    final WorldWindowGLSurfaceView wwd;
    /** Builds the flights: the controller that took this state last (its options apply). */
    public AnimationController animationController;
    Handler looperHandler;
    boolean prepared, loop, cancelled;
    long pausedAt;
    public boolean playing, paused, finished = true, active, snapEnabled;
    /** Mode of the adventure loaded last; 4 (events) makes the time label show dates. */
    public int state;
    /** Type of the adventure step built last: 1 fly along, 2 orbit, 3 path file, 4 positions. */
    public int mode;
    public Adventure adventure;

    NavigationState(WorldWindowGLSurfaceView wwd, AnimationController animationController) {
        this.wwd = wwd;
        this.animationController = animationController;
    }

    public static NavigationState create(WorldWindowGLSurfaceView wwd, AnimationController animationController) {
        return new NavigationState(wwd, animationController);
    }

    public static boolean isPlaybackActive() {
        return running;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Length of the flight set up last, in ms. */
    public long getDuration() {
        return animator.getTotalDuration();
    }

    public long getElapsedTime(long start) {
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - start;
    }

    /** Drops the flight set up or playing, so a new one can be built. */
    public void resetAnimations() {
        cancelAnimations();
        animator = new AnimatorSet();
        prepared = false;
    }

    public void cancelAnimations() {
        animator.cancel();
    }

    /** Sets up a flight: each list played in sequence, the four lists together. */
    public void playAnimations(ArrayList positions, ArrayList headings, ArrayList ranges, ArrayList tilts) {
        prepare(sequence(positions), sequence(headings), sequence(ranges), sequence(tilts));
    }

    /** Sets up a flight of tilt segments alone (the heading is fixed). */
    public void playTiltAnimations(ArrayList tilts) {
        prepare(sequence(tilts));
    }

    // Each segment starts when the ones before it have run: a flight has thousands of segments,
    // too many to chain one after another in an AnimatorSet.
    static Animator sequence(List<Animator> segments) {
        AnimatorSet set = new AnimatorSet();
        long delay = 0;
        for (Animator segment : segments) {
            segment.setStartDelay(delay);
            delay += segment.getDuration();
        }
        set.playTogether(segments);
        return set;
    }

    void prepare(Animator... parts) {
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (a != animator)
                    return;
                if (loop && !cancelled && !stopRequested) {
                    start();
                    return;
                }
                running = false;
                playing = false;
                paused = false;
                active = false;
                finished = true;
            }
        });
        animator = set;
        prepared = true;
    }

    void start() {
        stopRequested = false;
        cancelled = false;
        running = true;
        playing = true;
        paused = false;
        finished = false;
        prepared = false;
        playbackStart = SystemClock.uptimeMillis();
        animator.start();
    }

    /**
     * Pauses the flight that plays, resumes a paused one, or starts the one set up (else a flight
     * along positions). Returns the label the play control shows next.
     */
    public int togglePlayback(boolean loop, ArrayList positions) {
        this.loop = loop;
        if (playing) {
            animator.pause();
            pausedAt = SystemClock.uptimeMillis();
            playing = false;
            paused = true;
            return R.string.label_play;
        }
        if (paused) {
            animator.resume();
            playbackStart += SystemClock.uptimeMillis() - pausedAt;
            playing = true;
            paused = false;
            return R.string.label_pause;
        }
        if (!prepared && positions != null && positions.size() > 1)
            flyAlong(positions);
        start();
        return R.string.label_pause;
    }

    void flyAlong(ArrayList positions) {
        double[] ranges = new double[positions.size()];
        Arrays.fill(ranges, 1000D);
        animationController.clearAnimators();
        animationController.flyAlong(positions, ranges, 20D, 0D, 6000D, 5D, 5D, 1000D, false, false);
    }

    /** Stops the flight and rewinds it; returns the label of the play control. */
    public int resetPlayback() {
        boolean set = !animator.getChildAnimations().isEmpty();
        stop();
        prepared = set;
        return R.string.label_play;
    }

    public void stop() {
        stopRequested = true;
        animator.cancel();
        running = false;
        playing = false;
        paused = false;
        active = false;
        finished = true;
        if (looperHandler != null && looperHandler.getLooper() != Looper.getMainLooper())
            looperHandler.getLooper().quitSafely();
        looperHandler = null;
    }

    /** Moves the flight to time ms from its start. */
    public void seekTo(long time) {
        animator.setCurrentPlayTime(time);
        playbackStart = (paused ? pausedAt : SystemClock.uptimeMillis()) - time;
        wwd.redraw();
    }

    /** Binds playback to the looper of the calling thread, which stop() ends. */
    public void initLooperHandler() {
        looperHandler = new Handler(Looper.myLooper());
    }

    /** Plays the adventure of AdventureCatalog with that name. */
    public void playAdventure(String name, Activity activity) {
        Adventure found = (Adventure) AdventureCatalog.adventures.get(name);
        if (found == null)
            return;
        adventure = found;
        found.setReferences(animationController, activity);
        found.setupLayers();
        found.build();
        state = mode;
        start();
    }

    /** Makes room for a trek to record, keeping one already there. */
    public static void prepareTrek() {
        if (trek == null)
            trek = new ArrayList();
    }

    /** Records positions as the trek and, when follow is set, flies the camera along them. */
    public int startTrek(boolean follow, ArrayList positions) {
        prepareTrek();
        trek.addAll(positions);
        if (!follow || positions.size() < 2)
            return R.string.label_play;
        flyAlong(positions);
        start();
        active = true;
        return R.string.label_pause;
    }

    /** Ends the trek's positions: a trek with any is now recorded. */
    public static void finishTrek() {
        recording = trek != null && !trek.isEmpty();
    }

    public static boolean isRecording() {
        return recording;
    }

    /** Ends the recording and clears the trek. */
    public static void stopAndSave() {
        trek = null;
        recording = false;
    }
}
