/*
 * Drives the content screens under Robolectric and checks what each shows once its data arrives:
 * the about page, the gallery, the blog and video tabs, the notes, the contact page with its map,
 * and the feedback form. Each test launches one activity and waits for asynchronously loaded text
 * or pictures before asserting. It then inspects views, the intents the screen started, or the
 * requests the test server recorded. Picture taps are checked twice: once through the extras of
 * the queued intent, and once by following that intent into the full-screen view.
 */
package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest extends ClinicTestSupport {

    /**
     * A picture counts as loaded as soon as the image view holds any drawable; which image it is
     * goes unchecked.
     */
    private static void waitForPicture(ImageView view) throws Exception {
        waitUntil(() -> view.getDrawable() != null);
    }

    @Test
    public void aboutDrShowsTheTextsAndThePicture() throws Exception {
        AboutDr about = launch(AboutDr.class);
        // Only the start of the about text is matched, and that wait is the sign that the data has
        // arrived; the other three fields are then read without waiting.
        waitUntil(() -> text(about, R.id.txtAboutDr).startsWith("Dr. Alex Sample has practised"));
        assertEquals("Consultation, chronic case management, online follow-up.", text(about, R.id.txtServiceFacility));
        assertEquals("Cash, card and UPI at the clinic.", text(about, R.id.txtPayment));
        assertEquals("New case 500, old case 300.", text(about, R.id.txtCharges));
        waitForPicture(about.findViewById(R.id.imgDr));
    }

    @Test
    public void galleryShowsThePicturesAndATapOpensItFullScreen() throws Exception {
        Gallery gallery = launch(Gallery.class);
        for (int id : new int[]{R.id.imgGallery1, R.id.imgGallery2, R.id.imgGallery3}) {
            waitForPicture(gallery.findViewById(id));
        }
        tap(gallery, R.id.imgGallery2);
        // peekNextStartedActivity leaves the intent queued, so follow below can still open the
        // same full-screen screen.
        Intent full = shadowOf(gallery).peekNextStartedActivity();
        // Tapping the second of three pictures gives id 1, so the extra is a zero-based index.
        // Type "G" marks a gallery picture, as against "B" for the blog below.
        assertEquals(1, full.getIntExtra("id", -1));
        assertEquals("G", full.getStringExtra("Type"));
        FullScreenView view = follow(gallery, FullScreenView.class);
        waitForPicture(view.findViewById(R.id.imgFullScreen));
    }

    @Test
    public void blogShowsTheEntriesAndVideosShowOnePlayerEach() throws Exception {
        BlogDashboard blog = launch(BlogDashboard.class);
        TabLayout tabs = blog.findViewById(R.id.tab_layout);
        assertEquals("BLOG", tabs.getTabAt(0).getText());
        waitUntil(() -> text(blog, R.id.txtBlogHead1).equals("Homeopathy for allergies"));
        assertEquals("Children's coughs", text(blog, R.id.txtBlogHead3));
        assertEquals("A regular sleep routine supports every treatment.", text(blog, R.id.txtBlogDetails2));
        waitForPicture(blog.findViewById(R.id.imgBlog3));
        tap(blog, R.id.imgBlog3);
        Intent full = shadowOf(blog).peekNextStartedActivity();
        // The third blog picture gives id 2, the same zero-based numbering as the gallery.
        assertEquals(2, full.getIntExtra("id", -1));
        assertEquals("B", full.getStringExtra("Type"));
        waitForPicture(follow(blog, FullScreenView.class).findViewById(R.id.imgFullScreen));

        tabs.getTabAt(1).select();
        // Selecting the tab only posts the pager change, so the main looper is idled before the
        // current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) blog.findViewById(R.id.view_pagerEvent)).getCurrentItem());
        ListView videos = blog.findViewById(R.id.lstVideoList);
        // The video list fills asynchronously; the test waits for exactly two entries before
        // reading the second row.
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        WebView player = row(videos, 1).findViewById(R.id.videoWebView);
        // The player receives HTML through loadData, and the test checks that this HTML embeds the
        // expected video address.
        assertTrue(shadowOf(player).getLastLoadData().data.contains("https://www.youtube.com/embed/9bZkp7q19f0"));
    }

    @Test
    public void notesShowTheThreeBlogEntries() throws Exception {
        Notes notes = launch(Notes.class);
        waitUntil(() -> text(notes, R.id.txtBlogHead2).equals("Sleep and health"));
        assertEquals("Seasonal allergies respond well to a constitutional remedy.", text(notes, R.id.txtBlogDetails1));
        assertEquals("Most coughs in children settle with simple care and the right remedy.", text(notes, R.id.txtBlogDetails3));
    }

    @Test
    public void contactShowsTheClinicAndTheMapMarker() throws Exception {
        contactdr contact = launch(contactdr.class);
        waitUntil(() -> text(contact, R.id.txtClinicName).equals("Ask Homeopath Clinic"));
        assertEquals("Dr. Alex Sample", text(contact, R.id.txtDrName));
        assertEquals("9000000000", text(contact, R.id.txtDrMobile));
        assertEquals("clinic@example.com", text(contact, R.id.txtDrMail));
        assertEquals("12 Sample Road, Sample City", text(contact, R.id.txtDrAddress));
        // The map fragment's view is read as a TextView whose text describes the marker (title,
        // coordinates, snippet) and the camera zoom.
        View map = contact.getSupportFragmentManager().findFragmentById(R.id.mapContact).getView();
        String shown = ((TextView) map).getText().toString();
        assertTrue(shown, shown.contains("Marker: Dr. Alex Sample at (22.296521, 70.769064), Ask Homeopath"));
        assertTrue(shown, shown.contains("zoom 16.0"));
    }

    @Test
    public void feedbackIsSentAndTheReplyShown() throws Exception {
        // The feedback screen takes the patient's details from these globals, which must be set
        // before launch; the mobile number sent below is this value.
        GeneralDeclarations.glbPatientMobile = "9876543210";
        GeneralDeclarations.glbPatientName = "Asha";
        FeedBack feedBack = launch(FeedBack.class);
        tap(feedBack, R.id.cmdSendFeedBack);
        // An empty submission only sets an error on the field. Because get(0) below is the typed
        // text, this attempt must not have reached SaveFeedBack.
        assertEquals("Please Write Your FeedBack", error(feedBack, R.id.txtFeedBack));
        type(feedBack, R.id.txtFeedBack, "Very helpful staff");
        tap(feedBack, R.id.cmdSendFeedBack);
        // The screen finishing is the sign that the server reply was handled and the thank-you
        // toast shown.
        waitUntil(() -> feedBack.isFinishing());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertEquals("Very helpful staff", server.received("SaveFeedBack").get(0).get("FeedBack"));
        assertEquals("9876543210", server.received("SaveFeedBack").get(0).get("Patient_Mobile"));
    }
}
