package com.belvovio.viewer.internal.c.a.cd.g.cancellation;

/**
 * Allows to know if the current operation is canceled.
 */
public interface CancellationToken {
	/**
	 * Polled by long-running work; true means the operation should stop.
	 */
	boolean isCancellationRequested();
}
