package com.belvovio.viewer.internal.shaded.imaging.codecs.support.planar;

import java.awt.image.BufferedImage;

/**
 * Base for converters that read width x height samples per plane, stepping by stride per row, into
 * the image's byte buffer.
 */
public abstract class PlanarImageConverter
{			
	public final int width;
	public final int height;
	protected final BufferedImage image;
			
	protected PlanarImageConverter(int width, int height, BufferedImage image)
	{
		this.width = width;
		this.height = height;
		this.image = image;
	}

	/**
		@param planes - array of planes values. one plane will operate one image pixel component, e.g. R, G or B
		@param stride - single row width, e.g. plane buffer might contain more data then actual plane row
	*/
	public void convert(byte[][] planes, int stride)
	{
		writeRows(planes, stride);
	}
			
	/**
	 * Subclasses cast the raster to DataBufferByte and assume stride >= width.
	 */
	protected abstract void writeRows(byte[][] planes, int stride);
}
