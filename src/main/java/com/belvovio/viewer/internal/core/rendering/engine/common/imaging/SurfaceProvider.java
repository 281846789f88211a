package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteSettings;

/**
 * Represents an object that provides a surface.
 */
public interface SurfaceProvider
{
	/**
	 * The surface comes back as a ByteSettings instance.
	 */
	ByteSettings getSurface();
}
