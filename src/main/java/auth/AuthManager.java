package auth;

public class AuthManager {
    public static final AuthManager instance = new AuthManager();
    /** The BSSID of the connected Wi-Fi network. */
    public String bssid;

    public void bind(String key, String bssid) {
        this.bssid = bssid;
    }
}
