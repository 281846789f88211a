/*
 * Base class for running a ScheduledTask through TaskRunner. schedule wraps the subclass's execute
 * in a TaskAction and passes it to TaskRunner.run, returning an AsyncResult; await takes that
 * result back and passes it, together with this instance, to TaskRunner.waitAndThrow.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.events2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

public abstract class ScheduledTaskAction extends AbstractResultTask
{

    public abstract void execute( Object state, ScheduledTask task );

    public final AsyncResult schedule( final Object state, final ScheduledTask task, final ScheduledAction action, final Object asyncState )
    {
        // state and task are captured by the anonymous class and reach execute unchanged when
        // TaskRunner invokes it.
        return TaskRunner.run( new TaskAction( this, action, asyncState )
        {

            @Override
            public void invoke()
            {
                ScheduledTaskAction.this.execute( state, task );
            }
        } );
    }

    public final void await( AsyncResult asyncResult )
    {
        TaskRunner.waitAndThrow( this, asyncResult );
    }
}
