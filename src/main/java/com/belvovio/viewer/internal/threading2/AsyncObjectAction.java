/*
 * Wraps a subclass's one-argument execute in a TaskAction started by TaskRunner.run. The caller
 * keeps the returned AsyncResult and later passes it to endExecute, which calls
 * TaskRunner.waitAndThrow with this task.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncObjectAction extends AbstractResultTask {

  public abstract void execute(Object state);

  public final AsyncResult beginExecute(Object state, ScheduledAction scheduled) {

    return TaskRunner.run(new TaskAction(this, scheduled, state) {

      @Override
      public void run() {
        // Runs only when the TaskAction's run is invoked, with the same state object that was
        // given to the TaskAction.
        AsyncObjectAction.this.execute(state);

      }
    });
  }

  public final void endExecute(AsyncResult ar) {
    TaskRunner.waitAndThrow(this, ar);
  }
}
