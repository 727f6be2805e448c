package alrilin.askhomeopathbydrchandankarkare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import clinicserver.ClinicServer;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does for each test (Picasso's provider first), against a fresh
 * stand-in clinic server that listens on one port for the whole run.
 */
public abstract class ClinicTestSupport {
    private static int port;
    protected ClinicServer server;

    @Before
    public void startClinic() throws Exception {
        server = new ClinicServer(port, Paths.get("stubs/server/clinic-data.properties"));
        if (port == 0) {
            port = server.port();
            System.setProperty("clinic.server", "http://127.0.0.1:" + port);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        GeneralDeclarations.glbCurrentDate = new SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
        GeneralDeclarations.glbselectedDate = GeneralDeclarations.glbCurrentDate;
        GeneralDeclarations.glbPatientMobile = "";
        GeneralDeclarations.glbPatientName = "";
        GeneralDeclarations.glbPatientEmail = "";
        GeneralDeclarations.glbClinicActiveStatus = false;
        GeneralDeclarations.glbSMSBalance = 0;
    }

    @After
    public void stopClinic() {
        server.stop();
    }

    /** Restarts the stand-in server on the same port with some of its data file's values changed. */
    protected void restartClinicWith(String... keysAndValues) throws Exception {
        server.stop();
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/clinic-data.properties"))) {
            data.load(reader);
        }
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        Path file = Files.createTempFile("clinic-data", ".properties");
        try (Writer writer = Files.newBufferedWriter(file)) {
            data.store(writer, null);
        }
        server = new ClinicServer(port, file);
    }

    /** Posts a form to the clinic server as the app does, for what another phone would have done. */
    protected static String post(String url, String... keysAndValues) {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RequestHandler().sendPostRequest(url, form);
    }

    /** A patient saved on the phone, as sign-up leaves it. */
    protected static void saveProfile(String mobile, String email, String... names) {
        SQLiteDatabase db = new DBCls(context()).getWritableDatabase();
        ContentValues profile = new ContentValues();
        profile.put("Patient_EMail", email);
        profile.put("Patient_Mobile", mobile);
        db.insert("Clinic_Master_Patient", null, profile);
        for (int i = 0; i < names.length; i++) {
            ContentValues name = new ContentValues();
            name.put("P_No", i + 1);
            name.put("Patient_Name", names[i]);
            db.insert("Clinic_Master_Patient_Details", null, name);
        }
        GeneralDeclarations.glbPatientMobile = mobile;
        GeneralDeclarations.glbPatientEmail = email;
    }

    /** The row at index of a list or grid, laid out as on a phone's screen. */
    protected static View row(AbsListView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    protected static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    protected static String date(int daysFromToday, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper until the condition holds, as replies come back from the server. The
     * clock moves on too, for the delayed messages of Picasso's dispatcher.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(context(), type));
    }

    /** Brings up the activity that `from` started last, which must be of the given type. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to open, got " + next);
        }
        return launch(type, next);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The error that a text field shows, or null. */
    protected static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, one per line. */
    protected static String screen(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
