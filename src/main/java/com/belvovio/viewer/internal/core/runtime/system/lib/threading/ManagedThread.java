/*
 * Wraps a Java thread with a name, a bit-flag state and culture settings, and links each running
 * thread to its wrapper through a thread-local. The public constructor builds a new thread around
 * a Task, and that thread's runnable registers the wrapper before running the task. current()
 * lazily wraps whichever thread calls it when no wrapper is registered. A thread made here must be
 * started with start(); interrupt and sleep update the state flags, and the culture getters
 * refresh from the current locale.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.AccessDeniedException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ThreadInterruptedException;
import com.belvovio.viewer.internal.core.runtime.system.exceptions.ThreadStateException;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.c.a.t.b.lifecycle.ResourceBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.c.a.t.b.arrays.LocaleHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.runtime.system.lib.util.StringHelper;

import java.util.Locale;

public final class ManagedThread extends ResourceBase {

	private Thread thread;

	private CultureData culture;
	private CultureData uiCulture;
	private int priority = 2;
	private boolean suspended = false;
	private String name;

	// Bit flags describing the state of the thread
	private int state = 8;

	private final Object counterLock = new Object();

	private Object pendingState = null;

	private boolean aborted = false;

	/**
	 * Shared by all instances and incremented under counterLock to number generated thread names.
	 */
	private static int threadCounter = 0;

	/**
	 * Holds the wrapper for the running thread; it is set when a created thread begins to run, or
	 * on the first current() call.
	 */
	private static final ThreadLocal<ManagedThread> currentThreadLocal = new ThreadLocal<ManagedThread>();
	private static final ThreadLocal<Object> currentValueLocal = new ThreadLocal<Object>();

	private ManagedThread(Thread toWrap) {
		thread = toWrap;
		this.name = toWrap.getName();
	}

	public ManagedThread(final Task start) {
		super();
		if (start == null)
			throw new ArgumentNullException("Null ThreadStart");
		Task wrapped = new Task() {
			@Override
			public void execute() {
				start.execute();
			}
		};
		threadStart = wrapped;
		this.thread = createThread(wrapped);
	}

	private Delegate threadStart;

	private Thread createThread(final Task start) {
		return new Thread(threadGroup(), new Runnable() {
			@Override
			public void run() {
				// The wrapper is registered before the task runs, so current() inside the task
				// returns this instance instead of creating another.
				currentThreadLocal.set(ManagedThread.this);
				start.execute();
			}
		}, nextThreadName());
	}

	public static ManagedThread current() {
		ManagedThread localThread = currentThreadLocal.get();
		if (localThread == null)
			currentThreadLocal.set((localThread = new ManagedThread(
			        Thread.currentThread())));
		return localThread;
	}

	private ThreadGroup threadGroup() {
		return Thread.currentThread().getThreadGroup();
	}

	private String nextThreadName() {
		synchronized (counterLock) {
			threadCounter++;
		}
		// The name joins the caller's thread group and the counter with an underscore, so the
		// third name made ends in _3.
		return StringHelper.format("{0}_{1}", new Object[]{threadGroup(), threadCounter});
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public void interrupt() {
		try {
			state = 16;
			thread.interrupt();
		} catch (SecurityException e) {
			throw new AccessDeniedException(e.getMessage());
		}
	}

	/**
	 * A timeout of -1 sleeps for Long.MAX_VALUE milliseconds, anything below -1 is rejected, and
	 * an interruption is rethrown as ThreadInterruptedException.
	 */
	public static void sleep(int millisecondsTimeout) {
		if (millisecondsTimeout < -1)
			throw new ArgumentOutOfRangeException("timeout");
		try {
			// Set the sleeping flag in the current state
			current().state |= 0x20;
			if (millisecondsTimeout == -1) {
				Thread.sleep(Long.MAX_VALUE);
			} else {
				Thread.sleep(millisecondsTimeout);
			}
			// Clear the sleeping flag from the current state
			current().state ^= 0x20;
		} catch (SecurityException e) {
			throw new AccessDeniedException(e.getMessage());
		} catch (InterruptedException e) {
			throw new ThreadInterruptedException(e.getMessage());
		}
	}

	public void start() {
		try {
			if (aborted)
				throw new ThreadStateException("Thread was aborted");
			// A running thread cannot be started again; a finished one passes this check, and
			// Thread.start then throws, which becomes ThreadStateException below.
			if (thread.isAlive())
				throw new ThreadStateException();
			thread.checkAccess();
			thread.start();
			state = 0;
		} catch (IllegalThreadStateException e) {
			throw new ThreadStateException(e.getMessage());
		}
	}


	public void setCulture(CultureData value) {
		if (value == null)
			throw new ArgumentNullException("value");
		culture = value;
		Locale.setDefault(CultureData.toLocale(value));
	}


	public CultureData getCulture() {
		// The cached culture is replaced whenever its locale no longer equals the current locale,
		// so a default locale changed elsewhere is picked up.
		if (culture == null || !ObjectUtils.equals(CultureData.toLocale(culture), LocaleHelper.currentLocale()))
			culture = CultureData.fromLocale(LocaleHelper.currentLocale());
		return culture;
	}

	public CultureData getUICulture() {
		if (uiCulture == null)
			uiCulture = CultureData.currentUI();
		return uiCulture;
	}
}
