/*
 * Walks a stream of packed, row-padded pixel bytes that arrives in pieces of any size, tracking a
 * bit position in the whole image and handing runs of whole pixels inside a region to subclasses.
 * writeColors first skips bytes of rows above the region, then finishes any pixel split across the
 * previous call, then lets convertRun handle the rest. convertRun uses advanceToBoundary to jump
 * over bytes outside the region, calls beginRow at row starts and convertPixels per run, and
 * setPending keeps leftover bytes for the next call or for fill. When a whole pixel is left
 * pending, fill must run before the next writeColors.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing.engine.ps.errors.ImageException2;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.bytes.ByteArraySource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.LongPixelSource;

public abstract class PackedPixelWriter implements LongPixelSource {
	/**
	 * Bytes carried between calls: either a copied tail holding part of a pixel, or the caller's
	 * own buffer when output room ran out.
	 */
	private ByteSource pendingBytes;
	private int pendingLength;
	/**
	 * Start of pending data in pendingBytes; pendingIndex holds the bit shift of its first pixel.
	 */
	private int pendingOffset;
	private int pendingIndex;
	/**
	 * Bits still unread in pendingBytes; at least bitsPerPixel means whole pixels are waiting for
	 * fill.
	 */
	private long pendingBits;
	private final int width;

	private final int height;
	private final long padding;
	private final long stride;
	/**
	 * Bytes still to skip before the region's top row is reached.
	 */
	private int remainingBytes;
	/**
	 * Next bit position inside the region, set by advanceToBoundary; equal to bitPosition while
	 * inside.
	 */
	private long boundary;
	private final Rectangle2 region = new Rectangle2();
	/**
	 * Sum of all lengths passed to writeColors, reported by getWidth.
	 */
	private int writtenCount;
	private final int bitsPerPixel;
	/**
	 * Position in bits from the image start, counting row padding; x and y come from dividing by
	 * stride.
	 */
	private long bitPosition;
	/**
	 * Set by setPosition; convertRun scales its byte step by rowPitch minus rowOffset.
	 */
	private int rowPitch;
	private long rowOffset;

	protected PackedPixelWriter(int bitsPerPixel, int imageWidth, int imageHeight, Rectangle2 boundingRect) {
		this.width = imageWidth;
		this.height = imageHeight;
		long b = bitsPerPixel * (long) this.width;
		// Rows are padded to whole bytes; stride is the padded row length in bits.
		this.padding = (8 - (b % 8)) % 8;
		this.stride = (b + 7) / 8 * 8;
		this.bitsPerPixel = bitsPerPixel;
		boundingRect.copyTo(this.region);
		// Rows above the region are skipped as whole bytes: top 2 with stride 16 gives 4 bytes.
		this.remainingBytes = (int)(this.region.getTop() * this.stride / 8);
	}

	@Override
	public final Point2 getPixelFormat() {
		// x is the column, y the row of the current pixel.
		int y = (int)(this.bitPosition / this.stride);
		int x = (int)(this.bitPosition % this.stride / this.bitsPerPixel);
		return new Point2(x, y);
	}

	@Override
	public final int getWidth() {
		return this.writtenCount;
	}

	protected final int getBitsPerPixel() {
		return this.bitsPerPixel;
	}

	@Override
	public final boolean isPlanar() {
		return this.pendingBytes != null;
	}

	@Override
	public final int getStride() {
		return this.rowPitch;
	}

	@Override
	public final void setPosition(int ypos) {
		this.rowPitch = ypos;
	}

	@Override
	public final long getLongPosition() {
		return this.rowOffset;
	}

	@Override
	public final void setLongPosition(long value) {
		this.rowOffset = value;
	}

	@Override
	public final void fill(Object val, int valLen, int[] currentVal) {
		// Converts pending data only when a whole pixel is held; a partial pixel waits for more
		// bytes from writeColors.
		if (this.pendingBytes != null && this.pendingBits >= this.bitsPerPixel) {
			this.convertRun(val, valLen, currentVal, this.pendingBytes, this.pendingOffset, this.pendingLength);
		}
	}

	@Override
	public final void setRegion(int writePos, int pixelWidth) {
		// pixelWidth is used as the row and writePos as the column; no bytes are skipped
		// afterwards.
		this.bitPosition = pixelWidth * this.stride + (long) writePos * this.bitsPerPixel;
		this.remainingBytes = 0;
	}

	@Override
	public final void setLength(int handledLength) {
		this.bitPosition = handledLength * this.stride;
		// Rows already handled count toward the skip: with top 5, 3 rows handled and stride 16, 4
		// bytes remain to skip.
		this.remainingBytes = (int)(((long) this.region.getTop() - handledLength) * this.stride / 8);
	}

	@Override
	public final void writeColors(ByteSource data, int length, Object values, int valLen, int[] currentVal) {
		if (values == null)
			throw new ArgumentNullException("colors");
		if (valLen - currentVal[0] <= 0)
			throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
		if(length < 0)
			throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
		
		int consumed = 0;
		if (this.remainingBytes > 0) {
			// Skip the bytes of the rows above the region.
			int skipped = MathUtils.min(length, this.remainingBytes);
			consumed += skipped;
			this.bitPosition += skipped * 8;
			this.remainingBytes -= skipped;
		} else if (this.pendingBytes != null) {
			if (this.pendingBits >= this.bitsPerPixel)
				throw new ImageException2("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
			// Complete the pixel left unfinished by the previous call.
			long missingBytes = (this.bitsPerPixel - this.pendingBits + 7) / 8;
			long taken = MathUtils.min((long) length - consumed, missingBytes);
			long newLength = this.pendingLength + taken;
			// A fresh array joins old and new bytes so the pixel can be read in one piece.
			byte[] array = new byte[(int) newLength];
			int index;
			for (index = 0; index < this.pendingLength; ++index)
				array[index] = this.pendingBytes.getByte(index);
			for (; index < newLength; ++index) {
				array[index] = data.getByte(consumed++);
				++this.pendingLength;
			}
			this.pendingBytes = new ByteArraySource(array);
			this.pendingBits += taken * 8;
			// If this call brought too few bytes, the pixel stays pending with more bits for the
			// next call.
			if (taken == missingBytes) {
				int y = (int)(this.bitPosition / this.stride);
				int x = (int)(this.bitPosition % this.stride / this.bitsPerPixel);
				int leftPixels = (int)(this.pendingBits / this.bitsPerPixel);
				int rowLength;
				if (this.region.isEmpty())
					rowLength = MathUtils.min(this.width - x, leftPixels);
				else
					rowLength = MathUtils.min(this.region.getRight() - x, leftPixels);
				if (x == 0)
					this.beginRow();
				// Pixels left of the region only feed writeSpan; the others are converted, limited
				// by room in the output.
				if (x < this.region.getLeft()) {
					int skipCount = MathUtils.min(this.region.getLeft() - x, rowLength);
					this.writeSpan(new ByteArraySource(array), this.pendingOffset, this.pendingIndex, skipCount);
					this.bitPosition += (long) skipCount * this.bitsPerPixel;
				} else {
					int count = MathUtils.min(rowLength, valLen - currentVal[0]);
					this.convertPixels(values, currentVal, new ByteArraySource(array), this.pendingOffset, this.pendingIndex, count);
					// Reaching the row end jumps bitPosition past the padding to the start of the
					// next row.
					if (x + count == this.width) {
						++y;
						this.bitPosition = y * this.stride;
					} else
						this.bitPosition += (long) count * this.bitsPerPixel;
				}
				// If the position ends inside a byte, that byte also holds the start of the next
				// pixel, so convertRun reads it again.
				if (this.bitPosition % 8 > 0L)
					--consumed;
				this.pendingBytes = null;
				this.pendingOffset = 0;
				this.pendingLength = 0;
				this.pendingIndex = 0;
				this.pendingBits = 0L;
			}
		}
		if (consumed < length)
			this.convertRun(values, valLen, currentVal, data, consumed, length);
		// Counts every byte given, skipped ones included.
		this.writtenCount += length;
	}

	@Override
	public final void writeRows(byte[] data, int length, Object values, int valLen, int[] currentVal) {
		this.writeColors(new ByteArraySource(data), length, values, valLen, currentVal);
	}

	/**
	 * Hook called before a row's first pixel is converted or skipped; does nothing by default.
	 */
	protected void beginRow() {
	}

	/**
	 * Hook for pixels passed over without output; ignores them by default.
	 */
	protected void writeSpan(ByteSource val, int offset, int shift, int length) {
	}

	/**
	 * Must write length pixels into values from currentVal[0] on, incrementing it per pixel; shift
	 * is the bit offset of the first pixel within its byte.
	 */
	protected abstract void convertPixels(Object values, int[] currentVal, ByteSource data, int offset, int shift, int length);

	private void convertRun(Object val, int valLen, int[] currentVal, ByteSource data, int offset, int length) {
		int y = (int)(this.bitPosition / this.stride);
		int x = (int)(this.bitPosition % this.stride / this.bitsPerPixel);
		// Positions past the image end leave without touching pending state.
		if (y >= this.height || x >= this.width)
			return;
		int bitShift = (int)(this.bitPosition % 8L);
		long numBitsLeft;
		// Runs while a whole pixel remains and output has room; numBitsLeft counts from offset,
		// less the bits already used in the first byte.
		for (numBitsLeft = ((long) length - offset) * 8L - bitShift; numBitsLeft >= this.bitsPerPixel && currentVal[0] < valLen; numBitsLeft = ((long) length - offset) * 8L - bitShift) {
			int available = 0;
			// An empty region means the whole image: convert up to the row end or as many whole
			// pixels as remain.
			if (this.region.isEmpty())
				available = MathUtils.min(this.width - x, (int) (numBitsLeft / this.bitsPerPixel));
			else {
				int[] offsetBox = {offset};
				int[] xBox = {x};
				int[] yBox = {y};
				this.advanceToBoundary(data, offsetBox, numBitsLeft, xBox, yBox);
				offset = offsetBox[0];
				x = xBox[0];
				y = yBox[0];
				// Pixels are counted only once the position lies in the region; otherwise
				// available stays 0 and the loop goes on from the new position.
				if (this.bitPosition == this.boundary) {
					bitShift = (int)(this.bitPosition % 8L);
					available = this.countAvailable(offset, length, bitShift, x);
				}
			}
			int count = MathUtils.min(available, valLen - currentVal[0]);
			if (count > 0) {
				if (x == 0)
					this.beginRow();
				this.convertPixels(val, currentVal, data, offset, bitShift, count);
				// Step in whole bytes covering the run and the start shift: 3 pixels of 4 bits
				// from shift 0 step 1 byte and leave shift 4.
				offset += (int)(((long) count * this.bitsPerPixel + bitShift) / 8L) * (this.rowPitch - (int) this.rowOffset);
				x += count;
				this.bitPosition += (long) count * this.bitsPerPixel;
				if (x == this.width) {
					x = 0;
					++y;
					// padding is under 8 bits, so a padded row ends in exactly one partly used
					// byte, skipped here.
					if (this.padding > 0L) {
						++offset;
						this.bitPosition += this.padding;
					}
				}
			}
			bitShift = (int)(this.bitPosition % 8L);
		}
		// What remains, a partial pixel or pixels without output room, goes to setPending.
		this.setPending(data, offset, length, bitShift, numBitsLeft, x, y);
	}

	private void advanceToBoundary(ByteSource data, int[] offset, long numBitsLeft, int[] x, int[] y) {
		// Inside the region nothing moves; boundary marks the current position so convertRun
		// converts here.
		if (this.region.contains(x[0], y[0]))
			this.boundary = this.bitPosition;
		else {
			// Compute the next bit position that lies inside the region.
			if (this.bitPosition >= this.boundary) {
				if (y[0] < this.region.getTop())
					this.boundary = this.region.getTop() * this.stride + this.region.getLeft() * this.bitsPerPixel;
				else if (y[0] >= this.region.getBottom())
					this.boundary = this.height * this.stride;
				else if (x[0] < this.region.getLeft())
					this.boundary = y[0] * this.stride + this.region.getLeft() * this.bitsPerPixel;
				else if (y[0] + 1 == this.region.getBottom())
					this.boundary = this.height * this.stride;
				else
					this.boundary = ((y[0] + 1) * this.stride) + this.region.getLeft() * this.bitsPerPixel;
			}
			// Moves by whole rows first, never past the boundary; stride 16 with 40 bits left
			// moves 32 bits.
			long next = MathUtils.min(this.bitPosition + numBitsLeft / this.stride * this.stride, this.boundary);
			long bitsLeft = numBitsLeft - (next - this.bitPosition);
			// Leftover bits that cross the row end move the position to the next row start, again
			// capped at the boundary.
			if (next % this.stride + bitsLeft >= this.stride) {
				long rowStart = MathUtils.min(next + (this.stride - next % this.stride), this.boundary);
				bitsLeft -= rowStart - next;
				next = rowStart;
			}
			// Then whole pixels only, so the position never lands inside a pixel.
			long end = MathUtils.min(next + bitsLeft / this.bitsPerPixel * this.bitsPerPixel, this.boundary);
			int newY = (int) (end / this.stride);
			int newX = (int)(end % this.stride / this.bitsPerPixel);
			// Counted by byte index, so a partly used start byte is not counted twice.
			int advance = (int)(end / 8L - this.bitPosition / 8L);
			offset[0] += advance;
			// Pass the skipped pixels of a region row on so that row state stays in step.
			if (newY >= this.region.getTop() && newY < this.region.getBottom() && newX < this.region.getRight() && newX > 0) {
				if (y[0] < newY) {
					// Bytes from the new row's start to the landing point, so writeSpan begins at
					// the row's first pixel.
					int rowBytes = (int)((end - newY * this.stride) / 8L);
					this.beginRow();
					this.writeSpan(data, offset[0] - rowBytes, 0, newX);
				} else {
					if (x[0] == 0)
						this.beginRow();
					this.writeSpan(data, offset[0] - advance, (int)(this.bitPosition % 8L), newX - x[0]);
				}
			}
			x[0] = newX;
			y[0] = newY;
			this.bitPosition = end;
		}
	}

	private int countAvailable(long start, long length, long bitShift, int x) {
		// Example: length 10, start 4, shift 0 and 24 bits per pixel give 48/24 = 2 pixels.
		int count = (int)(((length - start) * 8L - bitShift) / this.bitsPerPixel);
		return MathUtils.min(count, this.region.getRight() - x);
	}

	private void setPending(ByteSource data, int offset, int length, int bitShift, long numBitsLeft, int x, int y) {
		// All input consumed, so nothing is pending.
		if (offset == length) {
			this.pendingBytes = null;
			this.pendingLength = 0;
			this.pendingOffset = 0;
			this.pendingIndex = 0;
			this.pendingBits = 0L;
		} else if (numBitsLeft < this.bitsPerPixel) {
			// An incomplete pixel remains; keep a copy of its bytes for the next call.
			if (this.region != null && this.region.isEmpty() || this.region.contains(x, y) || y >= this.region.getTop() && y < this.region.getBottom() && x < this.region.getRight()) {
				this.pendingLength = (int)(length - (long) offset);
				this.pendingBytes = new ByteArraySource(new byte[this.pendingLength]);
				for (int index = 0; index < this.pendingLength; ++index)
					this.pendingBytes.setByte(index, data.getByte(offset++));
				this.pendingOffset = 0;
				this.pendingIndex = bitShift;
				this.pendingBits = numBitsLeft;
			} else {
				this.bitPosition += numBitsLeft;
				// Bytes left up to the next row start, skipped by the next writeColors.
				this.remainingBytes = (int)((this.stride - this.bitPosition % this.stride) / 8L);
				this.pendingBytes = null;
				this.pendingLength = 0;
				this.pendingOffset = 0;
				this.pendingIndex = 0;
				this.pendingBits = 0L;
			}
		} else {
			// Whole pixels remain but output was full; the caller's buffer is kept by reference
			// for fill.
			this.pendingLength = length;
			this.pendingBytes = data;
			this.pendingOffset = offset;
			this.pendingIndex = bitShift;
			this.pendingBits = numBitsLeft;
		}
	}
}
