/*
 * Decodes TIFF tiles into int pixel arrays. flush runs an IntTileComposer over the bounds, with
 * this object as its IntTileProvider and the PixelSink directory as its target. readIntTile
 * decodes one tile from the stream bytes at imageInfo's offsets through a RowWriter that also
 * receives predictorTables. Planar tiles are read one plane at a time and interleaved into chunky
 * order first, and old-style JPEG data is expanded before row decoding. Memory is reserved through
 * imageInfo before each result array is created.
 */
package com.belvovio.viewer.internal.c.a.cd.g.striped;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.tiff.raster.TiffDefaultRasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowWriter;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.BaseTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.SampledCodec;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.tiff.tile.IntTileComposer;
import com.belvovio.viewer.internal.tiff.tile.IntTileProvider;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TiffIntegerReader extends BaseTileRenderer implements IntTileProvider
{
	private final TiffStreamReader stream;
	private final PixelSink directory;
	private final TiffDefaultRasterImage imageInfo;
	/**
	 * Lookup tables built once from the tile cache and handed to every RowWriter this reader
	 * creates.
	 */
	private final int[][] predictorTables;
	private final boolean usesOldJpeg;
	private final SampledCodec jpegDecoder;
	private final int samplesPerPixel;

	public TiffIntegerReader(TiffDefaultRasterImage imageInfo, TiffStreamReader stream, PixelSink directory,
							 MemoryManager memory)
	{
		super(imageInfo.getOptions(), memory);
		this.directory = directory;
		this.stream = stream;
		this.imageInfo = imageInfo;
		this.predictorTables = TiffColorConverterBase.buildLookupTable(this.getTileCache());
		// Read as unsigned 16-bit; it is also the divisor that splits the offset table into
		// planes.
		this.samplesPerPixel = this.getTileCache().samplesPerPixel & 0xffff;
		// Old-style JPEG compression
		this.usesOldJpeg = this.getTileCache().compression == 6
				&& this.imageInfo.getSamplesPerPixel() != 7
				&& this.imageInfo.getSamplesPerPixel() != 6;
		// Created only under the same old-JPEG test that sets usesOldJpeg, so it is null whenever
		// that flag is false.
		this.jpegDecoder = this.usesOldJpeg ? ChromaSubsampling.createCodec(
				this.imageInfo.getOptions(),
				this.imageInfo.getTileWidth(),
				this.imageInfo.getTileLength(),
				this.getCurrent()) : null;
	}

	@Override
	public void flush(Rectangle2 bounds)
	{
		new IntTileComposer(
				imageInfo.getImageWidth(),
				imageInfo.getTileWidth(),
				imageInfo.getTileLength(),
				directory).composeTiles(bounds.copy(), this);
	}

	@Override
	public long getMaxSize()
	{
		// A constant that does not depend on image size or sample layout.
		return 4;
	}

	@Override
	public final int[] readIntTile(int tileIndex, int tileRow, int tileColumn, Rectangle2 rect)
	{
		// Chunky storage (planarConfiguration 1) uses one offset per tile; every other value reads
		// one strip per sample plane.
		return this.getTileCache().planarConfiguration == 1
				? this.decodeSingle(tileIndex, tileRow, tileColumn, rect)
				: this.decodeMulti(tileIndex, tileRow, tileColumn, rect);
	}

	private int[] decodeSingle(int tileIndex, int tileRow, int tileColumn, Rectangle2 rect)
	{
		// Byte count and offset are masked to unsigned 32-bit before the read.
		long byteCount = imageInfo.getByteCounts()[tileIndex] & 0xffffffffL;
		long rawOffset = imageInfo.getOffsets()[tileIndex] & 0xffffffffL;
		byte[] data = new byte[(int) byteCount];
		stream.readBytes(data, 0, rawOffset, byteCount);
		ByteBuffer2 cache = this.usesOldJpeg ? this.jpegDecoder.expand(data) : new ByteArray(data);
		int pixelCount = rect.getWidth() * rect.getHeight();
		// The reservation is made before result is allocated, so it is in place before the array
		// exists.
		this.imageInfo.reserveMemory(pixelCount);
		int[] result = new int[pixelCount];
		int startIndex = 0;
		RowWriter iterator = this.imageInfo.createRowWriter(this.getTileCache(), this.predictorTables, rect, false);
		// Position holder for readBytesInto; the value 0 makes output start at result[0].
		int[] tmp = new int[]
		{
				startIndex
		};
		iterator.readBytesInto(cache, cache.getLength(), result, pixelCount, tmp);
		return result;
	}

	private int[] decodeMulti(int tileIndex, int tileRow, int tileColumn, Rectangle2 bounds)
	{
		byte[][] data = new byte[this.samplesPerPixel][];
		ChromaSubsampling decoder = null;
		if (this.usesOldJpeg)
		{
			decoder = new ChromaSubsampling(
					this.imageInfo.getOptions(),
					this.imageInfo.getTileWidth(),
					this.imageInfo.getTileLength());
		}
		// With 4 planes and 8 offsets, stripsPerPlane is 2, so tile 1 of plane 3 is entry 3*2+1 =
		// 7.
		int stripsPerPlane = this.imageInfo.getOffsets().length / this.samplesPerPixel;
		for (int plane = 0; plane < this.samplesPerPixel; plane++)
		{
			int index = plane * stripsPerPlane + tileIndex;
			long byteCount = imageInfo.getByteCounts()[index] & 0xffffffffL;
			long offset = imageInfo.getOffsets()[index] & 0xffffffffL;
			byte[] tile = new byte[(int) byteCount];
			stream.readBytes(tile, 0, offset, byteCount);
			// For old JPEG, only planes 1 and 2 go through the chroma upsampler.
			data[plane] = (plane == 1 || plane == 2)
					? (this.usesOldJpeg ? decoder.upsampleChannel(tile) : tile)
					: tile;
		}
		// Computed in long so that width times length cannot overflow int before it is scaled by
		// the sample count.
		long tilePixels = (long) this.imageInfo.getTileWidth() * this.imageInfo.getTileLength();
		byte[] cache = (byte[]) AllocatorFactory.getAllocator(0).allocate(
				Byte.TYPE,
				tilePixels * ((long) this.samplesPerPixel));
		// Interleave the separate planes into chunky order
		for (long pixel = 0; pixel < tilePixels; pixel++)
		{
			for (long plane = 0; plane < this.samplesPerPixel; plane++)
			{
				// Every plane must supply at least tilePixels bytes, one byte per sample.
				cache[(int) (pixel * ((long) this.samplesPerPixel) + plane)] = data[(int) plane][(int) pixel];
			}
		}
		int pixelCount = bounds.getWidth() * bounds.getHeight();
		// converter stays null when directory is not a LongConverter, and then no extra bytes are
		// added.
		LongConverter converter = TypeHelper.tryCast(this.directory, LongConverter.class);
		// The 4L keeps the product in long. Example: a 64 by 64 region is 4096 pixels, which is
		// 16384 bytes plus converter.convert(4096).
		long requiredBytes = pixelCount * 4L + (converter != null ? converter.convert(pixelCount) : 0L);
		this.imageInfo.reserveMemory(requiredBytes);
		int[] result = new int[pixelCount];
		int startIndex = 0;
		RowWriter iterator = this.imageInfo.createRowWriter(this.getTileCache(), this.predictorTables, bounds, false);
		int[] tmp2 = new int[]
		{
				startIndex
		};
		// Fills result from index 0 with pixelCount pixels decoded from the whole interleaved
		// tile.
		iterator.readBytesInto(cache, cache.length, result, pixelCount, tmp2);
		return result;
	}
}
