/*
 * Opens a JPEG image from a TIFF data stream at a given offset and owns the streams and decoded
 * image that result. open first loads the primary substream directly. It rebuilds only when that
 * load fails with a NotInitializedException wrapping a DataException of error code 1, and the
 * cache holds no entry for 0xDA. In that case buildJpegStream copies every tile's bytes into a
 * memory stream and splices it into the primary stream at the image's JPEG length, and the load
 * runs again on the spliced stream. The loader holds primaryStream, tempStream and image until
 * dispose releases them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.JpegLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.caching.DwgTypeNames;
import com.belvovio.viewer.internal.imaging.internal.jpeg.IntMath;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.DataException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SplicedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.JpegImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.LittleEndianWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

import java.util.Arrays;

public class JpegImageLoader implements Disposable {

	/**
	 * Substream of the caller's reader starting at the data offset; the first load reads from it
	 * and the spliced stream is built over it.
	 */
	private OffsetStream primaryStream;
	/**
	 * Spliced stream set only on the retry path; stays null when the first load succeeds.
	 */
	private OffsetStream tempStream;

	private JpegImage2 image;

	private JpegImageLoader() {
	}

	/**
	 * The constructor is private, so only open creates a loader, and open returns one only after a
	 * load has completed and assigned this field.
	 */
	public JpegImage2 getImage() {
		return image;
	}

	/**
	 * Any exit other than the two successful returns leaves success false, so the finally block
	 * disposes the partly built loader. This covers the rethrow and exceptions from
	 * buildJpegStream or the second load.
	 */
	public static JpegImageLoader open(TiffImage2 tiffImage, ByteDataReader primaryStream, long dataOffset) {
		boolean success = false;
		JpegImageLoader imageLoader = new JpegImageLoader();
		JpegLoader2 loader = new JpegLoader2();
		try {
			imageLoader.primaryStream = primaryStream.createSubStream(dataOffset);
			try {
				imageLoader.image = (JpegImage2) loader.load(imageLoader.primaryStream, null);
				success = true;
				return imageLoader;
			} catch (NotInitializedException e) {
				// On a data error, retry with the scan data rebuilt from the image segments
				if (TypeHelper.isInstanceOf(e.getCause(), DataException.class)) {
					DataException dataException = (DataException) e.getCause();
					// Only error code 1 triggers the rebuild; any other code falls through to the
					// rethrow.
					if (dataException.getErrorCode() == 1) {
						DwgTypeNames cachedItem = JpegLoader2.getCachedItem((byte) 0xDA, JpegLoader2.getCache());
						// The rebuild runs only when the cache has no entry for 0xDA or an entry
						// with a count of zero.
						if (cachedItem == null || cachedItem.getCount() == 0) {
							imageLoader.tempStream = buildJpegStream(imageLoader.primaryStream, (byte) 0xDA, dataException.getFrames(), tiffImage, primaryStream);
							// A null result means buildJpegStream's preconditions did not hold, so
							// the original exception is rethrown below.
							if (imageLoader.tempStream != null) {
								// The retry uses a fresh JpegLoader2 rather than the one whose
								// load just failed.
								loader = new JpegLoader2();
								imageLoader.image = (JpegImage2) loader.load(imageLoader.tempStream, null);
								success = true;

								return imageLoader;
							}
						}
					}
				}

				// Rethrows the original exception unchanged whenever any retry condition is not
				// met.
				throw e;
			}
		} finally {
			if (!success) {
				imageLoader.dispose();
			}
		}
	}

	/**
	 * Releases the retry stream before the primary stream it was built over, then the image.
	 * Nulling each field lets a second call, or a call on a partly opened loader, skip whatever is
	 * already gone.
	 */
	@Override
	public final void dispose() {
		if (this.tempStream != null) {
			this.tempStream.dispose();
			this.tempStream = null;
		}

		if (this.primaryStream != null) {
			this.primaryStream.dispose();
			this.primaryStream = null;
		}

		if (this.image != null) {
			this.image.dispose();
			this.image = null;
		}
	}

	// Collects the segment data into a new stream and splices it into the image stream
	private static OffsetStream buildJpegStream(OffsetStream imageStream, byte colorComponentCount, ComponentInfo[] frameComponents,
		TiffImage2 image, ByteDataReader inputStream) {
		SplicedStream splicedStream = null;

		// Returns null unless the marker byte is 0xDA and the image has a nonzero JPEG offset and
		// length plus both tile arrays.
		if (colorComponentCount == (byte) 0xDA && image.getJpegOffset() != 0 && image.getJpegLength() != 0 &&
			image.getTileOffsets() != null && image.getTileByteCounts() != null) {
			// Memory-backed stream that receives the header fields, every tile's bytes and the
			// table entries placed between tiles.
			OffsetStream dataStream = new OffsetStream(new MemoryStream2(), true);
			LittleEndianWriter writer = new LittleEndianWriter(dataStream);

			// maxH and maxV become the least common multiple of all components' sampling factors,
			// read as unsigned bytes. Factors 2, 1, 1 give 2; with no components both stay 1.
			int maxH = 1;
			int maxV = 1;
			if (frameComponents != null) {
				for (ComponentInfo frameComponent : frameComponents) {
					maxH = MathUtils.leastCommonMultiple(frameComponent.getHorizontalSampling() & 0xFF, maxH);
					maxV = MathUtils.leastCommonMultiple(frameComponent.getVerticalSampling() & 0xFF, maxV);
				}
			}

			// Blocks per strip are ceil(width / (maxH*8)) times ceil(rowsPerStrip / (maxV*8)). For
			// example, width 100, rowsPerStrip 16 and maxH = maxV = 2 give 7 * 1 = 7.
			int blockCount = IntMath.ceilDivide(image.getWidth32(), maxH * 8) *
				IntMath.ceilDivide(image.getRowsPerStrip4(), maxV * 8);
			// A zero restart interval on the image is replaced by the block count, so the example
			// above writes 7.
			int restartInterval = image.getRestartInterval() == 0 ? blockCount : image.getRestartInterval();

			writer.writeBytes(new byte[] {});
			writer.writeUInt16(4);
			// Only the low 16 bits of the interval are written, so a value above 65535 wraps.
			writer.writeUInt16(restartInterval & 0xffff);

			// Eight entries, used in rotation between consecutive tiles.
			ItemList<byte[]> tables = new ItemList<byte[]>();
			tables.addItem(new byte[] {});
			tables.addItem(new byte[] {});
			tables.addItem(new byte[] {});
			tables.addItem(new byte[] {});
			tables.addItem(new byte[] {});
			tables.addItem(new byte[] {});
			tables.addItem(new byte[] {});
			tables.addItem(new byte[] {});
			long[] tileOffsets = image.getTileOffsets();
			long[] tileByteCounts = image.getTileByteCounts();
			int tableIndex = 0;
			int tileCount = tileOffsets.length;

			OffsetStream tileStream = inputStream.createSubStream(0);

			for (int i = 0; i < tileCount; i++) {
				long rawOffset = tileOffsets[i];
				// A tile with no matching byte count gets -1, so the range check below rejects it.
				long rawByteCount = i < tileByteCounts.length ? tileByteCounts[i] : -1;
				// Offsets and counts must fit in a non-negative int because both are narrowed to
				// int just below.
				if (rawOffset < 0 || rawOffset > Integer.MAX_VALUE || rawByteCount < 0 || rawByteCount > Integer.MAX_VALUE) {
					throw new NotInitializedException(
						StringUtils.format("Invalid strip data. Offset = {0}, bytes = {1}",
							new Object[] { Long.valueOf(rawOffset), Long.valueOf(rawByteCount) }),
						new ImageLoadException2("Failed to reconstruct JPEG scan data segment"));
				}
				int tileOffset = (int) rawOffset;
				int tileByteCount = (int) rawByteCount;

				// The buffer holds at most 65536 bytes, and a zero byte count gives an empty
				// buffer and no reads. A 100000-byte tile is copied as 65536 and then 34464 bytes,
				// with the short chunk trimmed by Arrays.copyOf.
				byte[] buffer = new byte[Math.min(tileByteCount, 65536)];
				// Holding the sync root across the seek and the reads stops other code that locks
				// the same root from moving the position between them.
				synchronized (tileStream.getSyncRoot()) {
					tileStream.setPosition(tileOffset);
					int readCount = 0;
					while (readCount < tileByteCount) {
						int count = tileStream.read(buffer, 0, Math.min(buffer.length, tileByteCount - readCount));
						// A read of zero or fewer bytes ends the loop early; the check after the
						// loop turns any shortfall into an exception.
						if (count <= 0) {
							break;
						}
						writer.writeBytes(count == buffer.length ? buffer : Arrays.copyOf(buffer, count));
						readCount += count;
					}
					if (tileByteCount != readCount) {
						throw new NotInitializedException(
							StringUtils.format("Failed to read strip data. Bytes read = {0} from {1}",
								new Object[] { Integer.valueOf(readCount), Integer.valueOf(tileByteCount) }),
							new ImageLoadException2("Failed to reconstruct JPEG scan data segment"));
					}
				}

				// Table entries go between tiles only, never after the last one, so three tiles
				// get entries 0 and 1.
				if (i != tileCount - 1) {
					writer.writeBytes(tables.get_Item(tableIndex));
				}

				// The index wraps from 7 back to 0, matching the eight entries in tables.
				tableIndex = tableIndex == 7 ? 0 : tableIndex + 1;
			}

			// The collected data is inserted into the image stream at offset getJpegLength(), and
			// open loads from this spliced stream on retry.
			splicedStream = new SplicedStream(imageStream, true);

			splicedStream.insert(image.getJpegLength(), dataStream, true);
		}

		return splicedStream;
	}
}
