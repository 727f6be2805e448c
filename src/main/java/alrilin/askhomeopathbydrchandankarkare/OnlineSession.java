package alrilin.askhomeopathbydrchandankarkare;

/**
 * The online session page; BookAppointment only declares a field of it.
 */
public class OnlineSession {
}
