package api;

/**
 * An error of the bus data services. The message is the code ("2004": fetch failed, "1100": no
 * saved configuration); AppState.getErrorMessage turns it into user text.
 */
public class ApiException extends Exception {
    public ApiException(String code) {
        super(code);
    }
}
