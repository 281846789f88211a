package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * Represents a function that uses a task to load the result asynchronously.
 */
public abstract class DeferredFunction<T, TResult> extends AbstractResultTask {
    /**
     * Evaluates the function using an argument.
     *
     * @param argument The argument to evaluate.
     * @return The evaluation result.
     */
    public abstract TResult evaluate(final T argument);

    /**
     * Schedules a task whose result is the evaluation of the function for the argument.
     *
     * @param argument         The argument to evaluate in the task.
     * @param callback         An optional method to run after the task finishes.
     * @param asyncState       An optional object used to identify the task.
     * @return The task.
     */
    public AsyncResult scheduleEvaluate(final T argument, final ScheduledAction callback, final Object asyncState) {
        // The task calls evaluate and stores its value with pushResult on this instance. run reads
        // the value back from this instance, not from the task.
        return TaskRunner.run(new TaskAction(this, callback, asyncState) {
            @Override
            public void execute() {
                DeferredFunction.this.pushResult(DeferredFunction.this.evaluate(argument));
            }
        });
    }

    /**
     * Waits for the task and returns the result of the evaluation.
     *
     * @param task The task to wait for.
     * @return The result of the evaluation of the function.
     */
    public TResult run(AsyncResult task) {
        // waitAndThrow blocks until the task ends and rethrows its failure, so peekResult is
        // reached only after the task has finished.
        TaskRunner.waitAndThrow(this, task);
        return (TResult) peekResult();
    }
}
