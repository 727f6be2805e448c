/*
 * Tests where Splash goes: to SignUp when the phone has no stored patient, and to home when one is
 * stored, loading its mobile into the shared globals.
 */
package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ClinicTestSupport {

    @Test
    public void withoutSavedProfileSplashOpensSignUp() {
        Splash splash = launch(Splash.class);
        follow(splash, SignUp.class);
    }

    @Test
    public void withSavedProfileSplashOpensHome() {
        ContentValues profile = new ContentValues();
        profile.put("Patient_EMail", "");
        profile.put("Patient_Mobile", "9876543210");
        // Only the master row is inserted, with no names, which is enough for Splash to treat the
        // profile as saved.
        new DBCls(context()).getWritableDatabase().insert("Clinic_Master_Patient", null, profile);
        Splash splash = launch(Splash.class);
        follow(splash, MainActivity.class);
        assertEquals("9876543210", GeneralDeclarations.glbPatientMobile);
    }
}
