// Stand-in for the platform's execution library, which cannot be had here.
package com.avast.business.execution;

/**
 * Holds the execution context of the current thread.
 */
public final class ExecutionEnvironment {

    private static final ThreadLocal<ExecutionContext> CURRENT = new ThreadLocal<>();

    private ExecutionEnvironment() {
    }

    /**
     * Null outside any execution context.
     */
    public static ExecutionContext getExecutionContext() {
        return CURRENT.get();
    }

    /**
     * Throws IllegalStateException when the current context is not of the given type.
     */
    public static <T> T getExecutionContext(Class<T> type) {
        ExecutionContext context = CURRENT.get();
        if (!type.isInstance(context)) {
            throw new IllegalStateException("Not in an execution context of type " + type.getSimpleName());
        }
        return type.cast(context);
    }

    public static boolean isExecutionContext(Class<?> type) {
        return type.isInstance(CURRENT.get());
    }

    public static Execution inExecutionContext(ExecutionContext context) {
        return new Execution(context);
    }

    /**
     * Work that may throw; a lambda that throws no checked exception makes call() throw none.
     */
    @FunctionalInterface
    public interface Work<T, E extends Exception> {
        T call() throws E;
    }

    public static final class Execution {

        private final ExecutionContext context;

        private Execution(ExecutionContext context) {
            this.context = context;
        }

        /**
         * Runs the work inside the context; the context that was current before is restored
         * afterwards.
         */
        public <T, E extends Exception> T call(Work<T, E> work) throws E {
            ExecutionContext previous = CURRENT.get();
            CURRENT.set(context);
            try {
                return work.call();
            } finally {
                if (previous == null) {
                    CURRENT.remove();
                } else {
                    CURRENT.set(previous);
                }
            }
        }
    }
}
