/*
 * Shared constants: notification ids, the shared-preference file name, message and topic keys,
 * column and JSON field names, and the server endpoints that screens post to. Everything is static
 * and final, so values are fixed once the class loads. For example, EveningSession reads its reply
 * array under TAG_JSON_ARRAY and posts its session query to URL_GET_SESSION.
 */
package alrilin.askhomeopathbydrchandankarkare;

public class Config {
    /**
     * The two notification ids are different numbers, and Android replaces a notification only
     * when a new one is posted under the same id, so a notification posted under one does not
     * replace one posted under the other.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String SHARED_PREF = "ah_firebase";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String TOPIC_GLOBAL = "global";

    //Database Table/Coloumn
    public static final String CONTACT_SR_NO="SrNo";

    /**
     * TAG_SRNO holds the same text as CONTACT_SR_NO, so either name matches the same field.
     */
    public static final String TAG_SRNO = "SrNo";
    public static final String TAG_NAME = "ContactName";
    public static final String TAG_MOBILENO = "MobileNo";
    public static final String TAG_EMAIL = "EMail";
    public static final String TAG_IMGSTR = "ImgStr";

    //JSON Array
    public static final String TAG_JSON_ARRAY="result";

    //WebAddress
    public static final String URL_GET_APPOINTMENT_DATA = "https://www.clinic-service.example/php/gn_clinic/GetAppointmentData.php";
    /**
     * These endpoints are fixed literals and are not passed through RequestHandler.mapUrl, unlike
     * the three image URLs below.
     */
    public static final String URL_BOOK_APPOINTMENT = "https://www.clinic-service.example/php/gn_clinic/BookAppointment.php";
    public static final String URL_GET_USER_APPOINTMENT = "https://www.clinic-service.example/php/gn_clinic/GetUserAppointments.php";
    public static final String URL_SAVE_CLIENT_PROFILE = "https://www.clinic-service.example/php/gn_clinic/SaveClientProfile.php";
    public static final String URL_CANCEL_APPOINTMENT = "https://www.clinic-service.example/php/gn_clinic/CancelAppointment.php";
    /**
     * EveningSession posts glbMainCustomerNo, Session and AppDate here, and reads the slot list
     * from the reply's "result" array.
     */
    public static final String URL_GET_SESSION = "https://www.clinic-service.example/php/gn_clinic/GetSessionTime.php";
    public static final String URL_GET_UPCOMINGAPPOINTMENT = "https://www.clinic-service.example/php/gn_clinic/getUpcomingAppointment.php";
    public static final String URL_SAVE_FEEDBACK = "https://www.clinic-service.example/php/gn_clinic/SaveFeedBack.php";
    public static final String URL_GET_CLINICSTATUS = "https://www.clinic-service.example/php/gn_clinic/GetGNClinicStatus.php";
    public static final String URL_GET_YOUTUBEVIDEOS = "https://www.clinic-service.example/php/gn_clinic/GetYouTubeVideos.php";
    public static final String URL_GET_ABOUT_DR = "https://www.clinic-service.example/php/gn_clinic/GetAboutDr.php";
    public static final String URL_GET_BLOG = "https://www.clinic-service.example/php/gn_clinic/GetBlog.php";
    public static final String URL_GET_CONTACT = "https://www.clinic-service.example/php/gn_clinic/GetContact.php";
    public static final String URL_GET_BULLETINBOARD = "https://www.clinic-service.example/php/gn_clinic/GetBulletinBoard.php";
    public static final String URL_GET_MSGLEDGER = "https://www.clinic-service.example/php/gn_clinic/GetAccountSMSLedger.php";
    public static final String URL_UPDATE_MSGCOUNT = "https://www.clinic-service.example/php/gn_clinic/UpdateMSGCount.php";

    /**
     * These three URLs are built once, when Config is first loaded, from glbMainCustomerNo and the
     * clinic.server setting (see RequestHandler), so a later change to either does not reach them.
     * Each ends in a slash so a file name can be appended directly.
     */
    public static final String URL_GET_ABOUTDRIMG = RequestHandler.mapUrl("https://www.clinic-service.example/gn_clinicimg/" + GeneralDeclarations.glbMainCustomerNo + "/aboutdr/");    //GetDoctorImg
    public static final String URL_GET_GALLERYIMG = RequestHandler.mapUrl("https://www.clinic-service.example/gn_clinicimg/" + GeneralDeclarations.glbMainCustomerNo + "/gallery/");     //GetGalleryImg
    public static final String URL_GET_BLOGIMG = RequestHandler.mapUrl("https://www.clinic-service.example/gn_clinicimg/" + GeneralDeclarations.glbMainCustomerNo + "/blog/");            //GetBlogImg

}
