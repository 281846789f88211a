/*
 * Runs an action on a dedicated background thread that waits behind a gate event before executing
 * it; create returns the only implementation here. The constructor blocks until the worker thread
 * is running. pause and reset signal the gate, resume calls autoReset on it, and stop blocks the
 * caller on it. Disposal signals the gate, waits for the worker, and tears the gate down, guarded
 * by a completion tracker shared by all scopes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async2;

import com.belvovio.viewer.internal.c.a.pd.internal.async.CompletionState;
import com.belvovio.viewer.internal.c.a.pd.internal.async.Disposables;
import com.belvovio.viewer.internal.threading2.AsyncAction;
import com.belvovio.viewer.internal.c.a.pd.internal.threading2.ManualResetEvent;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.threading2.ResetEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.threading2.ResetEventImpl;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

public abstract class ResourceScope implements Disposable
{
	/**
	 * Shared by every scope; a release that runs while this tracker reports started returns at
	 * once without touching the gate or worker.
	 */
	private static final CompletionState tracker = Disposables.instance();

	public static ResourceScope create(final Action action)
	{
		return new ScopeImpl(action);
	}

	public abstract void pause();

	public abstract void resume();

	public abstract void stop();

	public abstract void reset();

	protected void release(boolean disposing)
	{
	}

	@Override
	public void dispose()
	{
		release(true);
		DisposeHelper.dispose(this);
	}

	private static class ScopeImpl extends ResourceScope
	{
		private ResetEvent gate = new ResetEventImpl(false);
		private ManagedThread worker;

		public ScopeImpl(final Action action)
		{
			// The one-element array lets the anonymous worker body reach the event created here.
			final ManualResetEvent[] done = new ManualResetEvent[]{new ManualResetEvent(false)};
			this.worker = new ManagedThread(new AsyncAction()
			{
				@Override
				public void execute(Object arg)
				{
					// Signaled before the gate wait, so the constructor's final wait returns once
					// the worker runs but before the action starts.
					done[0].set();
					gate.waitOne();
					action.execute(arg);
				}
			});
			// The worker takes the creating thread's priority and runs as a background thread.
			this.worker.setPriorityLevel(ManagedThread.current().getPriorityLevel());
			this.worker.setBackground(true);
			this.worker.start();
			done[0].waitOne();
		}

		@Override
		public void pause()
		{
			this.gate.set();
		}

		@Override
		public void resume()
		{
			this.gate.autoReset();
		}

		@Override
		public void stop()
		{
			this.gate.waitOne();
		}

		@Override
		public void reset()
		{
			this.gate.set();
		}

		@Override
		protected void release(boolean disposing)
		{
			if (tracker.isStarted())
				return;

			Disposable tracking = tracker.startFor(ResourceScope.class);
			try
			{
				// The gate is signaled first so a worker still blocked on it can go on and finish;
				// otherwise the join below could block.
				this.gate.set();
				// A thread that waited for its own end would never return, so a release running on
				// the worker itself skips the join.
				if (this.worker != ManagedThread.current())
				{
					this.worker.join();
				}
				this.gate.close();
				this.gate.dispose();
				// Once these are null, the other methods would dereference a null gate, so the
				// scope must not be used after disposal.
				this.gate = null;
				this.worker = null;
			} finally
			{
				if (tracking != null)
					tracking.dispose();
			}
		}
	}
}
