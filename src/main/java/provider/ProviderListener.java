/*
 * Copies each incoming message's what code straight into ProviderState, so every code is stored as
 * given.
 */
package provider;

import android.os.Handler;
import android.os.Message;

import engine.ProviderState;

import java.lang.ref.WeakReference;

/** Keeps the GPS provider's state: 1 enabled, 0 disabled. */
public class ProviderListener extends Handler {
    public WeakReference<LocationProvider> ref;

    @Override
    public void handleMessage(Message msg) {
        ProviderState.instance().state = msg.what;
    }
}
