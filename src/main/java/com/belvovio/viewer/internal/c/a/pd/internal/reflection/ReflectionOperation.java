package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * Асинхронная проверка применимости члена к объекту
 */
public abstract class ReflectionOperation extends AbstractResultTask {
    /**
     * isApplicable runs on a task, and its answer is pushed into this object, not into the
     * returned AsyncResult. endInvoke reads whatever was last pushed here.
     */
    public final AsyncResult beginInvoke(final MemberInfo member, final Object target, AsyncCallback callback,
                                         Object state) {
        return TaskRunner.run(new TaskAction(this, callback, state) {
            @Override
            public void execute() {
                ReflectionOperation.this.pushResult(ReflectionOperation.this.isApplicable(member, target));
            }
        });
    }

    public final boolean endInvoke(AsyncResult result) {
        // The wait must come before peekResult so the task has finished writing its result.
        TaskRunner.waitAndThrow(this, result);
        // The stored result is cast back to boolean.
        return TypeHelper.cast(peekResult(), boolean.class);
    }

    /**
     * Проверяет, применим ли член к объекту.
     * @param methodBase - проверяемый член
     * @param target - проверяемый объект. Может иметь значение null.
     * @return true, если член применим к объекту, иначе false.
     */
    public abstract boolean isApplicable(MemberInfo methodBase, Object target);
}
