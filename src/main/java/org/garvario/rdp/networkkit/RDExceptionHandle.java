package org.garvario.rdp.networkkit;

/**
 * Turns any error of a call into a ResponeThrowable that the observer's onFailure receives.
 */
public class RDExceptionHandle {

    public static ResponeThrowable handleException(Throwable e) {
        if (e instanceof ResponeThrowable) {
            return (ResponeThrowable) e;
        }
        return new ResponeThrowable(e);
    }

    /**
     * Carries the original error as its cause; the message is the cause's message, or its class
     * name when it has none.
     */
    public static class ResponeThrowable extends Exception {

        public ResponeThrowable(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName(), cause);
        }
    }
}
