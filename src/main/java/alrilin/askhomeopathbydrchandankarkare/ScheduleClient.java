package alrilin.askhomeopathbydrchandankarkare;

/**
 * Client of the alarm scheduling; AppointmentConfirmed only declares a field of it.
 */
public class ScheduleClient {
}
