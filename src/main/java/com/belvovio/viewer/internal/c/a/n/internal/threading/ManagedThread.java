/*
 * Wraps a Java thread with a state code, a lazily chosen culture and a name taken from a static
 * counter. The public constructor builds an unstarted thread whose runnable stores this wrapper in
 * a ThreadLocal before running the body, so current() called inside the body returns it. On any
 * other thread, current() wraps the running thread once and caches that wrapper. sleep() and
 * interrupt() rethrow JDK exceptions as this library's types.
 */
package com.belvovio.viewer.internal.c.a.n.internal.threading;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.AbstractValue;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.disposable.DisposableBase;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.layout4.system.exceptions.Threading.ThreadInterruptedException;
import com.belvovio.viewer.internal.layout4.system.exceptions.Threading.ThreadStateException;

import java.util.Locale;

public final class ManagedThread extends DisposableBase {

	private Thread thread;

	// globalization
	private CultureInfo2 currentCulture;
	private CultureInfo2 defaultCulture;
	private int apartmentState = 2; // Unknown

	private boolean daemon = false;
	private String name;
	/**
	 * Starts as 8 (unstarted). start() sets it to 0, and interrupt() sets it to 16.
	 */
	private int threadState = 8; // Unstarted

	private Object stateLock = new Object();
	private Object stateObject = null;
	private boolean aborted = false;
	private static int threadCount = 0;

	// this ThreadLocal is used to return the ManagedThread instance where
	// ManagedThread.current() is called within the threaded code.
	private volatile static ThreadLocal<ManagedThread> currentThread = new ThreadLocal<ManagedThread>();

	private volatile static ThreadLocal<Object> currentStateObject = new ThreadLocal<Object>();

	private AbstractValue startDelegate;

	private ManagedThread(Thread thread) {
		this.thread = thread;
		this.name = thread.getName();
	}

	public ManagedThread(final ItemCollection3 start) {

		if (start == null) {
			throw new ArgumentNullException(
					"Null ThreadStart");
		}

		// The given body is wrapped in a forwarding ItemCollection3, and that wrapper is both what
		// the thread runs and what startDelegate holds.
		ItemCollection3 startDelegate = new ItemCollection3() {
			@Override
			public void run() {
				start.run();
			}
		};
		this.startDelegate = startDelegate;

		thread = createThread(startDelegate);
	}

	private Thread createThread(final ItemCollection3 start) {
		// The new thread joins the thread group of whichever thread constructs this object.
		return new Thread(getThreadGroup3(), new Runnable() {
			@Override
			public void run() {
				// This is set before the body runs, so every current() call inside the body finds
				// this wrapper instead of making a new one.
				currentThread.set(ManagedThread.this);
				start.run();
			}
		}, nextThreadName());
	}

	/** get current thread */
	public static ManagedThread current() {
		ManagedThread managed = currentThread.get();
		if (managed == null) {
			// Reached on the first call from a thread not started through this class; the wrapper
			// takes that thread's name.
			managed = new ManagedThread(Thread.currentThread());
			currentThread.set(managed);
		}
		return managed;
	}

	private ThreadGroup getThreadGroup3() {
		return Thread.currentThread().getThreadGroup();
	}

	private String nextThreadName() {
		synchronized (stateLock) {
			threadCount++;
		}
		return StringUtils.format(
				"{0}_{1}", new Object[] { getThreadGroup3(), Integer.valueOf(threadCount) }); //$NON-NLS-1$$
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public void interrupt() {
		try {
			// The state becomes 16 before the interrupt is sent, and a JDK SecurityException is
			// rethrown as the library's SecurityException.
			threadState = 16;

			thread.interrupt();
		} catch (SecurityException e) {
			throw new com.belvovio.viewer.internal.layout4.system.exceptions.SecurityException(
					e.getMessage());
		}
	}

	public static void sleep(int millisecondsTimeout) {
		// -1 means sleep without limit, and anything below -1 is rejected.
		if (millisecondsTimeout < -1) {
			throw new ArgumentOutOfRangeException(
					"timeout"); //$NON-NLS-1$
		}

		try {
			current().threadState |= 32; // WaitSleepJoin

			if (millisecondsTimeout == -1) {
				Thread.sleep(Long.MAX_VALUE);
			} else {
				Thread.sleep(millisecondsTimeout);
			}

			current().threadState ^= 32; // not WaitSleepJoin

		} catch (SecurityException e) {
			throw new com.belvovio.viewer.internal.layout4.system.exceptions.SecurityException(
					e.getMessage());
		} catch (InterruptedException e) {
			throw new ThreadInterruptedException(e.getMessage());
		}
	}

	public void start() {

		try {
			if (aborted) {
				throw new ThreadStateException("Thread was aborted"); //$NON-NLS-1$
			}

			// A thread that is still running cannot be started again.
			if (thread.isAlive()) {
				throw new ThreadStateException();
			}

			thread.checkAccess();

			thread.start();

			threadState = 0;
		} catch (IllegalThreadStateException ex) {
			throw new ThreadStateException(ex.getMessage());
		}
	}

	public void setCurrentCulture(CultureInfo2 value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		if (value.isNeutralCulture()) {
			throw new NotSupportedException(
					"Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture");
		}
		this.currentCulture = value;
	}

	public CultureInfo2 getCurrentCulture() {
		// Resolved on first read and then cached: the process-wide default thread culture if one
		// is set, otherwise a culture built from the JVM default locale.
		if (currentCulture == null) {
			currentCulture = CultureInfo2.defaultThreadCurrentCulture == null ? CultureInfo2.fromLocale(Locale.getDefault())
					: CultureInfo2.defaultThreadCurrentCulture;
		}
		return currentCulture;
	}

	public CultureInfo2 getDefaultCulture() {
		if (defaultCulture == null) {
			defaultCulture = CultureInfo2.getDefaultCulture();
		}
		return defaultCulture;
	}

}
