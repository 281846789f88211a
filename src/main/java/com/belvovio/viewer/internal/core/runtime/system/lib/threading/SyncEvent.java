/*
 * Holds the signaled flag and the waiter count used by the event classes, both guarded by
 * stateLock. waitFor returns at once when signaled and otherwise waits on stateLock for a notify
 * or a timeout. Afterwards the signal is cleared only when the waiter count is zero.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ThreadInterruptedException;
import com.belvovio.viewer.internal.core.runtime.system.lib.util.Disposable;
import com.belvovio.viewer.internal.core.runtime.system.lib.util.TimeSpan;

import java.util.concurrent.CountDownLatch;

// Base class for wait handles backed by a monitor and a CountDownLatch.
public abstract class SyncEvent implements Disposable {
	protected final Object stateLock = new Object();

	protected boolean signaled = false;

	protected int waiters = 0;

	private CountDownLatch latch = null;

	CountDownLatch getLatch() {
		return latch;
	}

	void setLatch(CountDownLatch value) {
		latch = value;
	}

	protected static final TimeSpan infiniteTimeout = new TimeSpan(-1L);

	protected SyncEvent() {
		super();

		latch = new CountDownLatch(1);

	}
	private boolean disposed = false;

	public void close() {
		dispose();
	}

	@Override
	public void dispose() {
		disposed = true;
	}



	public boolean waitForever() {
		return waitFor(-1, false);
	}


	public boolean waitFor(int millisecondsTimeout, boolean exitContext) {
		if (millisecondsTimeout < -1)
			throw new ArgumentOutOfRangeException("timeout");

		boolean result = false;
		synchronized (stateLock) {
			if (signaled) {
				clearSignal();
				result = true;
			} else {

				try {
					if (millisecondsTimeout == -1) {
						stateLock.wait();
						clearSignal();
						result = true;
					} else {
						// A timeout of 0 becomes 1 ms, because Object.wait(0) would wait with no
						// limit.
						stateLock.wait(millisecondsTimeout == 0 ? 1
						        : millisecondsTimeout);
						// After a timed wait the result is the flag itself, so a timeout with no
						// set returns false.
						boolean state = signaled;
						clearSignal();
						result = state;
					}
				} catch (InterruptedException e) {
					throw new ThreadInterruptedException(e.getMessage());
				}
			}
		}
		return result;
	}

	// Clears the signal after a wait when no waiters are registered.
	private void clearSignal() {
		synchronized (stateLock) {
            if (waiters == 0) {
                if (signaled) {
                	signaled = false;
                	// A fresh latch replaces the counted-down one, so the next set has a latch to
                	// count down.
                	setLatch(new CountDownLatch(1));
                }
            }
        }
	}

}
