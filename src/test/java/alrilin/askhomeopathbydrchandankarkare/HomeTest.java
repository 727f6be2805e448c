/*
 * Checks the home screen. It loads the notice board, and it stores the clinic's active status and
 * the SMS balance in GeneralDeclarations globals. Its tiles then start their screens only when the
 * clinic is active and the device is online. The tests preset or restart the status source, so
 * that each case is blocked by one condition alone. The feedback tile needs a saved profile:
 * without one it first asks for the profile screen's result and opens feedback after that result
 * comes back.
 */
package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ClinicTestSupport {

    @Test
    public void homeFetchesStatusBulletinAndBalanceAndTilesOpenTheirScreens() throws Exception {
        MainActivity home = launch(MainActivity.class);
        waitUntil(() -> text(home, R.id.txtNoticeBoard).startsWith("The clinic is closed on Sundays"));
        // Later tile taps depend on these globals, so the test waits until the fetch has set the
        // status to active and the balance to 50.
        waitUntil(() -> GeneralDeclarations.glbClinicActiveStatus && GeneralDeclarations.glbSMSBalance == 50);
        int[] tiles = {R.id.cmdMyProfile, R.id.cmdAboutDr, R.id.cmdGallery, R.id.cmdNotes, R.id.cmdContact};
        Class<?>[] screens = {myProfile.class, AboutDr.class, Gallery.class, BlogDashboard.class, contactdr.class};
        // Tiles and screens are paired by index. getNextStartedActivity consumes each intent, so
        // each tap is checked on its own.
        for (int i = 0; i < tiles.length; i++) {
            tap(home, tiles[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The menu item is handed straight to onOptionsItemSelected, so no menu needs inflating.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.mnuabtdeveloper));
        follow(home, DeveloperProfile.class);
        tap(home, R.id.cmdEnd);
        assertTrue(home.isFinishing());
    }

    @Test
    public void anInactiveClinicOpensNothing() throws Exception {
        // The server now reports status "0". The global is preset to true, so the wait only ends
        // once the home screen has fetched the status and cleared it.
        restartClinicWith("StatusVal", "0");
        GeneralDeclarations.glbClinicActiveStatus = true;
        MainActivity home = launch(MainActivity.class);
        waitUntil(() -> !GeneralDeclarations.glbClinicActiveStatus);
        tap(home, R.id.cmdAboutDr);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void offlineTilesShowTheSnackbar() {
        goOffline();
        // The status is preset active, so only the offline state can be what blocks the tile.
        GeneralDeclarations.glbClinicActiveStatus = true;
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.cmdGallery);
        assertEquals("Please Check Internet Connection", snackbar(home));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void feedbackWithoutProfileOpensTheProfileThenFeedback() throws Exception {
        GeneralDeclarations.glbClinicActiveStatus = true;
        MainActivity home = launch(MainActivity.class);
        tap(home, R.id.cmdFeedBack);
        ShadowActivity.IntentForResult forProfile = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(111, forProfile.requestCode);
        // The profile screen is launched with the intent that home asked for, and stands in for
        // the started child activity.
        clientProfile profile = launch(clientProfile.class, forProfile.intent);
        type(profile, R.id.txtPatientName, "Asha");
        tap(profile, R.id.cmdAddName);
        type(profile, R.id.txtPatientMobile, "9876543210");
        tap(profile, R.id.cmdSaveProfileDetails);
        profile.finish();
        // The result is delivered back by hand with the profile screen's result code; home answers
        // it by opening the feedback screen.
        shadowOf(home).receiveResult(forProfile.intent, shadowOf(profile).getResultCode(), new Intent());
        follow(home, FeedBack.class);
    }
}
