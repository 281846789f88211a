/*
 * Reads the coded data of one strip or tile at a time from a DataReader. A strip is chosen by
 * index, or by a code looked up in a RangeIndex built from the strip count. openStrip then limits
 * reading to that strip's offset and byte count and clears the inherited bit state. readBits
 * gathers bytes into the 32-bit bit buffer, least significant first, without consuming them, so
 * callers pair it with peek and consume; readBlock instead hands over whole blocks. One of the
 * select methods must run before any read, because the stream is set only there.
 */
package com.belvovio.viewer.internal.tiff.codec;

import com.belvovio.viewer.internal.shaded.vendor.imaging.core.exceptions.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.resampling.Rect2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.internal.streams.BoundedStreamReader;
import com.belvovio.viewer.internal.drawing3.internal.streams.RangeIndex;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;

public class StripDecoder extends BitBuffer implements Rect2 {
	public int getStripIndex() {
		return stripIndex;
	}

	private final RangeIndex codeTable;

	private BoundedStreamReader stripStream;
	private int stripIndex;
	private byte[] buffer;
	private int bufferLength;
	private final int fillOrder;

	private final DataReader source;
	private final long[] stripOffsets;
	private final long[] stripByteCounts;

	public StripDecoder(DataReader source, TiffImageOptions tiffOptions, int startIndex, int maxCode) {
		this(source, tiffOptions, startIndex, tiffOptions.getCachedLongArray(273), tiffOptions.getCachedLongArray(279), maxCode);
	}

	public StripDecoder(DataReader source, TiffImageOptions page, int startIndex, long[] stripOffsets, long[] stripByteCounts, int maxCode) {
		this.source = source;
		fillOrder = page.getFillOrder();
		this.stripOffsets = stripOffsets;
		this.stripByteCounts = stripByteCounts;
		codeTable = new RangeIndex(startIndex, this.stripOffsets.length, maxCode);
	}

	public int peekNextCode() {
		return (nextCode(codeTable.offsetAt(stripIndex)));
	}

	/**
	 * Takes the entry after the one findIndex gives for index, or entry 1 when index is not
	 * positive, clamped to the last entry, and returns its offset. With three entries and
	 * findIndex giving 2, the result is the offset of entry 2.
	 */
	public int nextCode(int index) {
		int i = 0;
		if (index > 0) {
			i = codeTable.findIndex(index);
		}
		++i;
		if (i >= codeTable.size()) {
			--i;
		}
		return codeTable.offsetAt(i);
	}

	/**
	 * A code of zero or less selects the first strip.
	 */
	public int selectStripByCode(int code) {
		if (code > 0) {
			stripIndex = codeTable.findIndex(code);
		} else {
			stripIndex = 0;
		}
		openStrip();
		return codeTable.offsetAt(stripIndex);
	}

	/**
	 * Selects the strip with the specified index.
	 *
	 * @param index The strip or tile index.
	 * @return The start offset of the selected strip.
	 */
	public int selectStrip(int index) {
		if (index >= 0 && index < stripOffsets.length) {
			stripIndex = index;
			openStrip();
			return codeTable.offsetAt(stripIndex);
		} else {
			throw new DecodeException(
					StringHelper.concat(new String[]{"The strip/tile index=", IntFormatter.format(index), " not included in the range from 0 to ", IntFormatter.format(stripOffsets.length - 1)}));
		}
	}

	/**
	 * Reads the specified number of bits from the source.
	 *
	 * @param bits       Specifies the number of bits to read from the source.
	 * @param lowerOrder If set to true, keeps only the low bits.
	 * @return The read result.
	 */
	public ReadResult readBits(int bits, boolean lowerOrder) {
		boolean requireMoveNext = true;
		int value = 0;
		int status = 0;
		int errorCode = 0;
		String note = null;
		// Each pass adds one byte above the bits already held: with bitCount 3, the next byte
		// fills bits 3 to 10 and bitCount becomes 11.
		while (bitCount < bits) {
			if (byteIndex >= bufferLength) {
				CacheKey2 buf = stripStream.readAll();
				status = buf.length;
				errorCode = buf.flags;
				// A nonzero length ends the read, with status set to that length and value left at
				// 0. The exception is a length of 1 when bits are already held: those bits are
				// returned with status 0, and bitCount is raised to the requested count.
				if (buf.length != 0) {
					if (buf.length == 1 && bitCount != 0)  // Use the bits already buffered
					{
						bitCount = bits;
						value = (int) (0xffffffffL & this.bits);
						status = 0;
					}
					note = buf.name;
					requireMoveNext = false;
					break;
				}
				buffer = buf.bytes;
				bufferLength = buf.offset;
				byteIndex = 0;
				if (fillOrder == 1) {
					TiffColorConverter.reverseBits(buffer, 0, bufferLength);
				}
			}
			this.bits = (0xffffffffL & this.bits) | ((int) (buffer[byteIndex++] & 0xff) << (bitCount & 0x1F)) & 0xffffffffL;
			bitCount += 8;
		}
		ReadResult rentRes = new ReadResult();
		if (requireMoveNext) {
			value = (int) (0xffffffffL & this.bits);
			if (lowerOrder) {
				// With lowerOrder and bits 5, the mask is 0x1F. The bits stay in the buffer until
				// consume is called.
				value &= (1 << bits) - 1;
			}
		}
		rentRes.errorMessage = note;
		rentRes.value = value;
		rentRes.status = status;
		rentRes.bitLength = errorCode;
		return rentRes;
	}

	/**
	 * Reads a block of the strip into the buffer.
	 *
	 * @return The block read from the strip.
	 */
	@Override
	public CacheKey2 readBlock() {
		CacheKey2 buf = stripStream.readAll();
		// On a zero length, the block's bytes become the buffer. Any other length empties the
		// buffer, so the next readBits fetches again.
		if (buf.length == 0) {
			buffer = buf.bytes;
			bufferLength = buf.offset;
			if (fillOrder == 2) {
				TiffColorConverter.reverseBits(buf.bytes, 0, buf.offset);
			}
		} else {
			buffer = null;
			bufferLength = 0;
		}
		return buf;
	}

	private void openStrip() {
		long position = stripOffsets[stripIndex];
		long count = stripByteCounts[stripIndex];
		stripStream = new BoundedStreamReader(source, position, count);
		// Clears bits, bitCount and byteIndex, so no bits from the previous strip carry over.
		reset();
		buffer = null;
		bufferLength = 0;
	}
}
