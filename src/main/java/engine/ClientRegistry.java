/*
 * Holds the registered clients in a list guarded by lock and finds one by its reply Messenger;
 * needAltitude is derived as the OR of every client's altitude flag.
 */
package engine;

import android.os.Messenger;

import java.util.ArrayList;

/** The registered clients; callers hold lock while they change clients. */
public class ClientRegistry {
    public static long lastRequestTime;
    public final Object lock = new Object();
    public ArrayList<ClientRecord> clients = new ArrayList<>();
    public boolean needAltitude;

    /**
     * This is a linear scan with Messenger.equals, returning null when nothing matches; find does
     * not take lock itself.
     */
    public ClientRecord find(Messenger replyTo) {
        for (ClientRecord record : clients) {
            if (record.replyTo.equals(replyTo)) {
                return record;
            }
        }
        return null;
    }

    /** Recomputes needAltitude from the clients still registered. */
    public void refresh() {
        boolean altitude = false;
        synchronized (lock) {
            for (ClientRecord record : clients) {
                altitude = altitude || record.params.isNeedAltitude;
            }
        }
        needAltitude = altitude;
    }

    public void reset() {
        synchronized (lock) {
            clients.clear();
        }
        needAltitude = false;
    }
}
