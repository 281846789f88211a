/*
 * Reads a rectangular region of a striped TIFF image as bytes, one block of rows per decodeTile
 * call. The constructor fixes the region's left and right edges, creates one RowReader for the
 * whole region, and splits the StripOffsets values into one array per sample plane. Each
 * decodeTile call reads the strips covering its bounds through RasterStreams, interleaves the
 * planes into chunky order and feeds them to that shared reader. previousTop and decodedUpTo carry
 * state between calls: a repeated top lets the reader supply pixels up front, and rows of a strip
 * skipped in recovery mode are passed over. Old-style JPEG data goes through decodePlanar, which
 * upsamples planes 1 and 2; all other data goes through decodeChunky.
 */
package com.belvovio.viewer.internal.c.a.cd.g.striped;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.components.imaging.core.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.components.imaging.core.errors.validation.InvalidValueException;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.tiff.raster.TiffDefaultRasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterStream;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowReader;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.SegmentTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.DecodingTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TiffStripReader extends DecodingTileRenderer
{
	/**
	 * Index of the last byte in one plane row. A block whose bytes run from 0 to this index spans
	 * full rows, so several rows can be read at once.
	 */
	private final int lastStripColumn;
	/**
	 * Left edge of the constructor's region. Blocks starting here reposition the shared reader,
	 * and strips only advance for blocks ending at regionRight.
	 */
	private final int regionLeft;
	private final TiffDefaultRasterImage imageInfo;
	private final int bitsPerSample;
	private final int samplesPerPixel;
	/**
	 * Maps rows to strips: getOffset(s) is used as the first row of strip s, and findSegment as
	 * the strip holding a given row.
	 */
	private final SegmentTable stripIndex;
	private final long[][] stripOffsets;
	private final int regionRight;
	/**
	 * Bytes per row in one plane. Example: 24 bits, width 100 and 3 planes give (2400+7)/8 = 300,
	 * and 300/3 = 100.
	 */
	private final int rowStride;
	/**
	 * Created once for the region and kept across calls, so its position carries over from block
	 * to block.
	 */
	private final RowReader predictorDecoder;
	/**
	 * Top row of the previous decodeTile block. It starts at 0, so a first call whose top is 0
	 * also goes through the fill step.
	 */
	private int previousTop;
	/**
	 * First row past a skipped strip. Rows above it are counted as read without touching the
	 * stream; it starts at 0.
	 */
	private int decodedUpTo;

	public TiffStripReader(
			TiffDefaultRasterImage imageInfo,
			TiffStreamReader stream,
			RawDataSettings2 osArgb24,
			BytePixelSink directory,
			Rectangle2 bounds)
	{
		super(stream, osArgb24, directory, imageInfo);
		this.imageInfo = imageInfo;
		this.regionLeft = bounds.getLeft();
		this.regionRight = bounds.getRight();
		this.samplesPerPixel = this.getTileCache().samplesPerPixel & 0xffff;
		this.predictorDecoder = imageInfo.readRaster(
				this.secondaryInfo,
				this.getTileCache(),
				bounds.copy());
		// Taken from bitsPerPixel of the tile cache and divided by the plane count in all byte
		// arithmetic below.
		this.bitsPerSample = this.getTileCache().bitsPerPixel;
		this.rowStride = ((this.bitsPerSample * imageInfo.getImageWidth() + 7) / 8) / this.samplesPerPixel;
		// With the numbers above, (2400-1)/8 = 299, and 299/3 = 99.
		this.lastStripColumn = (this.bitsPerSample * imageInfo.getImageWidth() - 1) / 8 / this.samplesPerPixel;
		// 273 is the StripOffsets tag
		long[] stripOffsetValues = imageInfo.getOptions().getLongValues(273);
		// Row count per strip comes from imageInfo; the strip count is per plane.
		this.stripIndex = new SegmentTable(
				imageInfo.getImageHeight(),
				stripOffsetValues.length / this.samplesPerPixel,
				imageInfo.getRowsPerStrip());
		// Example: 3 planes and 30 offsets give 10 per plane, and plane 1 gets entries 10 to 19.
		this.stripOffsets = new long[this.samplesPerPixel][];
		int stripsPerPlane = stripOffsetValues.length / this.samplesPerPixel;
		long[] allOffsets = imageInfo.getOptions().getLongValues(273);
		for (int i = 0; i < this.samplesPerPixel; i++)
		{
			long[] arr = new long[stripsPerPlane];
			System.arraycopy(allOffsets, i * stripsPerPlane, arr, 0, stripsPerPlane);
			this.stripOffsets[i] = arr;
		}
	}

	@Override
	protected byte[] decodeTile(Rectangle2 bounds)
	{
		int top = bounds.getTop();
		// Old-style JPEG data keeps its chroma planes subsampled
		byte[] result = (this.getTileCache().compression == 6
				&& this.imageInfo.getSamplesPerPixel() != 7
				&& this.imageInfo.getSamplesPerPixel() != 6)
				? this.decodePlanar(bounds.copy())
				: this.decodeChunky(bounds.copy());
		// Recorded only after decoding, so the decode methods compare against the previous call's
		// top.
		this.previousTop = top;
		return result;
	}

	@SuppressWarnings("unchecked")
	private byte[] decodeChunky(Rectangle2 bounds)
	{
		int width = bounds.getWidth();
		int left = bounds.getLeft();
		int height = bounds.getHeight();
		int right = bounds.getRight();
		int top = bounds.getTop();
		int bottom = bounds.getBottom();
		int totalPixels = width * height;
		int processedPixels = 0;
		// When top repeats, fill reports in tmp[0] how many of totalPixels it supplies; only the
		// rest is read from strips.
		if (this.previousTop == top)
		{
			int[] tmp = new int[]
			{
					0
			};
			this.predictorDecoder.fill(totalPixels, tmp);
			processedPixels = tmp[0];
		}
		// True only when every entry of sampleBits is 16 (also for an empty array); samples are
		// then interleaved two bytes at a time.
		boolean sixteenBit = true;
		int[] sampleBits = this.getTileCache().sampleBits;
		for (int i = 0; i < sampleBits.length; i++)
		{
			if ((sampleBits[i] & 0xffff) != 16)
			{
				sixteenBit = false;
				break;
			}
		}
		byte[] blockCache = this.allocateBuffer(bounds.copy());
		int writeOffset = 0;
		if (processedPixels < totalPixels)
		{
			// The shift applies to the whole product. Example: 24 bits, 3 planes, left 10 and
			// nothing processed give 240>>3 = 30 and 30/3 = 10. Right 50 gives (1200-1)>>3 = 149
			// and 149/3 = 49, so 40 bytes per row.
			int firstByte = (this.bitsPerSample * (left + processedPixels) >> 3) / this.samplesPerPixel;
			int lastByte = ((this.bitsPerSample * right) - 1 >> 3) / this.samplesPerPixel;
			int bytesPerRow = (lastByte - firstByte) + 1;
			int strip = 0;
			if (top > 0)
			{
				// Row 0 always lies in strip 0, so the lookup is skipped there.
				strip = this.stripIndex.findSegment(top);
			}
			CancellationToken current = ThreadCancellationToken.getCurrent();
			int row = top;
			while (processedPixels < totalPixels && row < bottom)
			{
				// Moves to the next strip once the row reaches that strip's first row, but only
				// for blocks ending at the region's right edge.
				if (row == this.stripIndex.getOffset(strip + 1) && this.regionRight == right)
				{
					strip++;
				}
				if (row < this.decodedUpTo)
				{
					// the rows of a failed strip stay empty but count as read
					processedPixels += (this.decodedUpTo - row) * width;
					// writeOffset advances by the same rows so later data keeps its place in
					// blockCache; the skipped bytes stay as allocateBuffer returned them.
					writeOffset += (this.decodedUpTo - row) * bytesPerRow * this.samplesPerPixel;
					row = this.decodedUpTo;
				}
				else
				{
					if (left == this.regionLeft)
					{
						// Repositions the shared reader only for blocks starting at the region's
						// left edge.
						this.predictorDecoder.setRange(left, row);
					}
					int rowCount = 1;
					if (firstByte == 0 && lastByte == this.lastStripColumn)
					{
						// Only full-width blocks may take several rows, up to the end of the strip
						// or of bounds. Example: strips start at rows 16 and 32, row is 20 and
						// bottom is 40, giving min(12, 20) = 12 rows.
						rowCount = MathOps.min(this.stripIndex.getOffset(strip + 1) - row, bottom - row);
					}
					// Pixel count from top through the end of this block; the inner loop repeats
					// until the reader reaches it.
					long targetPixels = ((long) (row + rowCount - top)) * width;
					long blockSize = ((long) rowCount) * ((long) bytesPerRow);
					CacheEntry[] cacheEntryArr = (CacheEntry[]) ArrayUtils2.unwrap(ArrayUtils2
							.createInstance(TypeHelper.typeOf(CacheEntry.class), this.samplesPerPixel));
					RasterStream[] rasterStreamArr = new RasterStream[this.samplesPerPixel];
					for (int plane = 0; plane < this.samplesPerPixel; plane++)
					{
						// Example: a strip at byte 1000 that starts at row 16, with row 20,
						// rowStride 100 and firstByte 10, gives 1000 + 400 + 10 = 1410.
						long offset = (this.stripOffsets[plane][strip] & 0xffffffffL)
								+ (long) (row - this.stripIndex.getOffset(strip)) * this.rowStride + firstByte;
						rasterStreamArr[plane] = new RasterStream(this.streamReader, offset, blockSize);
					}
					while (true)
					{
						// Checked before every read pass, so a cancelled thread stops between
						// passes with OperationInterruptedException.
						if (current != null && current.isCancellationRequested())
						{
							throw new OperationInterruptedException("The operation has been interrupted.");
						}
						for (int plane = 0; plane < this.samplesPerPixel; plane++)
						{
							rasterStreamArr[plane].readAll().copyTo(cacheEntryArr[plane]);
						}
						// A pass counts as good only when every entry has length 0; otherwise the
						// entry found with a non-zero length supplies the name used in the error
						// text.
						if (!ArrayUtils2.trueForAll(cacheEntryArr, new FuncDelegate<CacheEntry>()
						{
							@Override
							public boolean invoke(CacheEntry arg)
							{
								return arg.length == 0;
							}
						}))
						{
							// With no render context, or with recovery mode 0, the failure is
							// thrown. Any other mode sets decodedUpTo to the next strip's first
							// row.
							if (this.renderContext == null || this.renderContext.getRecoveryMode() == 0)
							{
								int findItem = ArrayUtils2.findIndex(cacheEntryArr, new FuncDelegate<CacheEntry>()
								{
									@Override
									public boolean invoke(CacheEntry arg)
									{
										return arg.length != 0;
									}
								});
								throw new InvalidValueException(Strings.concat(new String[]
								{
										"Failed to decode the image strip ",
										IntFormatter.format(strip),
										". Details: ",
										cacheEntryArr[findItem].name
								}));
							}
							// Skip the broken strip
							this.decodedUpTo = this.stripIndex.getOffset(strip + 1);
						}
						else
						{
							// Holds blockSize bytes from each plane, so its length is blockSize
							// times samplesPerPixel.
							byte[] interleaved = (byte[]) AllocatorFactory.getAllocator(2).allocate(
									Byte.TYPE,
									blockSize * this.samplesPerPixel);
							if (sixteenBit)
							{
								// Example with 3 planes: the output order is bytes 0 and 1 of
								// plane 0, then of plane 1, then of plane 2, keeping each 16-bit
								// sample whole.
								int index = 0;
								for (long position = 0L; position < blockSize; position += 2L)
								{
									for (int plane = 0; plane < this.samplesPerPixel; plane++)
									{
										interleaved[index++] = cacheEntryArr[plane].data[(int) position];
										interleaved[index++] = cacheEntryArr[plane].data[(int) (position + 1L)];
									}
								}
							}
							else
							{
								int index = 0;
								for (long position = 0L; position < blockSize; position += 1L)
								{
									for (int plane = 0; plane < this.samplesPerPixel; plane++)
									{
										interleaved[index++] = cacheEntryArr[plane].data[(int) position];
									}
								}
							}
							int[] tmp2 = new int[]
							{
									processedPixels
							};
							// tmp2 carries processedPixels in and the advanced count out, and
							// totalPixels caps it.
							this.predictorDecoder.readBytesInto(interleaved, interleaved.length, totalPixels, tmp2);
							processedPixels = tmp2[0];
							// Appended at writeOffset, so blocks land in blockCache in row order.
							System.arraycopy(interleaved, 0, blockCache, writeOffset, interleaved.length);
							writeOffset += interleaved.length;
							// If targetPixels is not yet reached, the streams are read again in
							// another pass.
							if (processedPixels < targetPixels)
							{
								continue;
							}
						}
						// Also reached after a skipped strip; the remaining rows of that strip are
						// then passed over by the decodedUpTo branch.
						row += rowCount;
						break;
					}
				}
			}
		}
		return blockCache;
	}

	@SuppressWarnings("unchecked")
	private byte[] decodePlanar(Rectangle2 bounds)
	{
		int tileTypeWidth = bounds.getWidth();
		int left = bounds.getLeft();
		int height = bounds.getHeight();
		int right = bounds.getRight();
		int top = bounds.getTop();
		int bottom = bounds.getBottom();
		int tileMultiplier = bounds.getWidth() * height;
		// Horizontal and vertical chroma subsampling factors, read unsigned.
		int tsWidth = this.getTileCache().subsampling[0] & 0xffff;
		int tsHeight = this.getTileCache().subsampling[1] & 0xffff;
		// Bytes per row of a chroma plane. Example: width 640 with factor 2 gives 320.
		int inputPixelStride = (int) this.getTileCache().imageWidth / tsWidth;
		int leftTile = left / tsWidth;
		// Chroma columns covering the bounds; max keeps rightTile at least leftTile when right
		// does not pass left.
		int rightTile = MathOps.max(left, right - 1) / tsWidth;
		int processedPixels = 0;
		byte[] blockCache = this.allocateBuffer(bounds.copy());
		int writeOffset = 0;
		if (this.previousTop == top)
		{
			int[] tmp = new int[]
			{
					0
			};
			predictorDecoder.fill(tileMultiplier, tmp);
			processedPixels = tmp[0];
		}
		CancellationToken current = ThreadCancellationToken.getCurrent();
		if (processedPixels < tileMultiplier)
		{
			// Same as in decodeChunky, but using / 8, which equals >> 3 for non-negative values.
			int firstByte = ((this.bitsPerSample * (left + processedPixels)) / 8) / this.samplesPerPixel;
			int lastByte = (((this.bitsPerSample * right) - 1) / 8) / this.samplesPerPixel;
			int bytesPerRow = (lastByte - firstByte) + 1;
			int strip = 0;
			if (top > 0)
			{
				strip = this.stripIndex.findSegment(top);
			}
			int startRow = top;
			while (processedPixels < tileMultiplier && startRow < bottom)
			{
				if (startRow == this.stripIndex.getOffset(strip + 1) && this.regionRight == right)
				{
					strip++;
				}
				if (startRow < this.decodedUpTo)
				{
					// the rows of a failed strip stay empty but count as read
					processedPixels += (this.decodedUpTo - startRow) * tileTypeWidth;
					writeOffset += (this.decodedUpTo - startRow) * bytesPerRow * this.samplesPerPixel;
					startRow = this.decodedUpTo;
				}
				else
				{
					if (left == this.regionLeft)
					{
						this.predictorDecoder.setRange(left, startRow);
					}
					// startTileRow and endTileRow are the first and last chroma rows this block
					// touches.
					int startTileRow = startRow / tsHeight;
					int availableRows = 1;
					boolean fullStrip = false;
					// fullStrip records the multi-row case for the chroma copy below.
					if (firstByte == 0 && lastByte == this.lastStripColumn)
					{
						availableRows = MathOps.min(this.stripIndex.getOffset(strip + 1) - startRow, bottom - startRow);
						fullStrip = true;
					}
					int endTileRow = ((startRow + availableRows) - 1) / tsHeight;
					// Width and height of the upsampled chroma block: whole chroma columns and
					// rows times the factors.
					int tileRowSize = ((rightTile - leftTile) + 1) * tsWidth;
					int tileRowsHeight = ((endTileRow - startTileRow) + 1) * tsHeight;
					// A pixel target from top through the end of this block, used the same way as
					// targetPixels in decodeChunky.
					long totalRows = ((long) (startRow + availableRows) - (long) top) * (long) tileTypeWidth;
					long blockTileMultiplier = ((long) availableRows) * ((long) bytesPerRow);
					CacheEntry[] cacheEntryArr = (CacheEntry[]) ArrayUtils2.unwrap(ArrayUtils2.createInstance(TypeHelper.typeOf(CacheEntry.class),
							samplesPerPixel));
					RasterStream[] rasterStreamArr = new RasterStream[samplesPerPixel];
					for (int plane = 0; plane < samplesPerPixel; plane++)
					{
						if (plane == 1 || plane == 2)
						{
							// Offset of the chroma row relative to the strip's first chroma row.
							// Example: stride 320, factor 2, strip from row 16 and startRow 20
							// give startTileRow 10, so 3200 - 2560 = 640 bytes in (chroma row 2 of
							// the strip), plus leftTile.
							long chromaOffset = (this.stripOffsets[plane][strip] & 0xffffffffL)
									+ ((startTileRow * inputPixelStride) + leftTile) - ((inputPixelStride * this.stripIndex.getOffset(strip)) / tsHeight);
							// The requested length is the upsampled block size, tileRowSize times
							// tileRowsHeight.
							long chromaLength = ((long) tileRowSize) * tileRowsHeight;
							rasterStreamArr[plane] = new RasterStream(this.streamReader, chromaOffset, chromaLength);
						}
						else
						{
							// Planes other than 1 and 2 are addressed exactly as in decodeChunky.
							long offset = (this.stripOffsets[plane][strip] & 0xffffffffL)
									+ (long) (startRow - this.stripIndex.getOffset(strip)) * this.rowStride + firstByte;
							rasterStreamArr[plane] = new RasterStream(this.streamReader, offset, blockTileMultiplier);
						}
					}
					while (true)
					{
						if (current != null && current.isCancellationRequested())
						{
							throw new OperationInterruptedException("The operation has been interrupted.");
						}
						for (int plane = 0; plane < this.samplesPerPixel; plane++)
						{
							rasterStreamArr[plane].readAll().copyTo(cacheEntryArr[plane]);
						}
						if (!ArrayUtils2.trueForAll(cacheEntryArr, new FuncDelegate<CacheEntry>()
						{
							@Override
							public boolean invoke(CacheEntry arg)
							{
								return arg.length == 0;
							}
						}))
						{
							if (this.renderContext == null || this.renderContext.getRecoveryMode() == 0)
							{
								int findItem = ArrayUtils2.findIndex(cacheEntryArr, new FuncDelegate<CacheEntry>()
								{
									@Override
									public boolean invoke(CacheEntry arg)
									{
										return arg.length != 0;
									}
								});
								throw new InvalidValueException(Strings.concat(new String[]
								{
										"Failed to decode the image strip ",
										IntFormatter.format(strip),
										". Details: ",
										cacheEntryArr[findItem].name
								}));
							}
							// Skip the broken strip
							this.decodedUpTo = this.stripIndex.getOffset(strip + 1);
						}
						else
						{
							byte[][] planes = new byte[this.samplesPerPixel][];
							for (int plane = 0; plane < this.samplesPerPixel; plane++)
							{
								if (plane == 1 || plane == 2)
								{
									// Each chroma plane gets a new ChromaSubsampling sized to this
									// block.
									byte[] decoded = new ChromaSubsampling(
											this.imageInfo.getOptions(),
											tileRowSize,
											tileRowsHeight).upsampleChannel(cacheEntryArr[plane].data);
									// For full strips, decoded is used directly when its length
									// matches the block; otherwise it is copied in one piece. For
									// single rows, bytesPerRow bytes are cut out of the upsampled
									// block.
									long rowBytes = fullStrip ? blockTileMultiplier : bytesPerRow;
									int rowsToCopy = fullStrip ? 1 : availableRows;
									boolean useDecoded = fullStrip && ((long) decoded.length) == rowBytes;
									byte[] planeBytes = useDecoded ? decoded : new byte[(int) (rowBytes * ((long) rowsToCopy))];
									if (!useDecoded)
									{
										for (int r = 0; r < rowsToCopy; r++)
										{
											// Copies from row startRow + r - startTileRow *
											// tsHeight of the upsampled block, at column left -
											// leftTile * tsWidth. Example: startRow 21,
											// startTileRow 10, factor 2, tileRowSize 40, left 25
											// and leftTile 12 give 1 * 40 + 1 = 41.
											System.arraycopy(
													decoded,
													(int) ((((long) (startRow + r) - startTileRow * tsHeight) * tileRowSize) + left - leftTile * tsWidth),
													planeBytes,
													(int) (r * rowBytes),
													(int) rowBytes);
										}
									}
									planes[plane] = planeBytes;
								}
								else
								{
									planes[plane] = cacheEntryArr[plane].data;
								}
							}
							byte[] interleaved = (byte[]) AllocatorFactory.getAllocator(2).allocate(
									Byte.TYPE,
									blockTileMultiplier * ((long) this.samplesPerPixel));
							// One byte per plane per pixel; unlike decodeChunky, this path has no
							// 16-bit case.
							for (long pixel = 0; pixel < blockTileMultiplier; pixel++)
							{
								for (long plane = 0; plane < this.samplesPerPixel; plane++)
								{
									interleaved[(int) ((pixel * ((long) this.samplesPerPixel)) + plane)] = planes[(int) plane][(int) pixel];
								}
							}
							int[] tmp2 = new int[]
							{
									processedPixels
							};
							this.predictorDecoder.readBytesInto(interleaved, interleaved.length, tileMultiplier, tmp2);
							processedPixels = tmp2[0];
							System.arraycopy(interleaved, 0, blockCache, writeOffset, interleaved.length);
							writeOffset += interleaved.length;
							// Progress is checked against totalRows; if it has not been reached,
							// the streams are read again.
							if (processedPixels < totalRows)
							{
								continue;
							}
						}
						// Also reached after a skipped strip, as in decodeChunky.
						startRow += availableRows;
						break;
					}
				}
			}
		}
		return blockCache;
	}
}
