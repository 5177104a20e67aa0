/*
 * A single static switch for debug logging, off until something sets it.
 */
package debug;

/** Whether the app writes debug logs (AppController sets it from AppConstants.DEBUG). */
public class LogSettings {

    public static boolean enabled = false;
}
