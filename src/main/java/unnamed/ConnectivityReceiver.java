/*
 * Receives connectivity broadcasts for a network type listener and hands each one to a queued task
 * rather than handling it inside onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tag 3: each connectivity broadcast runs DispatchTask2 kind 16 on the owner's executor. */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final NetworkTypeListener owner;
    public final byte tag;

    public ConnectivityReceiver(NetworkTypeListener owner, byte tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The task gets this receiver as its target and the context as its argument; the intent
        // itself is not passed on.
        DispatchTask2 task = new DispatchTask2((byte) 16);
        task.target = this;
        task.argument = context;
        owner.executor.execute(task);
    }
}
