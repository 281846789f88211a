package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

/**
 * A generic renderer - supports both applying of pixels and array manipulations.
 */
public interface CompositeHandler extends ListenerApplier, IntArrayApplier, Renderer
{
}
