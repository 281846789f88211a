package com.belvovio.viewer.internal.ccitt2;

import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.RegionProcessor;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.codec2.JpegParser;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.JpegImage2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.loaders.ImageDataSink;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.loaders.RegionLoader;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.StripImage;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;

/**
 * Image stored as JPEG data at an offset given by tag 513.
 * 
 */
public class TiffJpegImage extends StripImage
{
	private TiffDataEntry[] entries;
	private long jpegOffset;

	/**
	 * Initializes a new instance of the {@link TiffJpegImage} class.
	 * 
	 * @param options The options.
	 * @param width The width.
	 * @param height The height.
	 */
	public TiffJpegImage(TiffOptions2 options, int width, int height)
	{
		super(options, width, height);
	}

	public TiffDataEntry[] getEntries()
	{
		return this.entries;
	}

	/**
	 * Reads image's entries.
	 * 
	 * @param entries
	 *            The entries.
	 */
	public void readEntries(TiffDataEntry[] entries)
	{
		this.entries = entries;
		for (int i = 0; i < this.entries.length; i++)
		{
			int tag = this.entries[i].getTag();
			// Tag 513 is the TIFF JPEGInterchangeFormat offset. If the tag repeats, the last one
			// wins. If it is absent, jpegOffset stays 0.
			if (tag == 513)
			{
				// Only the first element of the converted value is used as the offset.
				this.jpegOffset = TypeHelper.<long[]> convert(this.entries[i].getValue(), long[].class)[0];
			}
		}
	}

	/**
	 * Decodes region of TIFF to provided image data sink
	 * 
	 * @param stream The source stream.
	 * @param region The region.
	 * @param sink The sink.
	 */
	@Override
	public void decode(BinaryStreamBase stream, Rectangle2 region, ImageDataSink sink)
	{
		RegionLoader loader = new TiffJpegImage.JpegRegionLoader(stream, sink, this.jpegOffset);
		// The region is copied so the loader and the processor do not share the caller's
		// rectangle.
		RegionProcessor.processWhole(region.copy(), loader);
	}

	/**
	 * A region loader for JPEG images in TIFF.
	 * 
	 */
	static class JpegRegionLoader implements RegionLoader
	{
	    private final ImageDataSink output;
	    private final long offset;
	    private final BinaryStreamBase source;

		/**
		 * Initializes a new instance of the {@link JpegRegionLoader} class.
		 * 
		 * @param source
		 *            The stream holding the JPEG data.
		 * @param output
		 *            The image output stream.
		 * @param offset
		 *            The offset to JPEG image data.
		 */
		public JpegRegionLoader(BinaryStreamBase source, ImageDataSink output, long offset)
		{
			this.source = source;
			this.output = output;
			this.offset = offset;
		}

		/**
		 * Loads the specified region of image to a sink.
		 * 
		 * @param region The region of image to load.
		 */
		@Override
		public void load(Rectangle2 region)
		{
			JpegParser parser = new JpegParser();
			// The stream position is saved here and restored after parsing, so the caller sees the
			// stream where it was before.
			long position = this.source.getPosition();
			// Masking keeps the low 32 bits as an unsigned value, so an offset that arrived
			// sign-extended as -1 seeks to 4294967295.
			this.source.seek(offset  & 0xFFFFFFFFL, 0);
			// The whole JPEG is parsed on every load call. Only the requested region is taken from
			// it afterwards.
			JpegImage2 jpegImage = (JpegImage2) parser.parse(new SubStream(this.source.getStream()), null);
			this.source.setPosition(position);
			int[] pixels = jpegImage.getPixels(region.copy());
			this.output.writeRegion(region.copy(), pixels, new Point2(region.getX(), region.getY()),
					new Point2(region.getRight(), region.getBottom()));
		}
	}
}
