package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

/** 
 Signal event created with a waiter count of zero, so a successful wait clears the signal. This class cannot be inherited.
*/
public final class ManualEvent extends SignalEvent {
	/**
	 * Initializes a new instance of the {@link ManualEvent} class with a Boolean
	 * value indicating whether to set the initial state to signaled.
	 * 
	 * @param initialState
	 *            true to set the initial state signaled; false to set the initial
	 *            state to nonsignaled.
	 */
	public ManualEvent(boolean initialState) {
		// Waiter count 0 lets clearSignal reset the flag and the latch after each successful wait.
		super(initialState, 0);
	}
}
