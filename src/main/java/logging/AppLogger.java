/*
 * Every method writes through android.util.Log under one mutable tag. logError(Throwable),
 * logException and recordException all end in the same Log.e call, which includes the stack trace.
 * log and logMessage go to Log.i.
 */
package logging;

import android.util.Log;

/**
 * The app's error log: a tag or message line, then the exception, written to android.util.Log.
 * One instance; getErrorLogger() is the same object.
 */
public class AppLogger {

    public static final String DEFAULT_TAG = "Sellania";

    private static final AppLogger INSTANCE = new AppLogger();

    /**
     * The instance is a singleton, so this tag is shared by every caller, and setTag changes it
     * for all later lines.
     */
    private String tag = DEFAULT_TAG;

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public static AppLogger getErrorLogger() {
        return INSTANCE;
    }

    public void setTag(String tag) {
        // A null or empty argument falls back to DEFAULT_TAG, so the tag is never empty.
        this.tag = (tag == null || tag.length() == 0) ? DEFAULT_TAG : tag;
    }

    public void log(String message) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.i(tag, String.valueOf(message));
    }

    public void logMessage(String message) {
        log(message);
    }

    public void logError(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void logError(Throwable e) {
        // The first argument is the exception's toString, so the log line shows the exception
        // class and its message above the stack trace.
        Log.e(tag, String.valueOf(e), e);
    }

    public void logException(Throwable e) {
        logError(e);
    }

    public void recordException(Throwable e) {
        logError(e);
    }
}
