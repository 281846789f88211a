/*
 * Runs an action as a task that becomes the calling thread's current context while it executes. It
 * reports start, error and completion to subscribed observers and keeps extra flags in the
 * inherited atomic state. Each context records the context that was current at its construction as
 * its parent, and getStageCode falls back to that parent when no stage is attached. execute sets
 * the executing flag and runs the body. Unless the body cleared the state, it then cancels the
 * inherited operation, which signals its wait handle, and notifies completion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.ActionObserver;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Observable;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Observer;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ValueWatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SeedProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;

import java.util.concurrent.atomic.AtomicReference;

public class TaskContext extends AsyncOperation implements Observable<TaskContext>, Disposable
{
	/**
	 * These bits sit above the base class's 0x01 and 0x02, so both sets share one state integer.
	 */
	private static final int FLAG_EXECUTING = 4;
	private static final int FLAG_CANCELED = 8;
	@ThreadStatic
	private static final ThreadLocal<TaskContext> currentContext = new ThreadLocal<TaskContext>();
	private static long instanceCounter;
	private final long threadId;
	private Action body;
	private GenericList<Subscription> subscriptions;
	private Dictionary<String, Object> properties = new Dictionary<String, Object>();
	private TaskContext parent;
	private long contextId;
	private ExecutionStage stage;

	public TaskContext(final Action action)
	{
		this.body = action;
		this.threadId = SeedProvider.getProcessId();
		this.subscriptions = new GenericList<Subscription>();
		// A static counter gives each context a sequential id starting at 1.
		this.setContextId(TaskContext.instanceCounter += 1L);
		// The parent is captured at construction, not at execution: it is whatever context the
		// constructing thread was running then.
		this.parent = current();
	}

	/**
	 * Creates a chained Task.
	 */

	public TaskContext(Action... actions)
	{
		this((Action) null);
		final ItemSequence items = new ItemSequence(ArrayUtil.toList(ArrayUtil.wrap((Object) actions)));
		// Runs the queued actions in order, passing each this context, and skips the rest once the
		// executing bit is cleared. For example, an action that calls reset sets the state to 0
		// and ends the chain, while markCanceled turns 4 into 12, which keeps bit 4, so the chain
		// goes on.
		this.body = new Action()
		{
			@Override
			public void execute(Object arg)
			{
				while (items.size() != 0)
				{
					((Action) items.dequeue()).execute(TaskContext.this);
					if ((state.get() & FLAG_EXECUTING) == 0)
						break;
				}
			}
		};
	}

	public static TaskContext current()
	{
		return currentContext.get();
	}

	public long getThreadId()
	{
		return this.threadId;
	}

	public long getContextId()
	{
		return this.contextId;
	}

	private void setContextId(long contextId)
	{
		this.contextId = contextId;
	}

	public int getStageCode()
	{
		// Uses this context's own stage first, then the parent chain, and returns 0 when no stage
		// is attached anywhere.
		if (this.stage != null)
			return this.stage.getCode();
		if (this.parent != null)
			return this.parent.getStageCode();
		return 0;
	}

	public boolean isCanceled()
	{
		return (state.get() & FLAG_CANCELED) == FLAG_CANCELED;
	}

	public AsyncResult execute()
	{
		// The holder gives ValueWatcher a reader and a writer for this thread's current-context
		// slot, plus this context. It is disposed in finally, even when the body throws an Error
		// that the catch does not handle.
		Disposable holder = new ContextHolder(this);
		try
		{
			try
			{
				// This overwrites every earlier bit, so cancellation or completion flags from a
				// previous run are cleared.
				state.set(FLAG_EXECUTING);
				this.notifyStart();
				this.body.execute(this);
			} catch (Exception e)
			{
				this.setError(e);
				this.notifyError(e);
			}
			// A body that called reset leaves the state at 0, which skips both cancel and the
			// completion notice. Otherwise, for example, a state of 4 has no 0x01 bit, so cancel
			// goes ahead, writes 1 or 3, and signals any wait handle.
			if (state.get() != 0)
			{
				cancel();
				this.notifyComplete();
			}
			return this;
		} finally
		{
			if (holder != null)
				holder.dispose();
		}
	}

	public void reset()
	{
		state.set(0);
	}

	public void markCanceled()
	{
		// ORs in the canceled bit and keeps the others, so 4 becomes 12.
		state.set(state.get() | 0x8);
	}

	public void runStage()
	{
		// Requires an attached stage; stage is null until ExecutionStage.attach runs, and again
		// after disposal.
		this.stage.execute(this);
	}

	@Override
	public Disposable subscribe(Observer<TaskContext> observer)
	{
		Subscription subscription = new Subscription(this, observer);
		subscriptions.addItem(subscription);
		return subscription;
	}

	public Disposable listen(final Observer<TaskContext> observer)
	{
		final Disposable[] subscription = new Disposable[]{null};
		// The array lets the completion callback dispose the subscription that subscribe returns
		// only after the callback is built. On completion the observer is told first and then
		// detached, so each listen delivers at most one completion.
		return (subscription[0] = subscribe(ActionObserver.of(new Action<TaskContext>()
		{
			@Override
			public void execute(TaskContext context)
			{
				observer.onNext(context);
			}
		}, new Action<Exception>()
		{
			@Override
			public void execute(Exception e)
			{
				observer.onError(e);
			}
		}, new Action()
		{
			@Override
			public void execute(Object arg)
			{
				observer.onCompleted();
				subscription[0].dispose();
			}
		})));
	}

	private void unsubscribe(Subscription subscription)
	{
		subscriptions.removeItem(subscription);
	}

	private void notifyStart()
	{
		// Iterates a snapshot so observers can dispose subscriptions during the callback; the null
		// check skips any that were disposed earlier in the same loop.
		for (Subscription subscription : subscriptions.toArray(new Subscription[0]))
		{
			if (subscription.getObserver() != null)
				subscription.getObserver().onNext(this);
		}
	}

	private void notifyError(Exception e)
	{
		for (Subscription subscription : subscriptions.toArray(new Subscription[0]))
		{
			if (subscription.getObserver() != null)
				subscription.getObserver().onError(e);
		}
	}

	private void notifyComplete()
	{
		for (Subscription subscription : subscriptions.toArray(new Subscription[0]))
		{
			if (subscription.getObserver() != null)
				subscription.getObserver().onCompleted();
		}
	}

	public void setProperty(String name, Object value)
	{
		this.properties.set_Item(name, value);
	}

	public Object getProperty(String name)
	{
		// A missing key and a key stored with a null value both return null.
		if (this.properties.containsKey(name))
			return this.properties.get_Item(name);
		return null;
	}

	@Override
	protected void release(boolean disposing)
	{
		if (disposing)
		{
			// The list is copied because each dispose removes its own subscription from it.
			Subscription[] subscriptionsCopy = this.subscriptions.toArray(new Subscription[0]);
			for (Subscription subscription : subscriptionsCopy)
			{
				subscription.dispose();
			}
			this.parent = null;
			this.body = null;
			this.stage = null;
		}
		super.release(disposing);
	}

	public static abstract class ExecutionStage
	{
		public static final int STAGE_INIT = 1;
		public static final int STAGE_QUEUED = 2;
		public static final int STAGE_RUNNING = 3;
		public static final int STAGE_WAITING = 4;
		public static final int STAGE_COMPLETED = 5;
		public static final int STAGE_FAILED = 6;
		private int stageCode;

		protected ExecutionStage(int code)
		{
			this.setCode(code);
		}

		public int getCode()
		{
			return this.stageCode;
		}

		private void setCode(int code)
		{
			this.stageCode = code;
		}

		/**
		 * Replaces any stage the context already had; getStageCode and runStage read this field.
		 */
		public void attach(TaskContext context)
		{
			context.stage = this;
		}

		public abstract void execute(TaskContext context);
	}

	private static final class Subscription implements Disposable
	{
		private AtomicReference<Observer<TaskContext>> observer = new AtomicReference<Observer<TaskContext>>();
		private TaskContext owner;

		public Subscription(TaskContext owner, Observer<TaskContext> observer)
		{
			this.owner = owner;
			this.observer.set(observer);
		}

		@Override
		public void dispose()
		{
			// Only the first dispose unsubscribes; later calls find null and return.
			if (observer.getAndSet(null) == null)
				return;
			owner.unsubscribe(this);
			owner = null;
		}

		public Observer<TaskContext> getObserver()
		{
			return observer.get();
		}
	}

	private static class ContextHolder extends ValueWatcher<TaskContext>
	{
		public ContextHolder(TaskContext context)
		{
			super(new AsyncFunc0()
			{
				public TaskContext get()
				{
					return currentContext.get();
				}

				@Override
				public Object invoke()
				{
					return get();
				}
			}, new Action<TaskContext>()
			{
				@Override
				public void execute(TaskContext context)
				{
					currentContext.set(context);
				}
			}, context);
		}
	}
}
