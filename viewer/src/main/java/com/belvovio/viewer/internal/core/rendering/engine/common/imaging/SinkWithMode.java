package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

/**
 * An abstract sink of bytes extending {@link ByteSink} that can be given a level and finished.
 */
public interface SinkWithMode extends ByteSink
{
	/**
	 * Adds level setting and finishing to ByteSink's write.
	 */
	void setLevel(int value);

	void finish();
}
