/*
 * Fills a caller's buffer with four-byte pixels taken from the bitmap's byte buffer for the
 * requested rectangle. fillBuffer copies the whole backing array in one call only when the
 * rectangle is the full bitmap and padding is zero; otherwise it copies row by row with padding
 * after each row. writePixel converts a packed RGB value to four bytes through the shared color
 * space.
 */
package com.belvovio.viewer.internal.imaging.pixelconvert;

import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.color.CmykColorSpace;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelStream;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pixels.PixelWalker;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class CmykConverter extends RasterConverter
{
	private final static int BYTES_PER_PIXEL = 4;

	private ColorSpace colorSpace = CmykColorSpace.getInstance();

	public CmykConverter(Bitmap2 bitmap, PixelFormat2 targetFormat)
	{
		super(bitmap, targetFormat);
	}

	@Override
	protected void fillBuffer(byte[] pixels)
	{
		byte[] data5 = ((DataBufferByte) getDataBuffer5()).getData();
		BufferedImage bitmapData = getBitmap();
		if (fullImage(bitmapData))
			System.arraycopy(data5, 0, pixels, 0, data5.length);
		else
		{
			int rowBytesSrc = bitmapData.getWidth() * BYTES_PER_PIXEL;
			int rowBytesDst = width * BYTES_PER_PIXEL;

			// E.g. bitmap width 50, left 5, top 3 gives position 20 + 3 * 200 = 620.
			int position = left * BYTES_PER_PIXEL + top * rowBytesSrc;
			int destination = 0;

			for (int i = 0; i < height; i++)
			{
				System.arraycopy(data5, position, pixels, destination, rowBytesDst);
				position += rowBytesSrc;
				destination += padding + rowBytesDst;
			}
		}
	}

	private boolean fullImage(BufferedImage bitmapData)
	{
		// Padding must also be zero, since the one-block copy leaves no gaps between rows.
		return left == 0 && top == 0 && width == bitmapData.getWidth() && height == bitmapData.getHeight() && padding == 0;
	}

	/**
	 * Always throws InvalidOperationException; in this class, pixels reach the buffer only through
	 * fillBuffer's copy.
	 */
	@Override
	protected PixelWalker.PixelVisitor createWalker()
	{
		throw new InvalidOperationException("This method must not be called!");
	}

	@Override
	protected void writePixel(int pixel, PixelStream pixelStream)
	{
		int r = (pixel >> 16) & 0xFF;
		int g = (pixel >> 8) & 0xFF;
		int b = pixel & 0xFF;

		// Channels are scaled to 0..1 before conversion and each result is scaled back by 255; the
		// byte cast keeps the low eight bits, so 255 is stored as -1.
		float[] cmyk = colorSpace.fromRGB(new float[]{(float) r / 255, (float) g / 255, (float) b / 255});

		// Components are written in the order fromRGB returns them.
		pixelStream.writeSample((byte) (cmyk[0] * 255));
		pixelStream.writeSample((byte) (cmyk[1] * 255));
		pixelStream.writeSample((byte) (cmyk[2] * 255));
		pixelStream.writeSample((byte) (cmyk[3] * 255));
	}

	/**
	 * Returns the pixel unchanged; conversion to CMYK happens in writePixel.
	 */
	@Override
	protected int toPixelValue(int pixel)
	{
		return pixel;
	}
}
