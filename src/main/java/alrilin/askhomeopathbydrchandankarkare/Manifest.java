/*
 * Declares one messaging permission-name string as a nested constant.
 */
package alrilin.askhomeopathbydrchandankarkare;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.clinic.permission.C2D_MESSAGE";
    }
}
