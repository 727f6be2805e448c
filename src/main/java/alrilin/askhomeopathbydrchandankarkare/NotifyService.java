/*
 * Service that posts an appointment notification, id 123, when started with the INTENT_NOTIFY
 * boolean extra set to true, then stops itself. Clients in the same process can also bind and get
 * the instance back through ServiceBinder. onCreate fetches the notification manager;
 * onStartCommand reads the extra and calls showNotification only when it is true; showNotification
 * builds and posts the notification, then calls stopSelf.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class NotifyService extends Service {

    /**
     * Used as the key of the boolean extra that onStartCommand checks.
     */
    public static final String INTENT_NOTIFY = "alrilin.apnaclinic.service.INTENT_NOTIFY";

    private NotificationManager mNM;

    // Identification number for the notification.
    private static final int NOTIFICATION = 123;

    // This is the object that receives interactions from clients.
    private final IBinder mBinder = new ServiceBinder();

    /**
     * Class for clients to access.
     */
    public class ServiceBinder extends Binder {
        /**
         * Same-process clients cast the binder from onBind to ServiceBinder and call this to get
         * the running service.
         */
        NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);


        // A missing extra defaults to false, so a plain start posts nothing and the service keeps
        // running.
        boolean notify = intent.getBooleanExtra(INTENT_NOTIFY, false);
        if (notify) {
            showNotification();
        }
        // START_NOT_STICKY tells the system not to recreate the service after its process is
        // killed unless start intents are still pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Shows the appointment notification and stops the service.
     */
    private void showNotification() {
        Context context = this.getApplicationContext();
        NotificationManager mNM = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getApplicationContext(), UpcomingAppointment.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(),0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder = new android.app.Notification.Builder(getApplicationContext());
        final long[] pattern = {1000, 1000, 1000, 1000,1000};
        builder.setVibrate(pattern);
        final int ledARGB = 0xffff0000; // Red colour
        final int ledOnMS = 3000;  //Number of milliseconds to turn on LED.
        final int ledOffMS = 3000; //Number of milliseconds to turn off LED.
        builder.setLights(ledARGB, ledOnMS, ledOffMS);

        builder.setAutoCancel(true);
        builder.setTicker("Appointment Alert");
        builder.setContentTitle("Apna Homeo Clinic");
        builder.setContentText("You have an upcoming appointment");
        builder.setSmallIcon(R.drawable.picone);
        builder.setContentIntent(pendingNotificationIntent);
        builder.setSubText("Kindly Visit Apna Homeo Clinic");
        builder.build();
        // The fixed id 123 means each call replaces the previous appointment notification, which
        // is separate from the id 0 notification posted by MyNotificationService.
        mNM.notify(NOTIFICATION, builder.build());
        // stopSelf() with no start id stops the service even if later start requests are still
        // queued.
        stopSelf();
    }
}
