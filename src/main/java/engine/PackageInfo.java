/*
 * The product and package names are shared statics; only cuid is per-object.
 */
package engine;

public class PackageInfo {
    public static String prodName, packName;
    public String cuid;
}
