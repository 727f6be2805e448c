/*
 * Checks how reminders are scheduled and notifications posted, using Robolectric's shadows of the
 * alarm and notification managers. It does not use the clinic test support. The paths covered are
 * the daily alarm set from DeveloperProfile and delivered through NotificationReceiver to
 * NotifyService, AlarmTask scheduling NotifyService directly, MyNotificationService and MyReceiver
 * posting on start or create, and NotificationScheduler setting, cancelling and showing reminders.
 * Notifications are looked up by id: 123 for the NotifyService alerts, 0 for
 * MyNotificationService, 668 for the questionnaire and 1 for a handed notification.
 */
package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Returns the next scheduled alarm, or null when none is set.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf(alarms).getNextScheduledAlarm();
    }

    /**
     * Returns null when nothing is posted under that id, which lets tests assert that no alert was
     * posted.
     */
    private String text(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * The notification's content intent must open UpcomingAppointment.
     */
    private void assertOpensUpcomingAppointment(int id) {
        Intent tap = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
        assertEquals(UpcomingAppointment.class.getName(), tap.getComponent().getClassName());
    }

    private int receiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, NotificationReceiver.class));
    }

    /** Hands the broadcast to the receiver and runs the service that it starts. */
    private ServiceController<NotifyService> deliver(Intent broadcast) {
        // Sends the broadcast and idles the looper so that the receiver runs. The receiver must
        // have started NotifyService, which is then built with that exact intent and started with
        // startId 1.
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void dailyReminderFromDeveloperProfilePostsTheAppointmentAlert() {
        DeveloperProfile profile = Robolectric.buildActivity(DeveloperProfile.class).setup().get();
        profile.findViewById(R.id.about6).performClick();
        ShadowAlarmManager.ScheduledAlarm daily = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, daily.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        // The daily alarm fires a broadcast addressed to NotificationReceiver, which deliver hands
        // on to the service.
        Intent broadcast = shadowOf(daily.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
        deliver(broadcast);
        assertEquals("You have an upcoming appointment", text(123));
        assertOpensUpcomingAppointment(123);
    }

    @Test
    public void alarmTaskSchedulesNotifyServiceWhichPostsOnlyWhenAskedAndStops() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        // run is called directly, so the alarm is set by the time it returns. It is RTC, not a
        // wakeup alarm, and it fires exactly at the given time.
        new AlarmTask(app, at).run();
        ShadowAlarmManager.ScheduledAlarm scheduled = alarm();
        assertEquals(AlarmManager.RTC, scheduled.getType());
        assertEquals(at.getTimeInMillis(), scheduled.getTriggerAtMs());
        Intent start = shadowOf(scheduled.operation).getSavedIntent();
        assertTrue(start.getBooleanExtra(NotifyService.INTENT_NOTIFY, false));

        // A start without the INTENT_NOTIFY flag posts nothing and leaves the service running.
        // With the flag, the service posts the alert and stops itself.
        ServiceController<NotifyService> plain = Robolectric.buildService(NotifyService.class, new Intent(app, NotifyService.class)).create().startCommand(0, 1);
        assertNull(text(123));
        assertTrue(!shadowOf(plain.get()).isStoppedBySelf());
        ServiceController<NotifyService> asked = Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 2);
        assertEquals("You have an upcoming appointment", text(123));
        assertTrue(shadowOf(asked.get()).isStoppedBySelf());
    }

    @Test
    public void myNotificationServicePostsTheAlertOnEachStart() {
        ServiceController<MyNotificationService> service = Robolectric.buildService(MyNotificationService.class).create().startCommand(0, 1);
        assertEquals("You have an upcoming appointment", text(0));
        assertOpensUpcomingAppointment(0);
        // The alert is cleared before the second start, so seeing it again shows that each start
        // posts it anew.
        notifications.cancelAll();
        service.startCommand(0, 2);
        assertEquals("You have an upcoming appointment", text(0));
    }

    @Test
    public void myReceiverPostsTheQuestionnaireAlertWhenCreated() {
        // Creating the service is enough; the alert is posted without any start command.
        Robolectric.buildService(MyReceiver.class).create();
        Notification n = shadowOf(notifications).getNotification(668);
        assertEquals("Take Questionnaire", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void reminderIsSetAndCancelledAndTheChannelSetUp() {
        Calendar at = Calendar.getInstance();
        NotificationScheduler.setReminder(app, NotificationReceiver.class, at);
        assertEquals(at.getTimeInMillis(), alarm().getTriggerAtMs());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        // Cancelling removes the alarm and disables the receiver component again.
        NotificationScheduler.cancelReminder(app, NotificationReceiver.class);
        assertNull(alarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());

        // showNotification keeps its manager in a static field and creates the ADMIN_CHANNEL_ID
        // channel.
        NotificationScheduler.showNotification(app, NotificationReceiver.class, "Reminder", "Visit today");
        assertNotNull(NotificationScheduler.notificationManager);
        assertNotNull(notifications.getNotificationChannel(NotificationScheduler.ADMIN_CHANNEL_ID));
    }

    @Test
    public void notificationReceiverPostsTheNotificationItIsHanded() {
        Notification handed = new Notification.Builder(app).setContentText("Appointment at 6").setSmallIcon(R.drawable.transparentlogo).build();
        Intent broadcast = new Intent(app, NotificationReceiver.class);
        broadcast.putExtra(NotificationReceiver.NOTIFICATION_ID, 1);
        broadcast.putExtra(NotificationReceiver.NOTIFICATION, handed);
        // onReceive is called directly. It posts the handed notification under the given id and
        // starts no service, unlike the alarm's broadcast in deliver.
        new NotificationReceiver().onReceive(app, broadcast);
        assertEquals("Appointment at 6", text(1));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
