// Stand-in for the platform's exception library, which cannot be had here.
package com.avast.business.exception;

public enum BusinessConsoleErrorCode implements ErrorCode {
    INTERNAL_SERVER_ERROR
}
