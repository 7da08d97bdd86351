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
}
