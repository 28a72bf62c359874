package config;

/**
 * The app's shared configuration. The line builders take it as their style; it holds no values of
 * its own yet.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }
}
