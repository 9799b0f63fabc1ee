/*
 * tick logs the number of registered clients and the last request time read from ClientRegistry.
 */
package timer;

import android.os.Handler;

import engine.ClientRegistry;
import engine.LocState;
import support.LogManager;

public class ServiceTimer {
    private static final ServiceTimer instance = new ServiceTimer();
    public Handler handler;

    public static ServiceTimer instance() {
        return instance;
    }

    public void tick() {
        LogManager.getInstance().log("clients " + LocState.clientRegistry.clients.size()
                + ", last request " + ClientRegistry.lastRequestTime);
    }
}
