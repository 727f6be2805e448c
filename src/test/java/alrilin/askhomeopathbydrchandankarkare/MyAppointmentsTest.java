/*
 * Checks the patient's appointment screens against the test server: the full and date-ranged
 * appointment list, cancelling through the CancelPatientAppointment screen and through the
 * CancelAppointment dialog, and the upcoming-appointment summary. Each test saves a profile for
 * MOBILE and posts bookings or cancellations directly. It then launches a screen and waits until
 * the list holds exactly the expected number of rows. Dates are posted as yyyy-MM-dd and shown as
 * dd-MMM-yyyy. Times are posted in 24-hour form and shown in 12-hour form. Both cancel paths
 * report the server's reply in a toast, and open AppointmentCancelled only when the reply says the
 * appointment is cancelled.
 */
package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAppointmentsTest extends ClinicTestSupport {
    /**
     * The profile's mobile number. Bookings made under any other number must not appear in this
     * patient's lists.
     */
    static final String MOBILE = "9876543210";

    /**
     * Posts a booking dated daysFromToday from today; a negative value books in the past. The time
     * is in 24-hour form.
     */
    static void book(int daysFromToday, String time, String mobile) {
        post(Config.URL_BOOK_APPOINTMENT, "Appointment_Date", date(daysFromToday, "yyyy-MM-dd"), "Appointment_Time", time,
                "Patient_Mobile", mobile, "Patient_Name", "Asha", "Patient_Email", "asha@example.com", "CaseType", "N");
    }

    private static ListView list(myAppointmentDetails screen, int rows) throws Exception {
        ListView list = screen.findViewById(R.id.lstUpcomingAppointments);
        // The wait ends only at exactly the expected count, so an extra row makes the test time
        // out rather than pass.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String field(ListView list, int index, int id) {
        return ((TextView) row(list, index).findViewById(id)).getText().toString();
    }

    /**
     * Tapping the field opens the DatePickerFragment tagged "DatePicker". The test sets its date
     * and presses OK, then idles the looper so the picker's callback has filled the field before
     * anything reads it.
     */
    private static void pickDate(myAppointmentDetails screen, int id, int daysFromToday) {
        tap(screen, id);
        DatePickerDialog picker = (DatePickerDialog) ((DatePickerFragment) screen.getFragmentManager()
                .findFragmentByTag("DatePicker")).getDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysFromToday);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allAppointmentsThenDatewiseSearchThenCancel() throws Exception {
        saveProfile(MOBILE, "asha@example.com", "Asha");
        book(-1, "17:00", MOBILE);
        book(1, "17:30", MOBILE);
        book(3, "18:00", MOBILE);
        // This booking is under another number, so the list below holds only the three own
        // bookings. The rows are ordered by date, which is why row 1 is tomorrow's 17:30, shown as
        // "05:30 PM".
        book(1, "18:00", "9000000001");
        myAppointmentDetails screen = launch(myAppointmentDetails.class);
        ListView all = list(screen, 3);
        assertEquals("DATE : " + date(-1, "dd-MMM-yyyy"), field(all, 0, R.id.txtViewAppDate));
        assertEquals("TIME : 05:30 PM", field(all, 1, R.id.txtViewAppTime));
        // DtSrch "0" marks the first, unfiltered fetch.
        assertEquals("0", server.received("GetUserAppointments").get(0).get("DtSrch"));

        pickDate(screen, R.id.dtpStartDate, 1);
        pickDate(screen, R.id.dtpEndDate, 2);
        assertEquals(date(1, "dd-MMM-yyyy"), text(screen, R.id.dtpStartDate));
        // The range from tomorrow to the day after keeps only tomorrow's booking: yesterday and
        // day three fall outside it.
        tap(screen, R.id.cmdViewData);
        ListView between = list(screen, 1);
        assertEquals("DATE : " + date(1, "dd-MMM-yyyy"), field(between, 0, R.id.txtViewAppDate));
        assertEquals(date(2, "yyyy-MM-dd"), server.received("GetUserAppointments").get(1).get("ToDate"));

        // The row's cancel button starts CancelPatientAppointment for result with request code
        // 111.
        row(between, 0).findViewById(R.id.cmdCancelApp).performClick();
        ShadowActivity.IntentForResult forCancel = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(111, forCancel.requestCode);
        CancelPatientAppointment cancel = launch(CancelPatientAppointment.class, forCancel.intent);
        assertEquals("05:30 PM", text(cancel, R.id.txtCancelAppTime));
        type(cancel, R.id.txtCancelAppointmentReason, "Travelling");
        tap(cancel, R.id.cmdCancelPatientAppointment);
        waitUntil(() -> cancel.isFinishing());
        AppointmentCancelled cancelled = follow(cancel, AppointmentCancelled.class);
        assertEquals("Travelling", text(cancelled, R.id.txtAppointmentCancelReason));
        // This screen sends the time with seconds, "17:30:00". The dialog path below sends
        // "17:30".
        assertEquals("17:30:00", server.received("CancelAppointment").get(0).get("AppTime"));

        myAppointmentDetails reloaded = launch(myAppointmentDetails.class);
        ListView after = list(reloaded, 3);
        // After the reload, the cancelled row shows its reason and hides its cancel button.
        assertEquals("Cancelled Reason :\nTravelling", field(after, 1, R.id.txtViewAppCNCLReason));
        assertEquals(View.GONE, row(after, 1).findViewById(R.id.cmdCancelApp).getVisibility());
    }

    @Test
    public void onlyUpcomingRowsThatAreNotCancelledMayBeCancelled() throws Exception {
        saveProfile(MOBILE, "", "Asha");
        book(-1, "23:59", MOBILE);
        book(0, "00:00", MOBILE);
        book(0, "23:59", MOBILE);
        book(1, "00:00", MOBILE);
        book(2, "10:00", MOBILE);
        post(Config.URL_CANCEL_APPOINTMENT, "AppDate", date(2, "yyyy-MM-dd"), "AppTime", "10:00", "Patient_Mobile", MOBILE, "CnclReason", "Ill");
        ListView list = list(launch(myAppointmentDetails.class), 5);
        // Trace: yesterday 23:59 and today 00:00 are past, so GONE; today 23:59 and tomorrow 00:00
        // are upcoming, so VISIBLE; day two at 10:00 was cancelled above, so GONE.
        int[] expected = {View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], row(list, i).findViewById(R.id.cmdCancelApp).getVisibility());
        }
        assertEquals("CANCEL", field(list, 2, R.id.cmdCancelApp));
    }

    @Test
    public void cancelDialogPostsTheCancellationAndOpensAppointmentCancelled() throws Exception {
        saveProfile(MOBILE, "", "Asha");
        book(1, "17:30", MOBILE);
        myProfile host = launch(myProfile.class);
        CancelAppointment dialog = cancelDialog(host, date(1, "dd-MMM-yyyy"));
        ((EditText) dialog.getDialog().findViewById(R.id.txtCancelAppointmentReason)).setText("Travelling");
        dialog.getDialog().findViewById(R.id.cmdCancelPatientAppointment).performClick();
        waitUntil(() -> "Appointment Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // Once the server confirms the cancellation, the dialog is dismissed and its tag no longer
        // resolves.
        assertNull(host.getFragmentManager().findFragmentByTag("CancelAppointment"));
        AppointmentCancelled cancelled = follow(host, AppointmentCancelled.class);
        assertEquals("05:30 PM", text(cancelled, R.id.txtAppCancelTime));
        assertEquals("17:30", server.received("CancelAppointment").get(0).get("AppTime"));
    }

    @Test
    public void cancelDialogShowsAReplyOtherThanCancelledAndOpensNothing() throws Exception {
        saveProfile(MOBILE, "", "Asha");
        myProfile host = launch(myProfile.class);
        CancelAppointment dialog = cancelDialog(host, date(1, "dd-MMM-yyyy"));
        // No booking exists, so the server's reply is shown as a toast and no screen is started.
        dialog.getDialog().findViewById(R.id.cmdCancelPatientAppointment).performClick();
        waitUntil(() -> "No such appointment to cancel".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        // With the server stopped, the request fails and the generic error toast appears instead.
        server.stop();
        cancelDialog(host, date(1, "dd-MMM-yyyy")).getDialog().findViewById(R.id.cmdCancelPatientAppointment).performClick();
        waitUntil(() -> "Something Wend Wrong, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancelScreenShowsAReplyOtherThanCancelled() throws Exception {
        saveProfile(MOBILE, "", "Asha");
        // The screen is started directly, with the same extras a list row would pass: the date as
        // dd-MMM-yyyy and the time in 12-hour form.
        Intent intent = new Intent(context(), CancelPatientAppointment.class);
        intent.putExtra("CancelDate", date(1, "dd-MMM-yyyy"));
        intent.putExtra("CancelTime", "05:30 PM");
        CancelPatientAppointment cancel = launch(CancelPatientAppointment.class, intent);
        tap(cancel, R.id.cmdCancelPatientAppointment);
        waitUntil(() -> cancel.isFinishing());
        assertEquals("No such appointment to cancel", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancel).getNextStartedActivity());
    }

    /**
     * Builds the dialog with the same argument keys as the cancel screen's extras.
     * executePendingTransactions makes the dialog exist before its views are looked up.
     */
    private static CancelAppointment cancelDialog(myProfile host, String day) {
        CancelAppointment dialog = new CancelAppointment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("CancelDate", day);
        args.putString("CancelTime", "05:30 PM");
        dialog.setArguments(args);
        dialog.show(host.getFragmentManager(), "CancelAppointment");
        host.getFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void upcomingAppointmentShowsTimeAndTokenOrTheCancellation() throws Exception {
        saveProfile(MOBILE, "asha@example.com", "Asha");
        book(0, "19:00", MOBILE);
        UpcomingAppointment upcoming = launch(UpcomingAppointment.class);
        // Token "1" is expected because this is the only booking of the day.
        waitUntil(() -> text(upcoming, R.id.txtUpcomingAppViewTokenNumber).equals("1"));
        assertEquals("07:00 PM", text(upcoming, R.id.txtUpcomingAppConfirmTime));
        assertEquals("Asha", text(upcoming, R.id.txtUpcomingAppViewPatientName));
        assertEquals("asha@example.com", text(upcoming, R.id.txtUpcomingViewPatientEMail));

        post(Config.URL_CANCEL_APPOINTMENT, "AppDate", date(0, "yyyy-MM-dd"), "AppTime", "19:00", "Patient_Mobile", MOBILE, "CnclReason", "Doctor away");
        UpcomingAppointment cancelled = launch(UpcomingAppointment.class);
        waitUntil(() -> text(cancelled, R.id.txtUpcomingViewConfirmLabel).equals("Appointment Cancelled"));
        // Once the appointment is cancelled, the label changes and the token field holds the
        // cancellation reason instead of a number.
        assertEquals("Doctor away", text(cancelled, R.id.txtUpcomingAppViewTokenNumber));
    }
}
