/*
 * Gets the current ExecutionContext2, creating and installing one when none is set, and creates
 * OperationHandle objects bound to that context.
 */
package com.belvovio.viewer.internal.c.a.i.internal.async;

import com.belvovio.viewer.internal.sync.impl.ExecutionContext2;

public class AsyncContext {
    //region Methods
    public static ExecutionContext2 getCurrent() {
        // If is empty, create a context
        if (ExecutionContext2.getCurrent() == null) {
            ExecutionContext2.setCurrent(new ExecutionContext2());
        }
        return ExecutionContext2.getCurrent();
    }

    public static void setCurrent(ExecutionContext2 context) {
        ExecutionContext2.setCurrent(context);
    }

    /**
     * Building the handle calls operationStarted on the context, so each handle needs a matching
     * complete or postAndComplete.
     */
    public static OperationHandle createHandle(Object state) {
        return new OperationHandle(AsyncContext.getCurrent(), state);
    }
    //endregion
}
