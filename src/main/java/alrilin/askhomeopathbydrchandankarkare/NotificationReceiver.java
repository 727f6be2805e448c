package alrilin.askhomeopathbydrchandankarkare;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the Notification handed in the NOTIFICATION extra under NOTIFICATION_ID. A broadcast
 * without one, the daily alarm, starts NotifyService to post the appointment alert.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        if (notification == null) {
            Intent service = new Intent(context, NotifyService.class);
            service.putExtra(NotifyService.INTENT_NOTIFY, true);
            context.startService(service);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
    }
}
