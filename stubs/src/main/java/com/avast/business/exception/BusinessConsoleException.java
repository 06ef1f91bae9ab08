// Stand-in for the platform's exception library, which cannot be had here.
package com.avast.business.exception;

/**
 * Unchecked failure of the platform. A failure built from an error code carries the code's name
 * in its message.
 */
public class BusinessConsoleException extends RuntimeException {

    public BusinessConsoleException(String message) {
        super(message);
    }

    public BusinessConsoleException(String message, Throwable cause) {
        super(message, cause);
    }

    public BusinessConsoleException(ErrorCode errorCode) {
        super(errorCode.name());
    }

    public BusinessConsoleException(ErrorCode errorCode, String message) {
        super(errorCode.name() + ": " + message);
    }
}
