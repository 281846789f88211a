/*
 * Tracks an asynchronous operation's progress as bit flags in one atomic integer and lazily
 * creates a manual-reset wait handle that is signaled once bit 0x01 is set. isStarted and
 * isCompleted each test a single bit. cancel writes a state chosen by the calling thread and
 * signals the handle if one exists. dispose releases the handle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.async2;

import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.c.a.pd.internal.threading2.ManualResetEvent;
import com.belvovio.viewer.internal.threading2.WaitHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AsyncOperation implements Disposable, AsyncResult
{
	protected static final int STATE_IDLE = 0x00;
	protected static final int STATE_STARTED = 0x01;
	protected static final int STATE_DONE = 0x02;
	/**
	 * STATE_ACTIVE shares bit 0x01 with STATE_STARTED, and STATE_CANCELED (0x03) holds both the
	 * started and done bits, so a canceled operation reports both isStarted and isCompleted as
	 * true.
	 */
	protected static final int STATE_ACTIVE = 0x01;
	protected static final int STATE_CANCELED = 0x03;

	private final long startTicks;
	protected AtomicInteger state = new AtomicInteger(AsyncOperation.STATE_IDLE);
	private AtomicReference<ManualResetEvent> waitHandle = new AtomicReference<ManualResetEvent>();
	private Exception error;

	public AsyncOperation()
	{
		// Records the managed id of the constructing thread; cancel compares the calling thread
		// against it to choose its new state.
		this.startTicks = ManagedThread.current().getManagedThreadId();
	}

	@Override
	public WaitHandle getWaitHandle()
	{
		if (waitHandle.get() == null)
		{
			ManualResetEvent handle = new ManualResetEvent(false);
			// When callers race, only one event is installed; a losing caller closes its own event
			// and returns the winner's.
			if (!waitHandle.compareAndSet(null, handle))
			{
				handle.close();
			}
			// A handle created after the state already carries bit 0x01 would otherwise never be
			// signaled, because cancel only signals a handle that exists when it runs.
			if ((state.get() & STATE_ACTIVE) == STATE_ACTIVE)
			{
				waitHandle.get().set();
			}
		}
		return waitHandle.get();
	}

	@Override
	public Object getResult()
	{
		return null;
	}

	@Override
	public boolean isCompleted()
	{
		return (state.get() & STATE_DONE) == STATE_DONE;
	}

	@Override
	public boolean isStarted()
	{
		return (state.get() & STATE_STARTED) == STATE_STARTED;
	}

	public void cancel()
	{
		// From any other thread the state becomes 0x03 (started and done); on the constructing
		// thread it becomes only 0x01, so isCompleted stays false there.
		int newState = (startTicks != ManagedThread.current().getManagedThreadId())
				? STATE_CANCELED : STATE_STARTED;
		// If the old state already had bit 0x01, signaling is skipped, since getWaitHandle signals
		// any handle it creates for such a state. For example, an old state of 0 proceeds, while
		// an old state of 3 returns at once.
		if ((state.getAndSet(newState) & STATE_STARTED) == STATE_STARTED)
			return;
		if (waitHandle.get() != null)
		{
			waitHandle.get().set();
		}
	}

	public Exception getError()
	{
		return error;
	}

	public void setError(Exception error)
	{
		this.error = error;
	}

	protected void release(boolean disposing)
	{
		if (disposing)
		{
			Disposable andSet = waitHandle.getAndSet(null);
			if (andSet != null)
				andSet.dispose();
		}
	}

	@Override
	public void dispose()
	{
		release(true);
		DisposeHelper.dispose(this);
	}
}
