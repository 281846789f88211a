package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

/**
 * A receiver of a {@link PixelSource}.
 */
public interface ListenerApplier
{
	/**
	 * CompositeHandler inherits this alongside IntArrayApplier's apply overload.
	 */
	void apply(PixelSource source);
}
