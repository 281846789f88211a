package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Represents the method that compares {@link RuntimeType} objects against a specified
 * criterion, and determines whether the type matches the criterion.
 */
public abstract class TypeFilter extends Delegate {
    /**
     * When overridden in a derived class, specifies whether the specified type
     * matches some criteria.
     *
     * @param type           Current type
     * @param filterCriteria An object that contains the search criteria
     * @return {@code true} if specified type matches criteria from
     *         {@code filterCriteria} object, otherwise - {@code false}
     */
    public abstract boolean matches(RuntimeType type, Object filterCriteria);

    /**
     * Asynchronously checks whether specified type matches some search criteria.
     *
     * @param type           Current type
     * @param filterCriteria The search criteria.
     * @param callback       The optional asynchronous callback, to be called when the
     *                       method is complete. Can be {@code null}.
     * @param state          A user-provided object that distinguishes this particular
     *                       asynchronous call from others. Can be {@code null}.
     * @return A handle that references the operation.
     */
    public final TaskHandle matchAsync(final RuntimeType type, final Object filterCriteria, AsyncCallback callback,
                                       Object state) {
        // The match runs as a task. Its boolean result is stored on this delegate with pushResult,
        // where awaitMatch reads it back.
        return TaskRunner.run(new TaskAction(this, callback, state) {
            @Override
            public void run() {
                TypeFilter.this.pushResult(TypeFilter.this.matches(type, filterCriteria));
            }
        });
    }

    /**
     * Ends asynchronous invocation of {@link #matchAsync} and returns the match result.
     *
     * @param handle Handle returned by {@link #matchAsync}.
     * @return {@code true} if filtered type has match results, otherwise -
     *         {@code false}.
     */
    public final boolean awaitMatch(TaskHandle handle) {
        // The invocation is ended through TaskRunner.endInvoke before the result is read, so the
        // value comes from the finished match.
        TaskRunner.endInvoke(this, handle);
        return TypeHelper.cast(peekResult(), boolean.class).booleanValue();
    }
}
