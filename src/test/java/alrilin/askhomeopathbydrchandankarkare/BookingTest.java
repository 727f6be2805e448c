/*
 * Drives the booking screens under Robolectric against the local clinic server that
 * ClinicTestSupport starts for each test. Screens are launched directly or followed from the
 * intent the previous screen started. Taps go through performClick, and waitUntil pumps the main
 * looper until server replies have been handled. Assertions check both what the screens show and
 * the forms the server received, looked up by endpoint name. Tests share the GeneralDeclarations
 * statics, which the support class resets before each test, so each test sets only the globals it
 * relies on.
 */
package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ClinicTestSupport {

    /**
     * Waits until the evening grid's adapter has at least one row, since the slots arrive from the
     * server after the screen opens.
     */
    private GridView slots(BookAppointment book) throws Exception {
        final GridView grid = book.findViewById(R.id.gridViewEvening);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid;
    }

    /**
     * Finds a slot row by its shown time text, such as "06:00 PM", and returns null when no row
     * shows that time. Callers click the text's parent, which is the clickable row.
     */
    private static TextView slot(GridView grid, String time) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView t = row(grid, i).findViewById(R.id.txtSessionTime);
            if (t.getText().toString().equals(time)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Covers the whole path from the home screen: new case, the second date, a slot, the second
     * saved name, then booking. The server must record the time as 18:00, the date in yyyy-MM-dd
     * form and CaseType N. It must then receive two messages for two different mobiles.
     */
    @Test
    public void bookFromHomeToConfirmationWithTokenAndTwoMessages() throws Exception {
        // Two names are saved, so the name picker has rows 0 and 1, and the test later picks row
        // 1.
        saveProfile("9876543210", "pat@example.com", "Asha", "Ravi");
        MainActivity home = launch(MainActivity.class);
        // Booking needs the clinic to be active and messages to be left, so both of the home
        // screen's server reads must have landed before the tap.
        waitUntil(() -> GeneralDeclarations.glbClinicActiveStatus && GeneralDeclarations.glbSMSBalance == 50);
        tap(home, R.id.cmdbookmyappointment);
        caseType_dialog caseType = (caseType_dialog) ShadowDialog.getLatestDialog();
        caseType.findViewById(R.id.cmdNewCase).performClick();
        BookAppointment book = follow(home, BookAppointment.class);

        GridView dates = book.findViewById(R.id.gridViewCalendar);
        // Row 1 is the second shown date. Clicking it must set glbselectedDate to that row's date
        // text.
        row(dates, 1).findViewById(R.id.layoutCal).performClick();
        String chosen = ((TextView) row(dates, 1).findViewById(R.id.txtSelDate)).getText().toString();
        assertEquals(chosen, GeneralDeclarations.glbselectedDate);
        GridView grid = slots(book);
        ((View) slot(grid, "06:00 PM").getParent()).performClick();
        AppointmentDisplay display = follow(book, AppointmentDisplay.class);
        assertEquals("06:00 PM", text(display, R.id.txtConfirmTime));
        assertEquals(chosen, text(display, R.id.txtConfirmDate));

        // The display screen opens the name picker dialog by itself when it starts.
        ListView names = ShadowDialog.getLatestDialog().findViewById(R.id.lstSelectPatientNames);
        row(names, 1).performClick();
        assertEquals("Ravi", text(display, R.id.txtViewPatientName));
        tap(display, R.id.cmdBookAppointment);
        waitUntil(() -> shadowOf(display).peekNextStartedActivity() != null);
        List<Map<String, String>> booked = server.received("BookAppointment");
        // The shown "06:00 PM" reaches the server in 24-hour form, as ConvertTimeStr gives it.
        assertEquals("18:00", booked.get(0).get("Appointment_Time"));
        assertEquals(GeneralDeclarations.ConvertDate(chosen), booked.get(0).get("Appointment_Date"));
        assertEquals("Ravi", booked.get(0).get("Patient_Name"));
        // A new case is sent as N; the old-case test below expects O.
        assertEquals("N", booked.get(0).get("CaseType"));

        AppointmentConfirmed confirmed = follow(display, AppointmentConfirmed.class);
        waitUntil(() -> text(confirmed, R.id.txtAppViewTokenNumber).equals("1"));
        assertEquals("06:00 PM", text(confirmed, R.id.txtAppConfirmTime));
        assertEquals("APPOINTMENT CONFIRMED", text(confirmed, R.id.txtViewConfirmMAINLabel));
        // Confirmation sends one message to the patient's mobile and one to a second mobile.
        // Comparing them as a set ignores the order in which they arrive.
        waitUntil(() -> server.received("UpdateMSGCount").size() == 2);
        Set<String> mobiles = new HashSet<>();
        for (Map<String, String> sms : server.received("UpdateMSGCount")) {
            mobiles.add(sms.get("Mobile"));
        }
        assertEquals(new HashSet<>(Arrays.asList("9876543210", "9000000000")), mobiles);
    }

    /**
     * Cancelling the name picker leaves the name empty. The first book tap must therefore show the
     * field error and keep the screen open. Only after a name is chosen does the booking go out,
     * with CaseType O.
     */
    @Test
    public void oldCaseIsSentAsOOnlyOnceANameIsChosen() throws Exception {
        saveProfile("9876543210", "", "Asha");
        GeneralDeclarations.glbClinicActiveStatus = true;
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.cmdbookmyappointment);
        ShadowDialog.getLatestDialog().findViewById(R.id.cmdOLDCase).performClick();
        BookAppointment book = follow(home, BookAppointment.class);
        ((View) slot(slots(book), "05:00 PM").getParent()).performClick();
        AppointmentDisplay display = follow(book, AppointmentDisplay.class);
        // The dialog is cancelled rather than answered, so no patient name is set.
        ShadowDialog.getLatestDialog().cancel();
        tap(display, R.id.cmdBookAppointment);
        assertEquals("Please Specify Your Name", error(display, R.id.txtViewPatientName));
        assertFalse(display.isFinishing());

        // Tapping the name field opens the picker again, and row 0 is the only saved name.
        tap(display, R.id.txtViewPatientName);
        row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstSelectPatientNames), 0).performClick();
        tap(display, R.id.cmdBookAppointment);
        waitUntil(() -> server.received("BookAppointment").size() == 1);
        assertEquals("O", server.received("BookAppointment").get(0).get("CaseType"));
        assertEquals("Asha", server.received("BookAppointment").get(0).get("Patient_Name"));
    }

    /**
     * The server is stopped before the tap, so the post fails and RequestHandler returns an empty
     * string. The screen must show its error toast and start no other screen.
     */
    @Test
    public void aFailedBookingOpensNoConfirmation() throws Exception {
        saveProfile("9876543210", "", "Asha");
        GeneralDeclarations.glbselectedTime = "05:00 PM";
        AppointmentDisplay display = launch(AppointmentDisplay.class);
        row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstSelectPatientNames), 0).performClick();
        server.stop();
        tap(display, R.id.cmdBookAppointment);
        waitUntil(() -> "Something Wend Wrong, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(display).getNextStartedActivity());
    }

    /**
     * A booking already exists on the server and the balance starts at 50. The first confirmation
     * spends two messages, taking the balance from 50 to 48. After recreate, the screen reads the
     * appointment again, giving two GetAppointmentData requests in all. The balance still stays at
     * 48, so no message is sent a second time.
     */
    @Test
    public void aRecreatedConfirmationSendsNoMoreMessages() throws Exception {
        saveProfile("9876543210", "", "Asha");
        GeneralDeclarations.glbSMSBalance = 50;
        // Books directly through the server, as another phone would, so the confirmation screen
        // finds an appointment for this mobile on the selected date.
        post(Config.URL_BOOK_APPOINTMENT, "Appointment_Date", GeneralDeclarations.ConvertDate(GeneralDeclarations.glbselectedDate),
                "Appointment_Time", "23:59", "Patient_Mobile", "9876543210", "Patient_Name", "Asha", "CaseType", "N");
        Intent intent = new Intent(context(), AppointmentConfirmed.class);
        intent.putExtra("FormType", "NEW");
        intent.putExtra("CnfDate", GeneralDeclarations.glbselectedDate);
        // Keeps the ActivityController, because recreate needs it.
        ActivityController<AppointmentConfirmed> confirmed = Robolectric.buildActivity(AppointmentConfirmed.class, intent).setup();
        waitUntil(() -> text(confirmed.get(), R.id.txtAppViewTokenNumber).equals("1"));
        assertEquals(48, GeneralDeclarations.glbSMSBalance);
        confirmed.recreate();
        waitUntil(() -> text(confirmed.get(), R.id.txtAppViewTokenNumber).equals("1"));
        assertEquals(2, server.received("GetAppointmentData").size());
        assertEquals(48, GeneralDeclarations.glbSMSBalance);
    }

    /**
     * After recreate, choosing a date on the new instance must still fetch that date's slots. This
     * shows up as a GetSessionTime request whose AppDate is the chosen date in yyyy-MM-dd form.
     */
    @Test
    public void aRecreatedBookingScreenReloadsTheChosenDate() throws Exception {
        ActivityController<BookAppointment> book = Robolectric.buildActivity(BookAppointment.class).setup();
        // Waits for the first slot load so the recreate happens after it.
        slots(book.get());
        book.recreate();
        GridView dates = book.get().findViewById(R.id.gridViewCalendar);
        row(dates, 1).findViewById(R.id.layoutCal).performClick();
        String chosen = ((TextView) row(dates, 1).findViewById(R.id.txtSelDate)).getText().toString();
        waitUntil(() -> server.received("GetSessionTime").stream().anyMatch(f -> f.get("AppDate").equals(GeneralDeclarations.ConvertDate(chosen))));
    }

    /**
     * Expects five dates starting today, each Sunday skipped. Today's date text is yellow and the
     * next one white.
     */
    @Test
    public void fiveDatesFromTodayWithoutSundays() throws Exception {
        BookAppointment book = launch(BookAppointment.class);
        GridView dates = book.findViewById(R.id.gridViewCalendar);
        assertEquals(5, dates.getAdapter().getCount());
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 5; i++) {
            // One skip per step is enough, because the day after a Sunday is never a Sunday.
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
            assertEquals(df.format(day.getTime()), ((TextView) row(dates, i).findViewById(R.id.txtSelDate)).getText().toString());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        assertEquals(Color.YELLOW, ((TextView) row(dates, 0).findViewById(R.id.txtDate)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) row(dates, 1).findViewById(R.id.txtDate)).getCurrentTextColor());
    }

    @Test
    public void slotsShowFreeBookedAndUnavailableAndOnlyFreeOnesOpen() throws Exception {
        // Another mobile books 17:30 tomorrow, so tomorrow's "05:30 PM" slot must show as taken.
        String tomorrow = date(1, "dd-MMM-yyyy");
        post(Config.URL_BOOK_APPOINTMENT, "Appointment_Date", GeneralDeclarations.ConvertDate(tomorrow),
                "Appointment_Time", "17:30", "Patient_Mobile", "9000000001", "Patient_Name", "Other", "CaseType", "N");
        GeneralDeclarations.glbPatientMobile = "9876543210";
        BookAppointment book = launch(BookAppointment.class);
        GeneralDeclarations.glbselectedDate = tomorrow;
        // glbselectedDate is set after launch, so the evening session is resumed by hand so that
        // it shows tomorrow's slots.
        book.eveningSession.onResume();
        GridView grid = slots(book);
        // The colors mark each state: black for a slot booked by someone else, #fd015c13 for a
        // free one and white for one that is not offered.
        waitUntil(() -> slot(grid, "05:30 PM").getCurrentTextColor() == Color.BLACK);
        assertEquals(Color.parseColor("#fd015c13"), slot(grid, "05:00 PM").getCurrentTextColor());
        assertEquals(Color.WHITE, slot(grid, "07:30 PM").getCurrentTextColor());
        ((View) slot(grid, "05:30 PM").getParent()).performClick();
        ((View) slot(grid, "07:30 PM").getParent()).performClick();
        // Clicking the booked slot and the white slot must start no screen.
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    /**
     * With slots 12:00 AM and 11:59 PM, only the later one is still ahead of the clock today, so
     * one row remains. With only 12:00 AM nothing is left, and the screen shows the
     * session-finished text and hides the grid.
     */
    @Test
    public void todaysPastSlotsAreHiddenAndAnEmptyDayIsFinished() throws Exception {
        // Restarts the server on the same port with its evening value replaced by the given
        // comma-separated times.
        restartClinicWith("evening", "12:00 AM,11:59 PM");
        BookAppointment book = launch(BookAppointment.class);
        GridView grid = slots(book);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("11:59 PM", ((TextView) row(grid, 0).findViewById(R.id.txtSessionTime)).getText().toString());

        restartClinicWith("evening", "12:00 AM");
        BookAppointment finished = launch(BookAppointment.class);
        TextView message = finished.findViewById(R.id.txtEveningSessionFinished);
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, finished.findViewById(R.id.gridViewEvening).getVisibility());
    }

    /**
     * With no saved mobile, a free slot opens clientProfile for a result instead of the display
     * screen.
     */
    @Test
    public void aFreeSlotWithoutSavedMobileAsksForTheProfile() throws Exception {
        BookAppointment book = launch(BookAppointment.class);
        ((View) slot(slots(book), "05:00 PM").getParent()).performClick();
        Intent next = shadowOf(book).getNextStartedActivityForResult().intent;
        assertEquals(clientProfile.class.getName(), next.getComponent().getClassName());
    }

    /**
     * No booking exists on the server, so the confirmation read comes back empty. The screen then
     * moves to AppointmentCancelled, showing the chosen time, and sends no messages.
     */
    @Test
    public void anEmptyAppointmentReplyOpensAppointmentCancelled() throws Exception {
        GeneralDeclarations.glbPatientMobile = "9876543210";
        GeneralDeclarations.glbselectedTime = "06:00 PM";
        Intent intent = new Intent(context(), AppointmentConfirmed.class);
        intent.putExtra("FormType", "NEW");
        intent.putExtra("CnfDate", GeneralDeclarations.glbselectedDate);
        AppointmentConfirmed confirmed = launch(AppointmentConfirmed.class, intent);
        waitUntil(() -> shadowOf(confirmed).peekNextStartedActivity() != null);
        AppointmentCancelled cancelled = follow(confirmed, AppointmentCancelled.class);
        assertTrue(text(cancelled, R.id.txtAppointmentCancelReason).startsWith("Another patient just booked"));
        assertEquals("06:00 PM", text(cancelled, R.id.txtAppCancelTime));
        assertTrue(server.received("UpdateMSGCount").isEmpty());
    }
}
