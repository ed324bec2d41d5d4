// Stand-in for androidx.localbroadcastmanager: delivers on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LocalBroadcastManager {
    private static final LocalBroadcastManager instance = new LocalBroadcastManager();
    private final Map<BroadcastReceiver, IntentFilter> receivers = new HashMap<>();
    private Context app;

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        instance.app = context.getApplicationContext();
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) { receivers.put(receiver, filter); }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) { receivers.remove(receiver); }

    public synchronized void sendBroadcast(Intent intent) {
        receivers.forEach((receiver, filter) -> {
            // Only the action is matched, where the library's manager also matches type, data and
            // categories.
            if (filter.matchAction(intent.getAction())) {
                new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(app, intent));
            }
        });
    }
}
