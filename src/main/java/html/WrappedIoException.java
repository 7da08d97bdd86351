/*
 * Carries a checked IOException through code that allows only unchecked exceptions.
 */
package html;

import java.io.IOException;

public class WrappedIoException extends RuntimeException {

    public WrappedIoException(IOException e) {
        super(e);
    }

}
