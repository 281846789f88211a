/*
 * Turns a RasterSource into an Image2 placed on a Canvas2. drawRaster first builds the canvas
 * transform from the source's width, height, orientation and DPI. For depths 2, 3 and 5 to 7 it
 * then puts a little-endian bitmap header and colour table in front of the row data, so the bytes
 * form a complete bitmap; other depths keep their pixel data as it is. A background colour, when
 * set, is applied as a brush before the image goes on the canvas. The other static helpers
 * re-encode image bytes as PNG, save numbered PNG dumps and check bit depths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.BitmapHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2D;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2D;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2D;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.GraphicsColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2D;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.IndexedPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.RasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.LittleEndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.UnpackedRasterWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;

import java.io.ByteArrayOutputStream;

public class RasterUtil
{
	/**
	 * Counter that numbers dumpPng's output files; it advances after each successful save.
	 */
	static int dumpIndex = 0;

	/**
	 * Creates a new canvas and fills it through drawRaster.
	 */
	public static Canvas2 createRaster(RasterSource rasterSource, float width, float height, int widthPixels)
	{
		Canvas2 canvas2d = new Canvas2();
		drawRaster(rasterSource, canvas2d, width, height, widthPixels);
		return canvas2d;
	}

	public static void drawRaster(RasterSource rasterSource, Canvas2 canvas2d, float width, float height,
			int widthPixels)
	{
		// A transparent 1-bit raster with no background takes palette entry 1 as its background,
		// which gives the brush step at the end a colour to apply. This writes to the source
		// object itself.
		if (rasterSource.getDepth() == 1 && rasterSource.isTransparent())
		{
			if (rasterSource.getBackground() == null)
				rasterSource.setBackground(rasterSource.getPalette().getColors()[1]);
		}

		// The transform is a translation by the negative source width, multiplied by a scale from
		// the source height and orientation, then appended with the DPI scale.
		Matrix2D matrix = new Matrix2D();
		matrix.translateY(-rasterSource.getWidth());

		Matrix2D scaleMatrix = new Matrix2D();
		scaleMatrix.scale(rasterSource.getHeight(), rasterSource.getOrientation());
		matrix.multiply(scaleMatrix, 1);

		Matrix2D dpiMatrix = new Matrix2D();
		// A zero DPI Y falls back to DPI X, so dpiX 300 with dpiY 0 scales 300 by 300.
		float dpiX_dpiY = rasterSource.getDpiX();
		if (!(rasterSource.getDpiY() == 0))
			dpiX_dpiY = rasterSource.getDpiY();

		dpiMatrix.setScale(rasterSource.getDpiX(), dpiX_dpiY);
		matrix.append(dpiMatrix);
		canvas2d.setMatrix(matrix);

		byte[] pixels = rasterSource.getPixelData();

		// Depth 2 is written as a 4-bit bitmap with an 8-entry colour table, 4 entries marked
		// important. The palette's colours fill the first slots and any remaining slots stay null.
		if (rasterSource.getDepth() == 2)
		{
			BitmapHeader bitmapHeader = new BitmapHeader();
			bitmapHeader.setWidth((int) width);
			bitmapHeader.setHeight((int) height);
			bitmapHeader.setBitCount(4);
			bitmapHeader.setColorsUsed(8);
			bitmapHeader.setColorsImportant(4);

			Color2[] colorArray = new Color2[8];
			System.arraycopy(rasterSource.getPalette().getColors(), 0, colorArray, 0,
					rasterSource.getPalette().getColors().length);
			PclPalette currentPalette = new IndexedPalette(colorArray);
			// Only the depth-2 palette is marked reversed; the palette built for the other depths
			// below is not.
			currentPalette.setReversed(true);
			bitmapHeader.setColorTable(currentPalette);
			// computeLayout runs before getFileSize so the output buffer can be sized from the
			// header.
			bitmapHeader.computeLayout();

			try
			{
				LittleEndianBinaryWriter littleEndianBinaryWriter = new LittleEndianBinaryWriter(
						new ByteArrayOutputStream(bitmapHeader.getFileSize()));
				bitmapHeader.writeTo(littleEndianBinaryWriter);

				// Rows are read with the source's row stride, cut to the pixel width, unpacked and
				// written after the header. pixels then holds the header followed by the rows.
				byte[] rowLastPacket = UnpackedRasterWriter.unpackRows(pixels, rasterSource.getRowStride(),
						(int) width);
				littleEndianBinaryWriter.write(rowLastPacket, 0, rowLastPacket.length);
				pixels = ((ByteArrayOutputStream) littleEndianBinaryWriter.getStream()).toByteArray();
			}
			catch (Exception exception)
			{
				// Any failure while writing is rethrown as an unchecked exception.
				throw new RuntimeException(exception);
			}
		}
		else if (rasterSource.getDepth() == 3 || rasterSource.getDepth() > 4 && rasterSource.getDepth() < 8)
		{
			BitmapHeader bitmapHeader = new BitmapHeader();
			bitmapHeader.setWidth((int) width);
			bitmapHeader.setHeight((int) height);

			// The depth is rounded up to a bitmap bit count: 3 becomes 4, and 5 to 7 become 8. For
			// example, depth 6 gives an 8-bit bitmap.
			int paletteDepth = rasterSource.getDepth();
			if (paletteDepth < 4)
				paletteDepth = 4;
			else if (paletteDepth > 4 && paletteDepth < 8)
				paletteDepth = 8;
			bitmapHeader.setBitCount(paletteDepth);

			if (rasterSource.getPalette() != null)
			{
				// The table has 2^paletteDepth entries, for example 16 for depth 4. Source colours
				// fill its start, and their count is recorded as important.
				int colorWidth = (int) Math.pow(2, paletteDepth);
				bitmapHeader.setColorsUsed(colorWidth);
				bitmapHeader.setColorsImportant(rasterSource.getPalette().getColors().length);
				Color2[] colorArray = new Color2[colorWidth];
				System.arraycopy(rasterSource.getPalette().getColors(), 0, colorArray, 0,
						rasterSource.getPalette().getColors().length);
				bitmapHeader.setColorTable(new IndexedPalette(colorArray));
			}

			bitmapHeader.computeLayout();

			try
			{
				LittleEndianBinaryWriter littleEndianBinaryWriter = new LittleEndianBinaryWriter(
						new ByteArrayOutputStream(bitmapHeader.getFileSize()));
				bitmapHeader.writeTo(littleEndianBinaryWriter);

				byte[] rowLastPacket = null;
				// Depth 3 rows are unpacked with unpackIndexedRows.
				if (rasterSource.getDepth() == 3)
					rowLastPacket = UnpackedRasterWriter.unpackIndexedRows(pixels, rasterSource.getRowStride(),
							(int) width);
				littleEndianBinaryWriter.write(rowLastPacket, 0, rowLastPacket.length);
				pixels = ((ByteArrayOutputStream) littleEndianBinaryWriter.getStream()).toByteArray();
			}
			catch (Exception exception)
			{
				throw new RuntimeException(exception);
			}
		}

		// The image spans width by height from the origin in canvas units; the matrix set above
		// maps it to its final place.
		Image2 image2D = new Image2(new PointF2(0, 0), new SizeF2(width, height), pixels);

		// A transparent raster gets the background brush with true. An opaque raster gets it with
		// false, and only when the background is RGB. In all other cases the image is left as it
		// is.
		if (rasterSource.getBackground() != null)
		{
			Brush2 brush2D = BrushFactory.createBrush(rasterSource.getBackground());
			if (rasterSource.isTransparent())
			{
				image2D = Image2.applyBrush(image2D, brush2D, true);
			}
			else if (rasterSource.getBackground().getColorSpace().equals(ColorSpaceType.RGB))
			{
				image2D = Image2.applyBrush(image2D, brush2D, false);
			}
		}
		canvas2d.setImage(image2D);
	}

	/**
	 * Saves data as a numbered PNG. The image is disposed even if the save throws, but the counter
	 * advances only after a save that succeeds.
	 */
	static void dumpPng(byte[] data)
	{
		RasterImage2 img = new RasterImage2(data);
		try
		{
			img.save("D:\\dev\\common\\repo\\Extensions.NET\\test\\testout\\pcl\\regression\\raster_"
					+ Integer.toString(dumpIndex) + ".png", 5);
		}
		finally
		{
			if (img != null)
			{
				img.dispose();
			}
		}
		dumpIndex++;
	}

	/**
	 * Decodes data, draws it onto a new bitmap of the same size and returns that bitmap as PNG
	 * bytes. With removeAlpha, the colour range is set to the default colour at both ends before
	 * drawing.
	 */
	static byte[] reencodeImage(byte[] data, boolean removeAlpha)
	{
		ImageReader2D reader = ImageReader2D.open(new MemoryStream2(data));
		BitmapImage2D bitmap = new BitmapImage2D(reader.getWidth(), reader.getHeight());
		Canvas2D graphics = Canvas2D.forBitmap(bitmap);
		ImageSettings attrs = new ImageSettings();
		if (removeAlpha)
		{
			attrs.setColorRange(GraphicsColor.defaultColor(), GraphicsColor.defaultColor());
		}
		graphics.drawImage(reader, new PointF2[] { new PointF2(0, 0), new PointF2(bitmap.getWidth(), 0),
				new PointF2(0, bitmap.getHeight()) }, new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2,
				attrs);
		MemoryStream2 stream = new MemoryStream2();
		bitmap.saveImage(stream, ImageFormat2.png());
		byte[] out = stream.toArray();
		stream.close();
		reader.dispose();
		bitmap.dispose();
		graphics.dispose();
		return out;
	}

	/**
	 * Accepts only 1, 4, 8, 16 and 24; for example, 2 and 32 return false.
	 */
	static boolean isValidBitDepth(int bitDepth)
	{
		return bitDepth == 1 || bitDepth == 4 || bitDepth == 8 || bitDepth == 16 || bitDepth == 24;
	}
}
