package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

/**
 * Represents a runnable.
 */
public interface Runnable2
{
	/**
	 * Takes no arguments and returns nothing, like java.lang.Runnable.
	 */
	void run();
}
