/*
 * Wraps the gamut test in an asynchronous call pair. mapAsync queues isInGamut on TaskRunner and
 * stores its boolean through pushResult. runMapping takes the handle mapAsync returned, waits with
 * endInvoke, then reads that result with peekResult.
 */
package com.belvovio.viewer.internal.components.common.core.internal.gamut;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.components.common.core.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.components.common.core.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public abstract class GamutTester extends Delegate {
    /**
     * Package-private, so only classes in this package can subclass it.
     */
    GamutTester() {
    }

    public abstract boolean isInGamut(float[] labValue);

    public final TaskHandle mapAsync(final float[] value, AsyncCallback callback, Object state) {
        return TaskRunner.beginInvoke(new TaskAction<Object>(this, callback, state) {
            @Override
            public void run() {
                GamutTester.this.pushResult(GamutTester.this.isInGamut(value));
            }
        });
    }

    public final boolean runMapping(TaskHandle asyncResult) {
        TaskRunner.endInvoke(this, asyncResult);
        return TypeHelper.cast(peekResult(), boolean.class).booleanValue();
    }
}
