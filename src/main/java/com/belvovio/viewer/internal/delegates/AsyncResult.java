/*
 * Exposes the caller's state, a wait handle and a completion flag for an asynchronous operation.
 */
package com.belvovio.viewer.internal.delegates;

import com.belvovio.viewer.internal.core.common.runtime.delegates.threading.WaitHandle;

public interface AsyncResult
{
	Object getAsyncState();
	
	WaitHandle getAsyncWaitHandle();
	
	boolean isCompleted();
}
