/*
 * Base for work handed to Scheduler: start wraps this task, state and location in a Source2 and
 * returns what schedule gives back; when run, it passes operand to the subclass's execute.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.common.port.runtime.system.tasks.Scheduler;
import com.belvovio.viewer.internal.common.port.runtime.system.tasks.Source2;

public abstract class DeferredTask extends ContextPolicies {
	public final PairOperandsB start(PairOperandsB operand, final DeferredTask state, final Object location)
	{
		return  Scheduler.schedule(new Source2(this, state, location) {
			@Override
			public void run() {
				DeferredTask.this.execute(operand);
			}
		});
	}

	public abstract void execute(PairOperandsB ex);

}
