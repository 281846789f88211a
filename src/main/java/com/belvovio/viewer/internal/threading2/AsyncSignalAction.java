/*
 * Wraps a subclass's one-argument execute so that beginExecute can start it through TaskRunner.run
 * and endExecute can wait on the returned AsyncResult through TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.threading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class AsyncSignalAction extends AbstractResultTask {
  /**
   * TaskScheduler.submit calls this directly on an executor thread without beginExecute, so it
   * must work without TaskRunner's wrapping.
   */
  public abstract void execute(final Object state);
  
  public final AsyncResult beginExecute(Object state, ScheduledAction scheduled) {
    return TaskRunner.run(new TaskAction(this, scheduled, state) {
      @Override
      public void run() {
        AsyncSignalAction.this.execute(state);
      }
    });
  }
  
  public final void endExecute(AsyncResult ar) {
    TaskRunner.waitAndThrow(this, ar);
  }
}
