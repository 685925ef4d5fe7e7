/*
 * An unchecked exception for parse failures, carrying a message and optionally a cause.
 */
package com.SELNEDOR.Animation.Exception;

public class AnimParseException extends RuntimeException {

    public AnimParseException(String msg) {
        super(msg);
    }

    public AnimParseException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
