/*
 * Wraps a bitmap header, a stream container and an optional palette, and maps a pixel rectangle
 * onto byte positions within the stored image rows. readRowRange turns the rectangle's left and
 * right edges into a starting byte, a leading bit remainder and a byte span. It then moves the
 * offset to the rectangle's top row and returns a signed row step, so callers can walk rows in
 * either storage order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;

public class ImageStreamReader extends DisposableResource {
	private final StreamContainer2 streamContainer;
	private final ColorPalette2 stream;
	private final BmpHeader imageHeader;

	protected ImageStreamReader(BmpHeader imageHeader, StreamContainer2 streamContainer, ColorPalette2 stream)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}

		this.imageHeader = imageHeader;
		this.streamContainer = streamContainer;
		this.stream = stream;

		// Without a palette the reader stays null, so getStreamReader then returns null.
		if (stream != null)
		{
			this.streamReader = new QuantizedPalette(stream);
		}
	}

	public final boolean hasRightToLeftFlow() {
		return this.imageHeader.isRunLengthEncoded();
	}

	protected ColorPalette2 getStream()
	{
		return this.stream;
	}

	private QuantizedPalette streamReader;
	protected ColorPalette2 getStreamReader()
	{
		return this.streamReader;
	}

	protected BmpHeader getHeader()
	{
		return this.imageHeader;
	}

	protected StreamContainer2 getStreamContainer()
	{
		return this.streamContainer;
	}

	public final static int BITS_PER_BYTE = 8;
	/**
	 * Worked example: take 4 bits per pixel, left 3, right 7, width 10, stride 8, data offset 54,
	 * height 20 and top 2. That gives offset 1 and bit remainder 4, endByte 4, flags 3, topDown
	 * false and width 3. The offset then becomes 55 plus (20-1-2)*8, which is 191, with length -8.
	 */
	public ImageSize readRowRange(Rectangle2 range) {
		ImageSize imageSize = new ImageSize();

		int startBit = range.getLeft() * this.imageHeader.getBitsPerPixel();
		imageSize.offset = startBit / BITS_PER_BYTE;
		imageSize.height = startBit % BITS_PER_BYTE;

		int endBit = range.getRight() * this.imageHeader.getBitsPerPixel();
		long endByte = ((endBit - 1) / BITS_PER_BYTE) + 1L;

		int strideValue = this.imageHeader.getStride();
		imageSize.flags = (int) (endByte - imageSize.offset);
		if (range.getRight() == this.imageHeader.getWidth()) {
			// When the range reaches the last column, the span is stretched to the full stride, so
			// any row padding bytes are included.
			endByte = strideValue;
			imageSize.topDown = true;
		} else {
			imageSize.topDown = endBit % BITS_PER_BYTE == 0;
		}

		imageSize.width = (int) (endByte - imageSize.offset);
		imageSize.offset += this.imageHeader.getDataOffset();
		// A non-negative height means rows are stored bottom-up
		if (this.imageHeader.getHeight() >= 0) {
			imageSize.offset += (long) ((this.imageHeader.getHeight() - 1 - range.getTop()) * strideValue);
			imageSize.length = -strideValue;
		} else {
			imageSize.offset += (long) (range.getTop() * strideValue);
			imageSize.length = strideValue;
		}

		return imageSize;
	}
}
