package config;

public class ConfigKeys {
    /** The service's files directory. */
    public static String dataPath;
}
