package com.belvovio.viewer.internal.cssvalue;

/**
 * Listener implementation that ignores every notification.
 */
public class NoOpListener implements PairOperands {
	/**
	 * Creates a new instance of the listener.
	 */
	public static PairOperands create() {
		// Each call returns a new stateless instance, so instances are interchangeable. Errors and
		// warnings sent to it are dropped.
		return new NoOpListener();
	}

	/**
	 * Ignores the reported error.
	 *
	 * @param failure The reported error.
	 */
	@Override
	public final void onError(AntiDiagonalPaintContext failure) {
	}

	/**
	 * Ignores the reported warning.
	 *
	 * @param failure The reported warning.
	 */
	@Override
	public final void onWarning(AntiDiagonalPaintContext failure) {
	}
}
