/*
 * Opens a JPEG stream at a given offset of a TIFF data source and decodes it into a JpegImage2,
 * with one fallback. When the first load fails with an ExceptionCause of reason 1 and the loader
 * cache holds no start-of-scan entries, buildJpegStream copies every strip's bytes, separated by
 * cycling restart markers and preceded by a DRI segment, and inserts them into a view of the
 * original stream before loading again. The returned ImageLoader owns both streams and the image
 * until dispose.
 */
package com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.RangeStream;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.drawing.ps.errors.ErrorDetail;
import com.belvovio.viewer.internal.shaded.drawing.ps.errors.ImageException2;
import com.belvovio.viewer.internal.shaded.drawing.ps.errors.causes.ExceptionCause;
import com.belvovio.viewer.internal.shaded.drawing.ps.files.reading.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.dictionary.NamespaceTreeNode;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.JpegLoader2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.lists.IntList;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.TiffImageLayer;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.streamio.BigEndianStreamWriter;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.shaded.drawing.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.shaded.drawing.ps.system.io.ByteArrayStream;

public class ImageLoader implements Disposable
{
	private StreamContainer2 stream;
	private StreamContainer2 jpegStream;
	private JpegImage2 image;

	private ImageLoader()
	{
	}

	public JpegImage2 getImage()
	{
		return this.image;
	}

	public static ImageLoader create(TiffImageLayer imageInfo, DataSource source, long offset)
	{
		// Stays true on every exit except the two successful returns, so the finally block
		// disposes the partly built loader whenever an exception escapes.
		boolean disposeOnExit = true;
		ImageLoader loader = new ImageLoader();
		JpegLoader2 jpegLoader = new JpegLoader2();

		try
		{
			loader.stream = source.toStreamContainer(offset);

			try
			{
				loader.image = (JpegImage2)jpegLoader.load(loader.stream, null);
				disposeOnExit = false;
				return loader;
			}
			catch (ImageException2 imageException)
			{
				if (TypeHelper.isInstance(imageException.getCause(), ExceptionCause.class))
				{
					ExceptionCause cause = (ExceptionCause)imageException.getCause();

					if (cause.getReason() == 1)
					{
						NamespaceTreeNode cache = JpegLoader2.getCache();
						// 0xDA is the JPEG start-of-scan marker
						IntList markers = JpegLoader2.getCachedEntry((byte)0xDA, cache);

						// The fallback runs only when no start-of-scan entries are cached;
						// otherwise, or when buildJpegStream returns null, the original exception
						// is rethrown.
						if (markers == null || markers.size() == 0)
						{
							loader.jpegStream = buildJpegStream
									(
											loader.stream,
											(byte)0xDA,
											cause.getFrameComponents(),
											imageInfo,
											source
									);

							if (loader.jpegStream != null)
							{
								jpegLoader = new JpegLoader2();
								loader.image = (JpegImage2)jpegLoader.load(loader.jpegStream, null);
								disposeOnExit = false;
								return loader;
							}
						}
					}
				}

				throw imageException;
			}
		}
		finally
		{
			if (disposeOnExit)
			{
				loader.dispose();
			}
		}
	}

	@Override
	public final void dispose()
	{
		// Each field is nulled after disposal, so a second dispose call does nothing.
		if (jpegStream != null)
		{
			jpegStream.dispose();
			jpegStream = null;
		}

		if (stream != null)
		{
			stream.dispose();
			stream = null;
		}

		if (image != null)
		{
			image.dispose();
			image = null;
		}
	}

	private static StreamContainer2 buildJpegStream(StreamContainer2 baseStream, byte marker, FrameComponent[] components, TiffImageLayer imageInfo, DataSource source)
	{
		StreamContainer2 outputStream = null;

		// Returns null unless the marker is start-of-scan, the JPEG offset and length are nonzero
		// and both strip arrays are present.
		if (marker == (byte)0xDA && imageInfo.getJpegOffset() != 0 && imageInfo.getJpegLength() != 0 && imageInfo.getStripOffsets() != null && imageInfo.getStripByteCounts() != null)
		{
			StreamContainer2 stream = new StreamContainer2(new ByteArrayStream(), true);
			BigEndianStreamWriter writer = new BigEndianStreamWriter(stream);

			int h = 1;
			int v = 1;

			if (components != null)
			{
				for (FrameComponent component : components)
				{
					// h and v start at 1 and are folded with every component's sampling factors,
					// read unsigned; they set the block size used to count units per strip.
					h = MathUtils.combine(component.getHorizontalSampling() & 0xff, h);
					v = MathUtils.combine(component.getVerticalSampling() & 0xff, v);
				}
			}

			int w = IntMath.divideRoundUp(imageInfo.getImageWidth(), h * 8);
			int o = IntMath.divideRoundUp(imageInfo.getRowsPerStrip5(), v * 8);

			// A nonzero getBitsPerSample value replaces the computed units-per-strip product as
			// the restart interval.
			int count = imageInfo.getBitsPerSample() == 0 ? w * o : imageInfo.getBitsPerSample();

			// DRI segment: marker, length 4, restart interval
			writer.write(new byte[] { (byte)0xFF, (byte)0xDD });
			writer.writeUShort(4);
			// Only the low 16 bits fit the field: a count of 70000 is written as 4464.
			writer.writeUShort(count & 0xFFFF);

			// restart markers RST0..RST7, used in turn between the strips
			EntryIterable markers = new EntryIterable();
			markers.addItem(new byte[] { (byte)0xFF, (byte)0xD0 });
			markers.addItem(new byte[] { (byte)0xFF, (byte)0xD1 });
			markers.addItem(new byte[] { (byte)0xFF, (byte)0xD2 });
			markers.addItem(new byte[] { (byte)0xFF, (byte)0xD3 });
			markers.addItem(new byte[] { (byte)0xFF, (byte)0xD4 });
			markers.addItem(new byte[] { (byte)0xFF, (byte)0xD5 });
			markers.addItem(new byte[] { (byte)0xFF, (byte)0xD6 });
			markers.addItem(new byte[] { (byte)0xFF, (byte)0xD7 });

			long[] offsets = imageInfo.getStripOffsets();
			long[] byteCounts = imageInfo.getStripByteCounts();

			int k = 0;
			int i = 0;

			int len = offsets.length;
			StreamContainer2 sourceStream = source.toStreamContainer(0L);

			// Each strip is copied whole, then followed by the next restart marker unless it is
			// the last; k wraps after 7, so with 10 strips nine markers are written, RST0 to RST7
			// and then RST0 again.
			while (i < len)
			{
				int offset = (int)offsets[i];
				long byteCount = byteCounts[i];

				// Rejects counts that cannot be held in an int length before any bytes are read.
				if (byteCount < 0 || byteCount > Integer.MAX_VALUE)
				{
					ErrorDetail errorDetail = new ErrorDetail("Failed to reconstruct JPEG scan data segment");
					throw new ImageException2(StringFormatter.format("Invalid strip byte count: {0}", new Object[] { byteCount }), errorDetail);
				}

				int length = (int)byteCount;

				// Holding the stream's sync root keeps the seek and the reads of one strip
				// together.
				synchronized (sourceStream.getSyncRoot())
				{
					sourceStream.setPosition(offset);

					// read the strip in chunks so that the buffer never exceeds the data actually present
					int totalRead = 0;
					while (totalRead < length)
					{
						// A 150000-byte strip is read as 65536, 65536 and 18928 bytes.
						int chunkSize = Math.min(length - totalRead, 65536);
						byte[] items = new byte[chunkSize];
						int readCount = sourceStream.read(items, 0, chunkSize);

						// Any short read ends reconstruction; the message reports the bytes
						// gathered so far, counting a negative read as zero.
						if (chunkSize != readCount)
						{
							ErrorDetail errorDetail = new ErrorDetail("Failed to reconstruct JPEG scan data segment");
							throw new ImageException2(StringFormatter.format("Failed to read strip data. Bytes read = {0} from {1}", new Object[] { totalRead + Math.max(readCount, 0), length }), errorDetail);
						}

						writer.write(items);
						totalRead += readCount;
					}
				}

				if (i != len - 1)
				{
					writer.write((byte[])markers.get_Item(k));
				}

				k = k == 7 ? 0 : k + 1;
				i = i + 1;
			}

			// The built segment is inserted into a RangeStream over the original stream, with
			// getJpegLength as the insert call's first argument, and that combined view is what
			// create loads.
			outputStream = new RangeStream(baseStream, true);
			((RangeStream)outputStream).insert(imageInfo.getJpegLength(), stream, true);
		}

		return outputStream;
	}
}
