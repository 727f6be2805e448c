package alrilin.askhomeopathbydrchandankarkare;

import android.app.Activity;

import customfonts.MyTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * State the screens share, the date and time conversions between the shown and the sent forms,
 * and the clinic account's SMS messages.
 */
public class GeneralDeclarations {
    /**
     * The clinic's account number on the server.
     */
    public static int glbMainCustomerNo = 1;
    public static String glbPatientName = "";
    public static String glbPatientEmail = "";
    public static String glbPatientMobile = "";
    public static String glbCurrentDate = "";
    public static String glbselectedDate = "";
    public static String glbselectedTime = "";
    public static boolean glbNewCase = false;
    public static boolean glbClinicActiveStatus = false;
    public static MyTextView glbdtpDate;
    public static Activity glbActToFinish;
    /**
     * Messages left on the account, as GetSMSBalance last read them.
     */
    public static int glbSMSBalance = 0;

    private static String Convert(String value, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(value));
        } catch (ParseException e) {
            throw new IllegalArgumentException(value, e);
        }
    }

    /**
     * "dd-MMM-yyyy" to "yyyy-MM-dd".
     */
    public static String ConvertDate(String date) {
        return Convert(date, "dd-MMM-yyyy", "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd" to "dd-MMM-yyyy".
     */
    public static String ConvertDateStr(String date) {
        return Convert(date, "yyyy-MM-dd", "dd-MMM-yyyy");
    }

    /**
     * A slot time "hh:mm AM/PM", or a Date.toString() text, to "HH:mm". Any other text comes
     * back unchanged.
     */
    public static String ConvertTimeStr(String time) {
        try {
            return Convert(time, "hh:mm aa", "HH:mm");
        } catch (IllegalArgumentException e) {
            try {
                return new SimpleDateFormat("HH:mm").format(
                        new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(time));
            } catch (ParseException ex) {
                return time;
            }
        }
    }

    /**
     * Reads the account's remaining messages from the server, off the main thread.
     */
    public static void GetSMSBalance() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("glbMainCustomerNo", String.valueOf(glbMainCustomerNo));
                String res = new RequestHandler().sendPostRequest(Config.URL_GET_MSGLEDGER, params);
                try {
                    glbSMSBalance = new JSONObject(res).getJSONArray(Config.TAG_JSON_ARRAY).getJSONObject(0).getInt("Balance");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * While messages are left, hands the message to the server, which sends it to the mobile and
     * counts it against the account.
     */
    public static void SendSMS(final String message, final String mobile) {
        if (glbSMSBalance <= 0) {
            return;
        }
        glbSMSBalance = glbSMSBalance - 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("glbMainCustomerNo", String.valueOf(glbMainCustomerNo));
                params.put("Mobile", mobile);
                params.put("Message", message);
                new RequestHandler().sendPostRequest(Config.URL_UPDATE_MSGCOUNT, params);
            }
        }).start();
    }
}
