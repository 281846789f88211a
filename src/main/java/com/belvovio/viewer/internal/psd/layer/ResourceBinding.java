package com.belvovio.viewer.internal.psd.layer;

import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerGroupRegistry;

/**
 * Pairs an {@link Image3} with a {@link LayerGroupRegistry}.
 */
public final class ResourceBinding
{
	/**
	 * Both fields are final and set only through create. The references are stored as given,
	 * including null.
	 */
	private final Image3 source;
	private final LayerGroupRegistry options;

	/**
	 * Initializes new instance of {@link ResourceBinding} class.
	 *
	 * @param source  The image.
	 * @param options The options.
	 */
	private ResourceBinding(Image3 source, LayerGroupRegistry options)
	{
		this.source = source;
		this.options = options;
	}

	/**
	 * Creates new instance of {@link ResourceBinding} class.
	 *
	 * @param source  The image.
	 * @param options The options.
	 * @return The new instance.
	 */
	public static ResourceBinding create(Image3 source, LayerGroupRegistry options)
	{
		// This adds nothing beyond the private constructor; it is the only way to build an
		// instance.
		return new ResourceBinding(source, options);
	}
}
