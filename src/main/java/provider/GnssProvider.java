/*
 * The single shared NetworkProvider object, used for GPS updates.
 */
package provider;

public class GnssProvider extends NetworkProvider {
    public static final GnssProvider instance = new GnssProvider();
}
