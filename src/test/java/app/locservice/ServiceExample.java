/*
 * Drives LocationService through create, bind, register, unregister and destroy under Robolectric,
 * printing its state after each step. Requests go through a Messenger that wraps the binder from
 * onBind, and replies land on main-looper Handlers built by client. Each send idles the service
 * looper and then the main looper, so a reply is printed before the next request is sent.
 */
package app.locservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the service: Robolectric plays the Android host, the two Messengers play clients.
 * Run with mvn -B test -Dtest=ServiceExample.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceExample {
    private LocationService service;

    @Test
    public void run() throws Exception {
        Intent intent = new Intent().putExtra("cuid", "example-device").putExtra("kill_process", true);
        ServiceController<LocationService> host = Robolectric.buildService(LocationService.class, intent).create();
        service = host.get();
        // The service runs its own looper, so work queued during onCreate only runs once that
        // looper is idled; state is read after that.
        shadowOf(service.looper).idle();
        System.out.println("created, state " + service.state);
        Messenger messenger = new Messenger(service.onBind(intent));
        System.out.println("bound, state " + service.state);

        Messenger first = client("first");
        Messenger second = client("second");
        send(messenger, 11, first, "app.first");
        send(messenger, 11, second, "app.second");
        // Sending the same package for first again tests the duplicate registration path.
        send(messenger, 11, first, "app.first");
        System.out.println("registered, state " + service.state + ", clients " + engine.LocState.clientRegistry.clients.size());
        send(messenger, 12, second, "app.second");
        System.out.println("unregistered second, state " + service.state + ", clients " + engine.LocState.clientRegistry.clients.size());

        host.destroy();
        shadowOf(service.looper).idle();
        System.out.println("destroyed, state " + service.state);
        // Anything posted to the main looper during shutdown runs here, and the join then waits at
        // most 5000 ms for the service thread to end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        service.looper.getThread().join(5000);
        System.out.println("service thread alive: " + service.looper.getThread().isAlive());
    }

    private static Messenger client(String name) {
        return new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            // Only a reply with what 13 is labelled registered; any other value prints as already
            // registered.
            System.out.println(name + " got " + msg.what + (msg.what == 13 ? " (registered)" : " (already registered)"));
            return true;
        }));
    }

    private void send(Messenger messenger, int what, Messenger replyTo, String packName) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.replyTo = replyTo;
        Bundle data = new Bundle();
        data.putString("packName", packName);
        data.putString("addrType", "all");
        msg.setData(data);
        messenger.send(msg);
        // The service looper goes first so its reply is already queued on the main looper when
        // that looper is drained.
        shadowOf(service.looper).idle();
        ShadowLooper.idleMainLooper();
    }
}
