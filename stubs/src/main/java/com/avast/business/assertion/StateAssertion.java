// Stand-in for the platform's assertion library, which cannot be had here.
package com.avast.business.assertion;

public final class StateAssertion {

    private StateAssertion() {
    }

    public static void mustNotBeNull(Object value, String name) {
        if (value == null) {
            throw new IllegalStateException(name + " must not be null");
        }
    }
}
