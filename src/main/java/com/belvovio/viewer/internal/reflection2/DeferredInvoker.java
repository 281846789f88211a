/*
 * Runs resolveMember as a background task and lets the caller collect its MemberInfo2 later.
 * beginInvoke wraps the call in a TaskAction that pushes the resolved member as this delegate's
 * result, and starts it through TaskRunner. endInvoke blocks on the returned handle and then casts
 * what peekResult gives, so it expects a handle that came from beginInvoke.
 */
package com.belvovio.viewer.internal.reflection2;

import com.belvovio.viewer.internal.core.api.system.internal.resources2.MemberKey;
import com.belvovio.viewer.internal.core.api.system.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.api.system.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class DeferredInvoker extends Delegate {
    public abstract MemberInfo2 resolveMember(Object sender, MemberKey args);

    public final TaskHandle beginInvoke(Object target, MemberKey args, AsyncCallback callback, Object object) {
        return TaskRunner.run(new TaskAction(this, callback, object) {
            @Override
            public void execute() {
                // The target passed to beginInvoke arrives in resolveMember as its sender
                // argument.
                DeferredInvoker.this.pushResult(DeferredInvoker.this.resolveMember(target, args));
            }
        });
    }

    public final MemberInfo2 endInvoke(TaskHandle handle) {
        TaskRunner.waitFor(this, handle);
        return (MemberInfo2) peekResult();
    }
}
