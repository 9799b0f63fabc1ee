/*
 * Reads strings from the private "locservice" preferences through the context in f_2.g, which must
 * be set before the first read.
 */
package engine;

import android.content.Context;

import com.baidu.location.f_2;

/** The service's SharedPreferences. */
public class Prefs {
    private static final Prefs instance = new Prefs();

    public static Prefs getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return f_2.g.getSharedPreferences("locservice", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
