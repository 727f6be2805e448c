/*
 * Takes a feedback text from the screen and posts it on a background task. The form carries the
 * clinic account number, the patient's name and mobile from GeneralDeclarations, and the text.
 * When the reply arrives, the screen shows the server's answer as a toast and finishes. The click
 * handler checks the text before SaveOnline starts the task, so an empty text never reaches the
 * server. The progress dialog shown in onPreExecute is dismissed in onPostExecute, which runs on
 * the main thread.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import customfonts.MyEditText;
import customfonts.MyTextView;

import java.util.HashMap;

/**
 * Sends the patient's feedback to the clinic, shows the reply and closes.
 */
public class FeedBack extends AppCompatActivity {
    MyEditText txtFeedBack;
    MyTextView cmdSendFeedBack;

    /**
     * Each call builds and runs one new AddFeedBack task. The dialog it shows cannot be cancelled
     * by the user, so the screen stays covered until the reply comes back.
     */
    private void SaveOnline(final String feedBack) {
        class AddFeedBack extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(FeedBack.this, "Processing...", "Wait...", false, false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // s is the reply body, and RequestHandler turns any failed request into an empty
                // string. The screen finishes right after the toast whether or not the post
                // succeeded.
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String, String> params = new HashMap<>();
                // These are the four form fields the server receives. RequestHandler encodes a
                // null name or mobile as an empty value rather than the text null.
                params.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                params.put("Patient_Name", GeneralDeclarations.glbPatientName);
                params.put("Patient_Mobile", GeneralDeclarations.glbPatientMobile);
                params.put("FeedBack", feedBack);
                return new RequestHandler().sendPostRequest(Config.URL_SAVE_FEEDBACK, params);
            }
        }
        new AddFeedBack().execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);
        txtFeedBack = findViewById(R.id.txtFeedBack);
        cmdSendFeedBack = findViewById(R.id.cmdSendFeedBack);
        cmdSendFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so a text of only spaces counts as empty: it shows
                // the field error and the screen stays open.
                String feedBack = txtFeedBack.getText().toString().trim();
                if (feedBack.length() == 0) {
                    txtFeedBack.requestFocus();
                    txtFeedBack.setError("Please Write Your FeedBack");
                    return;
                }
                SaveOnline(feedBack);
            }
        });
    }
}
