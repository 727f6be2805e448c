package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ClinicTestSupport {

    /** The code in the last text message that the sign-in stand-in sent to that number. */
    static String codeSentTo(String number) throws Exception {
        // The code is sent off the main thread, so this waits for the first "SMS" log entry.
        // Taking the last entry makes a resend in the same test give the newest code.
        waitUntil(() -> !ShadowLog.getLogsForTag("SMS").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMS");
        String message = logs.get(logs.size() - 1).msg;
        assertTrue(message, message.startsWith("To " + number));
        // The digits may sit anywhere in the message, so find() is used; for "To +919876543210:
        // 482913 is your code" it gives "482913".
        Matcher m = Pattern.compile("(\\d{6}) is your").matcher(message);
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Swaps the first digit between 1 and 2 and keeps the length, so the result is always six
     * digits and never equal to the code; "123456" becomes "223456" and "987654" becomes "187654".
     */
    static String wrong(String code) {
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    /**
     * Counts the rows of the name list, the names the screen currently holds.
     */
    private static int names(clientProfile profile) {
        return ((ListView) profile.findViewById(R.id.lstPatientNames)).getCount();
    }

    @Test
    public void namesAreAddedAndDeletedAndTheProfileIsSavedAndVerified() throws Exception {
        clientProfile profile = launch(clientProfile.class);
        // With an empty name field the add button only shows a toast; the second "Asha" is then
        // refused as a duplicate.
        tap(profile, R.id.cmdAddName);
        assertEquals("Please Enter Patient Name", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.txtPatientName, "Asha");
        tap(profile, R.id.cmdAddName);
        type(profile, R.id.txtPatientName, "Asha");
        tap(profile, R.id.cmdAddName);
        assertEquals("This Patient Name Already Exists", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.txtPatientName, "Ravi");
        tap(profile, R.id.cmdAddName);
        assertEquals(2, names(profile));
        // Index 1 is the second name, "Ravi"; the later assertion that the server got "Asha"
        // depends on that row being deleted.
        row((ListView) profile.findViewById(R.id.lstPatientNames), 1).findViewById(R.id.cmdDeletePatientName).performClick();
        assertEquals(1, names(profile));

        type(profile, R.id.txtPatientMobile, "9876543210");
        type(profile, R.id.txtPatientEmail, "asha@example.com");
        tap(profile, R.id.cmdSaveProfileDetails);
        // Saving posts to the server off the main thread, so the toast shows only after the reply.
        waitUntil(() -> "Profile Saved".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> posted = server.received("SaveClientProfile").get(0);
        assertEquals("Asha", posted.get("Patient_Name"));
        assertEquals("asha@example.com", posted.get("Patient_EMail"));
        assertEquals("9876543210", GeneralDeclarations.glbPatientMobile);

        tap(profile, R.id.cmdVerifyMobile);
        // The screen sends the code to the ten digits with +91 put in front.
        String code = codeSentTo("+919876543210");
        type(profile, R.id.txtOTP, code);
        tap(profile, R.id.cmdVerifyOTP);
        waitUntil(() -> "Phone Successfully Verified".equals(snackbar(profile)));
        assertFalse(profile.findViewById(R.id.txtPatientMobile).isEnabled());

        // A new instance reads back what the phone stored: the mobile, the one remaining name, and
        // the verified state, which keeps the mobile field disabled.
        clientProfile again = launch(clientProfile.class);
        assertEquals("9876543210", text(again, R.id.txtPatientMobile));
        assertEquals(1, names(again));
        assertFalse(again.findViewById(R.id.txtPatientMobile).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.lblVerified).getVisibility());
    }

    @Test
    public void savingChecksNamesMobileAndEmail() {
        clientProfile profile = launch(clientProfile.class);
        // The checks run names first, then mobile, then email, and each tap reports only the first
        // failure.
        tap(profile, R.id.cmdSaveProfileDetails);
        assertEquals("Please Specify At Least One Name", error(profile, R.id.txtPatientName));
        type(profile, R.id.txtPatientName, "Asha");
        tap(profile, R.id.cmdAddName);
        tap(profile, R.id.cmdSaveProfileDetails);
        assertEquals("Please Specify Mobile Number", error(profile, R.id.txtPatientMobile));
        // Five digits are refused as not a valid mobile.
        type(profile, R.id.txtPatientMobile, "98765");
        tap(profile, R.id.cmdSaveProfileDetails);
        assertEquals("Enter a valid mobile", error(profile, R.id.txtPatientMobile));
        type(profile, R.id.txtPatientMobile, "9876543210");
        type(profile, R.id.txtPatientEmail, "asha@");
        tap(profile, R.id.cmdSaveProfileDetails);
        assertEquals("Please Specify Valid EMail Address", error(profile, R.id.txtPatientEmail));
        // No save has succeeded, so the verify button stays hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.cmdVerifyMobile).getVisibility());
    }

    @Test
    public void aRefusedSaveKeepsTheSavedProfile() {
        saveProfile("9876543210", "", "Asha");
        clientProfile profile = launch(clientProfile.class);
        type(profile, R.id.txtPatientEmail, "name@@example");
        tap(profile, R.id.cmdSaveProfileDetails);
        assertEquals("Please Specify Valid EMail Address", error(profile, R.id.txtPatientEmail));
        // Splash still opens home, which shows that the refused save left the stored profile in
        // place.
        follow(launch(Splash.class), MainActivity.class);
    }

    @Test
    public void aShortOrWrongCodeDoesNotVerify() throws Exception {
        saveProfile("9876543210", "", "Asha");
        clientProfile profile = launch(clientProfile.class);
        // performClick without idling the looper means the code has not arrived yet, so a
        // six-digit entry is refused with "Please wait for the code".
        profile.findViewById(R.id.cmdVerifyMobile).performClick();
        type(profile, R.id.txtOTP, "123456");
        profile.findViewById(R.id.cmdVerifyOTP).performClick();
        assertEquals("Please wait for the code", error(profile, R.id.txtOTP));
        String code = codeSentTo("+919876543210");
        // Once the code is in, a five-digit entry fails the length check before any sign-in is
        // tried.
        type(profile, R.id.txtOTP, "12345");
        tap(profile, R.id.cmdVerifyOTP);
        assertEquals("Enter valid code", error(profile, R.id.txtOTP));
        type(profile, R.id.txtOTP, wrong(code));
        tap(profile, R.id.cmdVerifyOTP);
        // A wrong six-digit code is rejected by sign-in, and the screen shows its general error
        // while leaving the mobile editable.
        waitUntil(() -> "Something is wrong, we will fix it soon...".equals(snackbar(profile)));
        assertTrue(profile.findViewById(R.id.txtPatientMobile).isEnabled());
    }

    @Test
    public void verifyMobileDialogSendsTheCodeAndRefusesShortAndWrongCodes() throws Exception {
        saveProfile("9876543210", "", "Asha");
        clientProfile profile = launch(clientProfile.class);
        // The dialog runs the same checks as the screen, but a wrong code gives its own snackbar
        // text on the profile activity.
        VerifyMobileDialog dialog = new VerifyMobileDialog(profile);
        dialog.show();
        EditText entry = dialog.findViewById(R.id.txtOTP);
        entry.setText("123456");
        dialog.findViewById(R.id.cmdVerifyOTP).performClick();
        assertEquals("Please wait for the code", entry.getError().toString());
        String code = codeSentTo("+919876543210");
        entry.setText("123");
        dialog.findViewById(R.id.cmdVerifyOTP).performClick();
        assertEquals("Enter valid code", entry.getError().toString());
        entry.setText(wrong(code));
        dialog.findViewById(R.id.cmdVerifyOTP).performClick();
        waitUntil(() -> "Invalid code entered...".equals(snackbar(profile)));
    }
}
