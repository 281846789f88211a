/*
 * Forwards each ScanlineFilter call to a wrapped ColorTransform, passing copies of the source
 * region and of both offsets.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpegio;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;

class ImageSinkAdapter implements ScanlineFilter
{
	private final ColorTransform target;

	public ImageSinkAdapter(ColorTransform target)
	{
		this.target = target;
	}

	@Override
	public void process(ColorModelSource source, byte[] block, Point2 sourceOffset, Point2 destOffset)
	{
		// The byte block is dropped here, and null is passed in its place.
		target.process(source.copy(), null, sourceOffset.copy(), destOffset.copy());
	}
}
