/*
 * Opens and creates the local SQLite database CLINICDB at schema version 3. On a fresh install
 * onCreate makes the patient contact, patient name, temporary patient name and device-verified
 * tables. On an upgrade only ISDeviceVerified is added, so an older install keeps whatever other
 * tables it already had.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCls extends SQLiteOpenHelper
{
    SQLiteDatabase dbs;
    final static String FILE_NAME = "CLINICDB";
    final static int VERSION = 3;
    DBCls(Context cntx)
    {
        super(cntx, FILE_NAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase dbs) {
        String sqlClientProfile = "CREATE TABLE IF NOT EXISTS Clinic_Master_Patient(Patient_EMail TEXT,Patient_Mobile TEXT)";
        String sqlClientDetails = "CREATE TABLE IF NOT EXISTS Clinic_Master_Patient_Details(P_No INT,Patient_Name TEXT)";
        String sqlTmpClientDetails = "CREATE TABLE IF NOT EXISTS Temp_Master_Patient_Details(P_No INT,Patient_Name TEXT)";
        String sqlISVerified = "CREATE TABLE IF NOT EXISTS ISDeviceVerified(ISVerified BIT)";

        dbs.execSQL(sqlClientProfile);
        dbs.execSQL(sqlClientDetails);
        dbs.execSQL(sqlTmpClientDetails);
        dbs.execSQL(sqlISVerified);
    }
    @Override
    public void onUpgrade(SQLiteDatabase dbs, int oldVersion, int newVersion) {
        String sqlISVerified = "CREATE TABLE IF NOT EXISTS ISDeviceVerified(ISVerified BIT)";
        // IF NOT EXISTS makes the statement harmless when the table is already there, for example
        // on a jump from version 2 to 3.
        if(newVersion > oldVersion) {
            dbs.execSQL(sqlISVerified);
        }
    }
}
