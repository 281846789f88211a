/*
 * Base for wait handles: a signaled flag guarded by lock, a count and a one-shot done latch.
 * Waiters block on lock until a subclass sets signaled and notifies them. After a wait, autoReset
 * clears the signal and installs a fresh latch when count is zero, so the handle then behaves as
 * auto-resetting.
 */
package com.belvovio.viewer.internal.c.a.n.internal.threading;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.layout4.system.exceptions.Threading.ThreadInterruptedException;

import java.util.concurrent.CountDownLatch;

public abstract class WaitHandleBase implements Disposable {
	// state information
	protected final Object lock = new Object();

	protected boolean signaled = false;
	protected int count = 0;
	private CountDownLatch doneLatch = null;

	protected final static Guid2 infinite = new Guid2((long) -1);

	private boolean disposed = false;

	/** Construction **/
	protected WaitHandleBase() {
		doneLatch = new CountDownLatch(1);
	}

	CountDownLatch getDoneLatch() {
		return doneLatch;
	}

	void setDoneLatch(CountDownLatch doneLatch) {
		this.doneLatch = doneLatch;
	}

	/**
	 * Releases this handle.
	 */
	public void disposeHandle() {
		dispose();
	}

	/**
	 * Marks this handle as disposed.
	 */
	@Override
	public void dispose() {
		disposed = true;
	}

	/**
	 * Waits until this handle is signaled.
	 */
	public boolean waitOne() {
		boolean ret = waitFor(-1, false);
		return ret;
	}

	/**
	 * timeout is in milliseconds: -1 waits without limit, and anything below -1 is rejected. The
	 * method returns true at once if the handle is already signaled.
	 */
	public boolean waitFor(int timeout, boolean exitContext) {
		if (timeout < -1) {
			throw new ArgumentOutOfRangeException(
					"timeout"); //$NON-NLS-1$
		}
		synchronized (lock) {
			// when not signaled, just wait for a signal
			int count = 0;
			if (!signaled) {
				try {
					if (timeout == -1) {
						// An unlimited wait keeps waiting until signaled is set, then reports true.
						while (!signaled) {
							lock.wait();
						}
						autoReset();
						return true;
					} else {
						if (timeout == 0) {
							// Object.wait(0) would wait forever, so a zero timeout becomes a 1 ms
							// wait.
							timeout = 1;
						}
						// This is a single timed wait, and the result is whatever signaled holds
						// on waking, so a timeout or a spurious wake-up with no signal returns
						// false.
						lock.wait(timeout);
						boolean ret = signaled;
						autoReset();
						return ret;
					}
				} catch (InterruptedException e) {
					throw new ThreadInterruptedException(e.getMessage());
				}
			} else {
				autoReset();
				return true;
			}
		}
	}

	private void autoReset() {
		synchronized (lock) {
			if (count == 0 && signaled) {
				signaled = false;
				setDoneLatch(new CountDownLatch(1));
			}
		}
	}

}
