/*
 * Hosts the MorningSession fragment in a bare FragmentActivity and checks its grid of morning
 * slots for the date held in GeneralDeclarations. The fragment asks the server for the "morning"
 * session times and draws seven slots, telling them apart by text colour. One slot is pre-booked
 * by another patient. Tapping a slot stores its time in the globals and opens the booking display.
 */
package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MorningSessionTest extends ClinicTestSupport {

    @Test
    public void morningSlotsOfTheChosenDateAndAFreeSlotOpensTheBooking() throws Exception {
        GeneralDeclarations.glbPatientMobile = "9876543210";
        // The screen reads the chosen date as dd-MMM-yyyy, while the booking is posted as
        // yyyy-MM-dd; both are tomorrow.
        GeneralDeclarations.glbselectedDate = date(1, "dd-MMM-yyyy");
        post(Config.URL_BOOK_APPOINTMENT, "Appointment_Date", date(1, "yyyy-MM-dd"), "Appointment_Time", "09:30",
                "Patient_Mobile", "9000000001", "Patient_Name", "Other", "CaseType", "N");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MorningSession()).commitNow();
        GridView grid = host.findViewById(R.id.gridViewMorning);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7);
        assertEquals("morning", server.received("GetSessionTime").get(0).get("Session"));
        TextView first = row(grid, 0).findViewById(R.id.txtSessionTime);
        assertEquals("09:00 AM", first.getText().toString());
        // Slots differ only by text colour: the test pins row 1 to black and row 3 to white.
        assertEquals(Color.BLACK, ((TextView) row(grid, 1).findViewById(R.id.txtSessionTime)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) row(grid, 3).findViewById(R.id.txtSessionTime)).getCurrentTextColor());
        ((View) first.getParent()).performClick();
        assertEquals("09:00 AM", GeneralDeclarations.glbselectedTime);
        follow(host, AppointmentDisplay.class);
    }
}
