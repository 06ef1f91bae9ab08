// Stand-in for the platform's exception library, which cannot be had here.
package com.avast.business.exception;

/**
 * A code that names the kind of failure a {@link BusinessConsoleException} reports.
 */
public interface ErrorCode {

    String name();
}
