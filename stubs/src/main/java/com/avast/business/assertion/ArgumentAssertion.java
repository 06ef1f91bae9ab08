// Stand-in for the platform's assertion library, which cannot be had here.
package com.avast.business.assertion;

import com.google.protobuf.ByteString;

/**
 * Argument checks; each failure is an IllegalArgumentException that names the argument.
 */
public final class ArgumentAssertion {

    private ArgumentAssertion() {
    }

    public static void mustNotBeNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void mustNotBeNullOrEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be null or empty");
        }
    }

    public static void mustNotBeNullOrEmpty(ByteString value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be null or empty");
        }
    }

    public static void mustNotBeNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " must not be negative: " + value);
        }
    }
}
