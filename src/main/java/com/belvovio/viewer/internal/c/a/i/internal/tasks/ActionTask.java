package com.belvovio.viewer.internal.c.a.i.internal.tasks;

import com.belvovio.viewer.internal.c.a.i.asynctask.ProgressContext;
import com.belvovio.viewer.internal.c.a.i.asynctask.TaskAction;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;

/**
 * Represents the class that runs action as an asynchronous operation.
 */
public class ActionTask extends AsyncOperation {
    private final TaskAction action;

    /**
     * Creates a new instance of ActionTask class.
     *
     * @param taskAction The action that will be used to run asynchronous operation.
     */
    public ActionTask(TaskAction taskAction) {
        // Rejected here so execute never runs with a null action.
        if (taskAction == null) {
            throw new ArgumentNullException("taskAction", "task action is null.");
        }

        this.action = taskAction;
    }

    @Override
    protected Object getResultValue() {
        // An action yields no value, so a successful getResult returns null.
        return null;
    }

    @Override
    protected void execute(ProgressContext context) {
        // Locks the action object, so one action shared by several tasks runs one call at a time.
        synchronized (action) {
            action.run(context);
        }
    }
}
