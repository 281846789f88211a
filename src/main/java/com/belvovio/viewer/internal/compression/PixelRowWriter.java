/*
 * Feeds pixel regions into a JPEG encoder sized to the whole image, with a trailer chosen from the
 * TIFF photometric value and a JFIF segment. Once the written regions cover width times height
 * pixels, it saves the encoded JPEG and passes the bytes and a row count of height to the
 * RowProcessor sink.
 */
package com.belvovio.viewer.internal.compression;

import com.belvovio.viewer.internal.shaded.imaging.core.engine.common.Bounds;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.common.CacheAwareAllocator;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.EncoderOptions;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.jpeg2.JfifSegment;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;

public class PixelRowWriter
{
	public void writeRows(int[] samples, Bounds bounds)
	{
		encoder.writePixels(bounds.cloneBounds(), samples);
		remainingPixels -= (bounds.getWidth() * bounds.getHeight());
		// Output happens only when the count reaches exactly zero, so the regions written must sum
		// exactly to the image area.
		if (remainingPixels == 0)
		{
			ByteStream byteStream = new ByteStream();

			try
			{
				encoder.save(byteStream);
				final byte[] buffer = byteStream.getBuffer();
				// Only the first getLength bytes of the buffer are passed on.
				sink.writeBytes(buffer, (int)byteStream.getLength());
				sink.writeRow(height);
			}
			finally
			{
				byteStream.dispose();
			}
		}
	}

	public PixelRowWriter(int width, int height, RowProcessor sink, TiffOptions2 options)
	{
		this.width = width;
		this.height = height;
		this.sink = sink;
		remainingPixels = this.height * this.width;

		EncoderOptions encoderOptions = new EncoderOptions();
		encoderOptions.setTrailer(CacheAwareAllocator.forPhotometric(options.getPhotometric()));
		encoder = new JpegImage2(encoderOptions, width, height);
		encoder.addSegment(new JfifSegment());
	}

	private final RowProcessor sink;
	private final JpegImage2 encoder;
	private final int width;
	private final int height;
	private int remainingPixels;
}
