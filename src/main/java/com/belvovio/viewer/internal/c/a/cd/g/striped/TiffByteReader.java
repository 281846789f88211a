/*
 * Decodes TIFF tiles into byte buffers for a tile renderer. flush builds a ByteTileComposer over
 * the requested bounds and passes this object to it as the ByteTileProvider. readByteTile reads
 * one tile's bytes from the stream at the offsets recorded in imageInfo, runs them through a
 * RowReader, crops the result to the requested rectangle and passes it through decodeBuffer.
 * Chunky files have one offset per tile. Planar files have one offset per tile per sample plane,
 * and those planes are interleaved before decoding. Old-style JPEG data is expanded first: chunky
 * tiles use the shared jpegDecoder, and planar chroma planes use a fresh ChromaSubsampling.
 */
package com.belvovio.viewer.internal.c.a.cd.g.striped;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.components.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.tiff.raster.TiffDefaultRasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowReader;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.DecodingTileRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.SampledCodec;
import com.belvovio.viewer.internal.tiff.tile.ByteTileComposer;
import com.belvovio.viewer.internal.tiff.tile.ByteTileProvider;
import com.belvovio.viewer.internal.tiff.tile.TileBufferUtils;

public class TiffByteReader extends DecodingTileRenderer implements ByteTileProvider
{
	private final TiffDefaultRasterImage imageInfo;
	/**
	 * True for compression 6 unless imageInfo reports 6 or 7 samples per pixel; it decides whether
	 * raw tile bytes are expanded before row decoding.
	 */
	private final boolean usesOldJpeg;
	private final SampledCodec jpegDecoder;
	private final int samplesPerPixel;

	public TiffByteReader(
			TiffDefaultRasterImage imageInfo,
			TiffStreamReader stream,
			RawDataSettings2 osArgb24,
			BytePixelSink directory)
	{
		super(stream, osArgb24, directory, imageInfo);
		this.imageInfo = imageInfo;
		// Masked with 0xffff so the count is read as an unsigned 16-bit value.
		this.samplesPerPixel = this.getTileCache().samplesPerPixel & 0xffff;
		// Old-style JPEG compression
		this.usesOldJpeg = this.getTileCache().compression == 6
				&& this.imageInfo.getSamplesPerPixel() != 7
				&& this.imageInfo.getSamplesPerPixel() != 6;
		// Built once per reader and only when usesOldJpeg holds; it is null otherwise, and
		// decodeSingle reads it only under the same test.
		this.jpegDecoder = this.usesOldJpeg ? ChromaSubsampling.createCodec(
				this.imageInfo.getOptions(),
				this.imageInfo.getTileWidth(),
				this.imageInfo.getTileLength(),
				this.getCurrent()) : null;
	}

	@Override
	public void flush(Rectangle2 bounds)
	{
		// Uses primaryInfo when no secondary info is set.
		new ByteTileComposer(
				imageInfo.getImageWidth(),
				imageInfo.getTileWidth(),
				imageInfo.getTileLength(),
				this.tileWriter,
				this.secondaryInfo != null ? this.secondaryInfo : this.primaryInfo,
				this.renderContext).composeTiles(bounds, this);
	}

	@Override
	public final byte[] readByteTile(int tileIndex, int tileRow, int tileColumn, Rectangle2 rect)
	{
		// planarConfiguration 1 means every sample of a pixel sits in one strip; any other value
		// takes the per-plane path.
		byte[] cache = this.getTileCache().planarConfiguration == 1
				? this.decodeSingle(tileIndex, tileRow, tileColumn, rect)
				: this.decodeMulti(tileIndex, tileRow, tileColumn, rect);
		return this.decodeBuffer(cache, rect);
	}

	@Override
	protected byte[] decodeTile(Rectangle2 bounds)
	{
		// Tiles of this renderer are served through readByteTile, so this base-renderer path
		// always throws.
		throw new NotSupportedException2();
	}

	private byte[] decodeSingle(int tileIndex, int tileRow, int tileColumn, Rectangle2 rect)
	{
		// Both table entries are masked to unsigned 32-bit, so a stored value above
		// Integer.MAX_VALUE stays a positive offset and length.
		long byteCount = imageInfo.getByteCounts()[tileIndex] & 0xffffffffL;
		long rawOffset = imageInfo.getOffsets()[tileIndex] & 0xffffffffL;
		byte[] data = new byte[(int) byteCount];
		streamReader.readBytes(data, 0, rawOffset, byteCount);
		ByteBuffer2 cache = this.usesOldJpeg ? this.jpegDecoder.expand(data) : new ByteArray(data);
		int pixelCount = rect.getWidth() * rect.getHeight();
		RowReader iterator = this.imageInfo.readRaster(
				this.secondaryInfo,
				this.getTileCache(),
				rect.copy());
		// One-element array that readBytesInto uses as its pixel position, starting at the first
		// pixel.
		int[] tmp = new int[]
		{
				0
		};
		iterator.readBytesInto(cache, cache.getLength(), pixelCount, tmp);
		// The decoded bytes in cache are then cut down to rect by extractRegion.
		return TileBufferUtils.extractRegion(cache, rect.copy(), this.primaryInfo, this.imageInfo);
	}

	private byte[] decodeMulti(int tileIndex, int tileRow, int tileColumn, Rectangle2 bounds)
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
		// Offsets are stored plane after plane. With 3 planes and 12 offsets, stripsPerPlane is 4,
		// so tile 2 of plane 1 sits at index 1*4+2 = 6.
		int stripsPerPlane = this.imageInfo.getOffsets().length / this.samplesPerPixel;
		for (int plane = 0; plane < this.samplesPerPixel; plane++)
		{
			int index = plane * stripsPerPlane + tileIndex;
			long byteCount = imageInfo.getByteCounts()[index] & 0xffffffffL;
			long offset = imageInfo.getOffsets()[index] & 0xffffffffL;
			byte[] tile = new byte[(int) byteCount];
			streamReader.readBytes(tile, 0, offset, byteCount);
			// For old JPEG, planes 1 and 2 are upsampled as chroma; plane 0 and any further planes
			// are kept as read.
			data[plane] = (plane == 1 || plane == 2)
					? (this.usesOldJpeg ? decoder.upsampleChannel(tile) : tile)
					: tile;
		}
		long tilePixels = (long) this.imageInfo.getTileWidth() * this.imageInfo.getTileLength();
		// One byte per sample for every pixel of a full tile, even when bounds is smaller.
		byte[] cache = (byte[]) AllocatorFactory.getAllocator(0).allocate(
				Byte.TYPE,
				tilePixels * ((long) this.samplesPerPixel));
		// Interleave the separate planes into chunky order
		for (long pixel = 0; pixel < tilePixels; pixel++)
		{
			for (long plane = 0; plane < this.samplesPerPixel; plane++)
			{
				// Each plane must hold at least tilePixels bytes. With 3 planes, sample 2 of pixel
				// 5 lands at 5*3+2 = 17.
				cache[(int) (pixel * ((long) this.samplesPerPixel) + plane)] = data[(int) plane][(int) pixel];
			}
		}
		int pixelCount = bounds.getWidth() * bounds.getHeight();
		RowReader iterator = this.imageInfo.readRaster(
				this.secondaryInfo,
				this.getTileCache(),
				bounds);
		int[] tmp2 = new int[]
		{
				0
		};
		iterator.readBytesInto(cache, cache.length, pixelCount, tmp2);
		// The interleaved full tile is cropped to bounds by cropBytes.
		return TileBufferUtils.cropBytes(cache, bounds.copy(), this.primaryInfo, this.imageInfo);
	}
}
