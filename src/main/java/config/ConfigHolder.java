/*
 * Exposes one shared PackageInfo object as a constant for all callers.
 */
package config;

import engine.PackageInfo;

public class ConfigHolder {
    public static final PackageInfo packageInfo = new PackageInfo();
}
