/*
 * Tests sign-up. A valid mobile and name are stored in the phone's two patient tables and posted
 * to the server, and home opens only after that post succeeds. A stopped server keeps the screen
 * open with a toast. Checks run mobile first, then name, then connectivity.
 */
package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ClinicTestSupport {

    @Test
    public void signUpSavesTheProfileOnThePhoneAndTheServerAndOpensHome() throws Exception {
        SignUp signUp = launch(SignUp.class);
        type(signUp, R.id.txtPatientMobile, "9876543210");
        type(signUp, R.id.txtPatientName, "Asha");
        tap(signUp, R.id.cmdSignUP);
        // peek leaves the intent in place, so follow can still consume it and check that it is
        // MainActivity.
        waitUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        follow(signUp, MainActivity.class);
        // The two tables are joined with no condition; with one row in each, exactly one row comes
        // back.
        Cursor saved = new DBCls(context()).getReadableDatabase().rawQuery(
                "Select Patient_Mobile, Patient_Name from Clinic_Master_Patient, Clinic_Master_Patient_Details", null);
        saved.moveToFirst();
        assertEquals("9876543210", saved.getString(0));
        assertEquals("Asha", saved.getString(1));
        waitUntil(() -> server.received("SaveClientProfile").size() == 1);
        Map<String, String> posted = server.received("SaveClientProfile").get(0);
        assertEquals("9876543210", posted.get("Patient_Mobile"));
        assertEquals("Asha", posted.get("Patient_Name"));
    }

    @Test
    public void aFailedServerSaveKeepsSignUpOpen() throws Exception {
        // Stopping the server before the tap makes the post fail.
        server.stop();
        SignUp signUp = launch(SignUp.class);
        type(signUp, R.id.txtPatientMobile, "9876543210");
        type(signUp, R.id.txtPatientName, "Asha");
        tap(signUp, R.id.cmdSignUP);
        waitUntil(() -> "Something Wend Wrong, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started and the activity is not finishing, so the user can try again.
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void mobileAndNameAreCheckedAndOfflineIsRefused() {
        SignUp signUp = launch(SignUp.class);
        tap(signUp, R.id.cmdSignUP);
        assertEquals("Please Specify Mobile Number", error(signUp, R.id.txtPatientMobile));
        type(signUp, R.id.txtPatientMobile, "98765");
        tap(signUp, R.id.cmdSignUP);
        assertEquals("Enter a valid mobile", error(signUp, R.id.txtPatientMobile));
        type(signUp, R.id.txtPatientMobile, "9876543210");
        tap(signUp, R.id.cmdSignUP);
        // The mobile error clears once ten digits are typed, and the name check is reached.
        assertNull(error(signUp, R.id.txtPatientMobile));
        assertEquals("Please Specify Your Name", error(signUp, R.id.txtPatientName));
        // Reporting no active network makes the next tap stop at the connectivity check with a
        // snackbar.
        goOffline();
        type(signUp, R.id.txtPatientName, "Asha");
        tap(signUp, R.id.cmdSignUP);
        assertEquals("Please Check Internet Connection", snackbar(signUp));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
