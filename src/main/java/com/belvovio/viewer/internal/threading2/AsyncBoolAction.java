/*
 * Runs a subclass's execute with a state object and a boolean through TaskRunner. beginExecute
 * returns the AsyncResult from TaskRunner.run, and endExecute hands that result and this task to
 * TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncBoolAction extends AbstractResultTask {
  public abstract void execute(final Object state, final boolean signalled);
  
  public final AsyncResult beginExecute(Object state, boolean signalled, ScheduledAction scheduled) {
    // state is both the TaskAction's state and execute's first argument, and signalled is captured
    // and passed on unchanged.
    return TaskRunner.run(new TaskAction(this, scheduled, state) {
      @Override
      public void run() {
        AsyncBoolAction.this.execute(state, signalled);
      }
    });
  }
  
  public final void endExecute(AsyncResult ar) {
    TaskRunner.waitAndThrow(this, ar);
  }
}
