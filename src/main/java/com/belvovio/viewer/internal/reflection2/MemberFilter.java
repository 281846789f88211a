package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.compat.dotnet.system.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Represents the method that defines a set of criteria and determines whether
 * the specified member meets those criteria.
 */
public abstract class MemberFilter extends Delegate {
    /**
     * When overridden in a derived class, returns a value that indicates whether
     * the specified member meets some specific criteria.
     *
     * @param member         Current Member instance
     * @param filterCriteria An object that contains the search criteria, or
     *                       {@code null}
     * @return A value indicating whether the specified member meets some specific
     *         criteria.
     */
    public abstract boolean matches(MemberInfo member, Object filterCriteria);

    /**
     * Asynchronously determines whether the specified member meets the search
     * criteria.
     *
     * @param member         Current Member instance
     * @param filterCriteria The search criteria.
     * @param callback       The optional asynchronous callback, to be called when the
     *                       method is complete. Can be {@code null}.
     * @param state          A user-provided object that distinguishes this particular
     *                       asynchronous call from others. Can be {@code null}.
     * @return A handle that references the invocation.
     */
    public final TaskHandle matchAsync(final MemberInfo member, final Object filterCriteria,
                                       AsyncCallback callback, Object state) {
        // The match runs as a task. Its boolean result is stored on this delegate with pushResult,
        // where awaitMatch reads it back.
        return TaskRunner.run(new TaskAction(this, callback, state) {
            @Override
            public void run() {
                MemberFilter.this.pushResult(MemberFilter.this.matches(member, filterCriteria));
            }
        });
    }

    /**
     * The invocation is ended through TaskRunner.endInvoke before the result is read, so the value
     * comes from the finished match. The stored result is cast to boolean.
     */
    public final boolean awaitMatch(TaskHandle handle) {
        TaskRunner.endInvoke(this, handle);
        return TypeHelper.cast(peekResult(), boolean.class).booleanValue();
    }
}
