/*
 * Handles 4-byte source pixels read as cyan, magenta, yellow and black values. When the formats
 * match, writePixels copies the bytes unchanged into the image buffer, either whole or row by row.
 * Otherwise the inherited color-model path calls readPixel, which converts each pixel to opaque
 * RGB through the shared colorSpace.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.BlackColorSpace;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ColorSpaceConverter extends AbstractDirectConverter
{
	public ColorSpaceConverter(RasterBitmap target, BitmapRegion target18, BitmapData2 source)
	{
		super(target, target18, source);
	}

	private ColorSpace colorSpace = BlackColorSpace.sharedInstance();

	@Override
	protected RasterPairIterator.RasterPairVisitor createPairVisitor()
	{
		throw new ImageFormatException("This method must not be called!");
	}

	@Override
	protected void writePixels()
	{
		byte[] sourcePixels = getSourceBytes();
		byte[] bytes = ((DataBufferByte) getDataBuffer8()).getData();
		BufferedImage image = getImage();

		if (format == 0 && componentCount == 0 && bitsPerPixel == image.getWidth() && regionWidth == image.getHeight() && pitch == 0)
		{
			// Copies bytes.length bytes, the whole destination buffer, so the source must hold at
			// least that many.
			System.arraycopy(sourcePixels, 0, bytes, 0, bytes.length);
		}
		else
		{
			final int destRowStep = image.getWidth() * 4;
			final int rowLength = bitsPerPixel * 4;
			int destPos = format * 4 + componentCount * destRowStep;
			int sourcePos = 0;
			for (int y = 0; y < regionWidth; y++)
			{
				// Each row copies bitsPerPixel*4 bytes, starting format*4 bytes into its image
				// row.
				System.arraycopy(sourcePixels, sourcePos, bytes, destPos, rowLength);
				destPos += destRowStep;
				sourcePos += pitch + rowLength;
			}
		}
	}

	@Override
	protected int readPixel(PixelAccessor source)
	{
		int c = source.readByte() & 0xFF;
		int m = source.readByte() & 0xFF;
		int y = source.readByte() & 0xFF;
		int k = source.readByte() & 0xFF;

		float cyan = c / 255.0f;
		float magenta = m / 255.0f;
		float yellow = y / 255.0f;
		float black = k / 255.0f;

		// toRGB returns sRGB components in the range 0..1, as ColorSpace defines.
		float[] values = colorSpace.toRGB(new float[]{cyan, magenta, yellow, black});

		// Components are truncated after scaling, so {1.0, 0.5, 0.0} packs to 0xFFFF7F00.
		return 255 << 24 | (int) (values[0] * 255) << 16 | (int) (values[1] * 255) << 8 | (int) (values[2] * 255);
	}
}
