package com.belvovio.viewer.internal.c.a.i.internal.tasks;

import com.belvovio.viewer.internal.c.a.i.asynctask.ProgressContext;
import com.belvovio.viewer.internal.c.a.i.asynctask.TaskFunction;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;

/**
 * Represents the class that runs function as an asynchronous operation.
 */
public class FunctionTask extends AsyncOperation {
    private final TaskFunction function;
    /**
     * Null until execute has returned from the function.
     */
    private Object result;

    /**
     * Creates a new instance of FunctionTask class.
     *
     * @param taskFunc The function that will be used to run asynchronous operation.
     */
    public FunctionTask(TaskFunction taskFunc) {
        if (taskFunc == null) {
            throw new ArgumentNullException("taskFunc", "task function is null.");
        }

        this.function = taskFunc;
    }

    @Override
    protected Object getResultValue() {
        return result;
    }

    @Override
    protected void execute(ProgressContext context) {
        synchronized (function) {
            // Locks the function object, so one function shared by several tasks is invoked one
            // call at a time. The result is stored inside that lock.
            result = function.invoke(context);
        }
    }
}
