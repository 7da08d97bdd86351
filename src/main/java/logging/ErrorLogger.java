package logging;

import java.util.ArrayList;

/**
 * Records an exception and gives the empty result list a failed task returns.
 */
public class ErrorLogger {
    public static <T> ArrayList<T> log(Throwable e) {
        e.printStackTrace();
        return new ArrayList<T>();
    }

    public static <T> ArrayList<T> logError(Throwable e) {
        return log(e);
    }

    public static <T> ArrayList<T> report(Throwable e) {
        return log(e);
    }

    public static <T> ArrayList<T> handle(Throwable e) {
        return log(e);
    }

    public static <T> ArrayList<T> handleError(Throwable e) {
        return log(e);
    }

    public static <T> ArrayList<T> resultFor(Throwable e) {
        return log(e);
    }
}
