/*
 * Decodes old-style JPEG-in-TIFF images whose pixels come from one complete JPEG stream at a file
 * offset. setFrameTags picks that offset out of the frame tags, and decode captures it in a
 * PartialLoader that PartialProcessor drives with the requested rectangle. Each process call seeks
 * to the offset, loads the whole JPEG, restores the stream position and forwards the rectangle's
 * ARGB pixels to the caller's loader.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodecDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialProcessor;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders.JpegLoader;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class TiffOJpegReader extends TiffCodecDataReader
{
	/**
	 * Set only by setFrameTags; stays 0 if no tag with id 0x0201 has been seen.
	 */
	private long jpegStart;

	private TiffDataType[] tags;

	public TiffOJpegReader(TiffOptions options, int width, int height)
	{
		super(options, width, height);
	}

	public TiffDataType[] getFrameTags()
	{
		return this.tags;
	}

	public void setFrameTags(TiffDataType[] value)
	{
		this.tags = value;
		// Scans every tag, so with duplicate 0x0201 tags the last one wins; its value must be a
		// long[], and only the first element is used.
		for (int i = 0; i < this.tags.length; i++)
		{
			switch (this.tags[i].getId())
			{
				case 0x0201:
					this.jpegStart = Operators.as(this.tags[i].getValue(), long[].class)[0];
					break;
			}
		}
	}

	@Override
	public void decode(TiffStream tiffStream, Rectangle rectangle, IPartialArgb32PixelLoader partialLoader)
	{
		// The offset is copied now, so setFrameTags must be called before decode.
		PartialLoader loader = new PartialLoader(tiffStream, partialLoader, this.jpegStart);
		PartialProcessor.process(rectangle.Clone(), loader);
	}

	static class PartialLoader implements IPartialProcessor
	{
		private final TiffStream tiffStream;
		private final IPartialArgb32PixelLoader partialLoader;
		private final long streamStart;

		public PartialLoader(TiffStream tiffStream, IPartialArgb32PixelLoader partialLoader, long streamStart)
		{
			this.tiffStream = tiffStream;
			this.partialLoader = partialLoader;
			this.streamStart = streamStart;
		}

		@Override
		public void process(Rectangle processingRectangle)
		{
			JpegLoader jpegLoader = new JpegLoader();
			long initial = this.tiffStream.getPosition();
			// The mask reads the offset as unsigned 32-bit, so a stored -1 becomes 4294967295; the
			// position saved just before is put back after the load.
			this.tiffStream.seek(this.streamStart & 0xffffffffL, 0);
			JpegImage image = (JpegImage)jpegLoader.load(new StreamContainer(this.tiffStream.getStream()), null);
			this.tiffStream.setPosition(initial);
			// The whole image is decoded on every call and only the rectangle's pixels are then
			// taken; start is its top-left corner and end is its right and bottom edge.
			int[] pixels = image.loadArgb32Pixels(processingRectangle.Clone());
			this.partialLoader.process(processingRectangle.Clone(), pixels, new Point(processingRectangle.getX(), processingRectangle.getY()), new Point(processingRectangle.getRight(), processingRectangle.getBottom()));
		}
	}
}
