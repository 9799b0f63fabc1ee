/*
 * Singleton whose init takes a context and does nothing.
 */
package engine;

import android.content.Context;

public class StartupModule {
    public static final StartupModule instance = new StartupModule();

    public void init(Context context) {
    }
}
