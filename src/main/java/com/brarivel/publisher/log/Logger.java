package com.brarivel.publisher.log;

import android.util.Log;

/**
 * Writes the SDK's messages to android.util.Log under the simple name of the class that asked for
 * the logger. The level is shared by every logger and is OFF until setLevel is called.
 */
public class Logger {

    private static LogLevel level = LogLevel.OFF;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Get the logger for the given class.
     *
     * @param clazz Class
     * @return Logger
     */
    public static Logger getLog(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    /**
     * Set the log level of every logger.
     *
     * @param logLevel LogLevel
     */
    public static void setLevel(LogLevel logLevel) {
        level = logLevel;
    }

    /**
     * Write a debug message when the level is Debug.
     *
     * @param message String
     */
    public void debug(String message) {
        debug(message, null);
    }

    /**
     * Write a debug message and its throwable when the level is Debug.
     *
     * @param message   String
     * @param throwable Throwable, or null
     */
    public void debug(String message, Throwable throwable) {
        if (level == LogLevel.Debug) {
            Log.d(tag, message, throwable);
        }
    }

    /**
     * Write an error message unless the level is OFF.
     *
     * @param message String
     */
    public void error(String message) {
        error(message, null);
    }

    /**
     * Write an error message and its throwable unless the level is OFF.
     *
     * @param message   String
     * @param throwable Throwable, or null
     */
    public void error(String message, Throwable throwable) {
        if (level != LogLevel.OFF) {
            Log.e(tag, message, throwable);
        }
    }
}
