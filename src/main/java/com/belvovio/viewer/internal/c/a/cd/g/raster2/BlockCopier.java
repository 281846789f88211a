package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Copies data blocks between color spaces.
 */
public interface BlockCopier
{
	/**
	 * Copies a block from the source buffer to the destination buffer.
	 * 
	 * @param colorSpace
	 *            The source color space.
	 * @param buffer
	 *            The source buffer.
	 * @param offset
	 *            The offset.
	 * @param count
	 *            The count.
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 * @param destinationColorSpace
	 *            The destination color space.
	 * @param destinationBuffer
	 *            The destinationBuffer.
	 * @param destinationIndex
	 *            The destinationIndex.
	 * @return The int.
	 */
	int copyBlock(ColorSpace2 colorSpace, byte[] buffer, int offset, int count, int width, int height,
			ColorSpace2 destinationColorSpace, byte[] destinationBuffer, int destinationIndex);
}
