/*
 * Decodes JPEG-compressed TIFF strips by reading each strip offset as the start of its own JPEG
 * stream and stacking the strips vertically. decode wraps the strip offsets, photometric value and
 * optional table bytes in a PartialLoader, and PartialProcessor drives it with the requested
 * rectangle. For each call, process walks every strip and places it at a running y. Where a strip
 * overlaps the rectangle, it loads only the overlap in strip-local rows, and a JpegStripShifter
 * moves the results back into image coordinates. The stream position is restored once all strips
 * are done.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.TiffUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.EntropyTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.QTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageloadoptions.JpegLoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders.JpegLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders.JpegLoaderInfo;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class TiffJpegReader extends TiffCodecDataReader
{
	/**
	 * Bytes parsed for entropy and quantization tables, which are applied to every strip; when
	 * null, no tables are set on the load options.
	 */
	private byte[] tablesData;

	public byte[] getTablesData()
	{
		return this.tablesData;
	}

	public void setTablesData(byte[] value)
	{
		this.tablesData = value;
	}

	public TiffJpegReader(TiffOptions options, int width, int height)
	{
		super(options, width, height);
	}

	@Override
	public void decode(TiffStream tiffStream, Rectangle rectangle, IPartialArgb32PixelLoader partialLoader)
	{
		// Offsets, photometric value and tables are copied into the loader here, so setTablesData
		// must be called before decode to take effect.
		PartialLoader loader = new PartialLoader(this, tiffStream, partialLoader, this.tablesData);
		PartialProcessor.process(rectangle.Clone(), loader);
	}

	private static class PartialLoader implements IPartialProcessor
	{
		public PartialLoader(TiffJpegReader reader, TiffStream stream, IPartialArgb32PixelLoader loader, byte[] tables)
		{
			this.stream = stream;
			this.partialLoader = loader;
			this.tables = tables;
			this.stripOffsets = reader.getOptions().getStripOffsets();
			this.tiffPhotometrics = reader.getOptions().getPhotometric();
		}

		private final TiffStream stream;
		private final IPartialArgb32PixelLoader partialLoader;
		private final byte[] tables;
		private final long[] stripOffsets;
		private final int tiffPhotometrics;

		@Override
		public void process(Rectangle rectangle)
		{
			long initialPos = this.stream.getPosition();

			int y = 0;
			// y is the top row of the current strip and advances by each strip's decoded height
			// rather than a fixed rows-per-strip. Every strip's header is read even when the strip
			// lies outside the rectangle, so y stays correct.
			for (int i = 0; i < this.stripOffsets.length; i++)
			{
				this.stream.setPosition(Operators.castToInt64(this.stripOffsets[i], 10));

				// JpegLoadOptions settings
				JpegLoadOptions options = new JpegLoadOptions();
				options.setColorMode(TiffUtils.tiffPhotometricToJpegColorSpace(this.tiffPhotometrics));
				if (this.tables != null)
				{
					// Each table kind is read from a fresh stream that starts at the first byte of
					// the same data, and this parsing repeats for every strip.
					EntropyTable[] entropyTables = JpegDecodingController.readEntropyTables(new JpegStream(new MemoryStream(this.tables)));
					QTable[] quantTables = JpegDecodingController.readQuantTables(new JpegStream(new MemoryStream(this.tables)));
					options.setEntropyTables(entropyTables);
					options.setQuantTables(quantTables);
				}

				// reading the current stripe
				StreamContainer container = new StreamContainer(this.stream.getStream());
				try
				{
					JpegLoaderInfo stripInfo = JpegLoader.getJpegInfo(container, options);

					// stripe rectangle, should be in final image coord
					Rectangle stripRectangle = new Rectangle(0, y, stripInfo.getWidth(), stripInfo.getHeight());

					// pixels loader which shift jpeg stripe pixels to real position
					JpegStripShifter shifter = new JpegStripShifter(new Point(0, y), this.partialLoader);

					if (stripRectangle.intersectsWith(rectangle.Clone()))
					{
						// stripe intersect with area
						Rectangle intersectArea = Rectangle.intersect(stripRectangle.Clone(), rectangle.Clone()).Clone();
						// Converts the overlap to strip-local rows. Example: strips 16 rows high
						// in a 100-wide image and a requested (0,20,100,10). The second strip
						// spans (0,16,100,16), the overlap is (0,20,100,10), and ibounds becomes
						// (0,4,100,10). x needs no change because strips start at column 0.
						Rectangle ibounds = new Rectangle(intersectArea.getX(),
								intersectArea.getLocation().getY() - y, intersectArea.getWidth(),
								intersectArea.getHeight());

						// load partial pixels
						stripInfo.getJpegDataReader().loadPartialArgb32Pixels(ibounds.Clone(), shifter);
					}

					// increase stripe positions
					y += stripInfo.getHeight();
				}
				finally
				{
					// The container is disposed after each strip, whether or not loading
					// succeeded.
					if (container != null)
					{
						container.dispose();
					}
				}
			}
			this.stream.setPosition(initialPos);
		}

		private static class JpegStripShifter implements IPartialArgb32PixelLoader
		{
			public JpegStripShifter(Point rectangleShift, IPartialArgb32PixelLoader partialLoader)
			{
				rectangleShift.CloneTo(this.rectangleShift);
				this.finalLoader = partialLoader;
			}

			private final Point rectangleShift = new Point();
			private final IPartialArgb32PixelLoader finalLoader;

			// processing pixels
			// shift by rectangleShift XY position
			@Override
			public void process(Rectangle rectangle, int[] data, Point start, Point end)
			{
				// The rectangle and points are offset in place, so the objects passed in by the
				// JPEG reader change before clones are forwarded; in the example above, local row
				// 4 returns to row 20.
				rectangle.offset(this.rectangleShift.Clone());
				start.offset(this.rectangleShift.Clone());
				end.offset(this.rectangleShift.Clone());
				this.finalLoader.process(rectangle.Clone(), data, start.Clone(), end.Clone());
			}
		}
	}
}
