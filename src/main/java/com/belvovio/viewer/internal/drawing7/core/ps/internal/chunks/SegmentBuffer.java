package com.belvovio.viewer.internal.drawing7.core.ps.internal.chunks;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.values.ValueBase;

/**
 Buffer for chunk data.
*/
public class SegmentBuffer extends ValueBase
{
	/**
	 Initializes a new instance of the {@link SegmentBuffer} class.
	*/
	public SegmentBuffer()
	{
		// Passes a fixed 37500 to the base value; the trailing note gives it as 37.5K.
		super(37500);//37.5K
	}

	/**
	 * The array is set and returned exactly as given, with no copy and no null check.
	 */
	private TiffTag[] segments;

	/**
	 Gets or sets the segments.
	*/
	public final TiffTag[] getSegments()
	{
		return segments;
	}
	/**
	 Gets or sets the segments.
	*/
	public final void setSegments(TiffTag[] value)
	{
		segments = value;
	}
}
