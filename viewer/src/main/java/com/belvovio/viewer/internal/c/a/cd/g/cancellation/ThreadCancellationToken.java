/*
 * Gives each thread its own cancellation token, which getCurrent creates on that thread's first
 * call through the ThreadLocal's initial value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cancellation;

/**
 * Default <tt>CancellationToken</tt> implementation.
 */
public class ThreadCancellationToken implements CancellationToken {
	private static ThreadLocal<CancellationToken> current = new ThreadLocal<CancellationToken>() {

		protected CancellationToken createToken() {
			return new ThreadCancellationToken();
		}

		@Override
		protected CancellationToken initialValue() {
			return createToken();
		}
	};

	/**
	 * Volatile so a read on one thread sees a write made on another.
	 */
	private volatile boolean cancelled = false;

	/**
	 * Returns current <tt>CancellationToken</tt> instance.
	 */
	public static CancellationToken getCurrent() {
		return current.get();
	}

	public boolean isCancellationRequested() {
		return cancelled;
	}
}
