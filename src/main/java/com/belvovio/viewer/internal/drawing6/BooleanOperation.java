/*
 * A Delegate whose subclass supplies evaluate; the boolean result can be computed as a task and
 * read back through the delegate's result storage.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.i.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

/**
 * Represents delegate for boolean result.
 */
public abstract class BooleanOperation extends Delegate
{
    public abstract boolean evaluate();

    /**
     * Wraps evaluate in a TaskAction started by TaskRunner.run; the task stores the outcome with
     * pushResult.
     */
    public final TaskHandle createOperation(AsyncCallback callback, Object state)
    {
        return TaskRunner.run(new TaskAction(this, callback, state)
        {
            public void run()
            {
                BooleanOperation.this.pushResult(BooleanOperation.this.evaluate());
            }
        });
    }

    /**
     * After TaskRunner.run(this, handle) returns, it reads the stored result and unboxes it, so a
     * Boolean must be present by then.
     */
    public final boolean execute(TaskHandle handle)
    {
        TaskRunner.run(this, handle);
        return (Boolean) peekResult();
    }
}
