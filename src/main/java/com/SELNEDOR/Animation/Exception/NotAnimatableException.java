/*
 * An unchecked exception thrown when an animation cannot be applied to a target, such as for a
 * missing or unannotated field, an absent child or an unknown method. Its constructors mirror
 * RuntimeException's.
 */
package com.SELNEDOR.Animation.Exception;

public class NotAnimatableException extends RuntimeException {
    public NotAnimatableException() {
    }

    public NotAnimatableException(String message) {
        super(message);
    }

    public NotAnimatableException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotAnimatableException(Throwable cause) {
        super(cause);
    }

    public NotAnimatableException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
