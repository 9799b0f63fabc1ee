package engine;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import core.ClientParams;

/** A registered client, answered through its replyTo Messenger. */
public class ClientRecord {
    public ClientParams params;
    public int state;
    public Messenger replyTo;
    public String packName;

    public void sendStatus(int what) {
        try {
            replyTo.send(Message.obtain(null, what));
        } catch (RemoteException e) {
            // the client is gone
        }
    }
}
