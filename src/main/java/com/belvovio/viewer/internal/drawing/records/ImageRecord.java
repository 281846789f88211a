/*
 * Transform record holding an AffineMatrix image by reference, plus a test of header flag bit 13
 * (mask 0x2000); the setter accepts any value, including null.
 */
package com.belvovio.viewer.internal.drawing.records;

public class ImageRecord extends TransformRecord
{
	public ImageRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag13()
	{
		return isFlagSet(13);
	}

	private com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix image;

	public final com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix getImage()
	{
		return this.image;
	}

	public final void setImage(com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix value)
	{
		this.image = value;
	}

}
