package com.belvovio.viewer.internal.core.runtime.system.lib.threading;

/**
 Signal event created with a waiter count of one, so a successful wait leaves the signal set. This class cannot be inherited.
*/
public final class AutoEvent extends SignalEvent {
	/**
	 * Initializes a new instance of the {@link AutoEvent} class with a Boolean
	 * value indicating whether to set the initial state to signaled.
	 * 
	 * @param initialState
	 *            true to set the initial state signaled; false to set the initial
	 *            state to nonsignaled.
	 */
	public AutoEvent(boolean initialState) {
		// Waiter count 1 stops clearSignal, so the signal stays set until reset is called.
		super(initialState, 1);
	}
}
