/*
 * Decodes bilevel run-length data into a packed byte array with one bit per pixel, covering a
 * requested area. Callers drive it through advance, setRun and nextRow. advance writes the visible
 * part of each run, and setRun fills whole rows up to a target row with one color. The length of
 * each run in the current row goes into history, so decodeRow can rebuild a row that was already
 * part decoded. Rows in data are padded to whole bytes, and bitPos skips that padding.
 */
package com.belvovio.viewer.internal.tiff.codec;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;

/**
 * Decompresses a packed bit image.
 */
public class PackedBitDecoder extends RunLengthDecoder implements CellType {
	private final int top;
	private final int left;
	private final int right;
	private int row;
	private final int width;
	private final boolean invert;
	private int column;
	private int color;
	private byte[] data;
	private final Rectangle2 rect = new Rectangle2();
	/**
	 * Index of the next bit to write in data. The padding bits at the end of each row are never
	 * written, because advanceBit jumps past them.
	 */
	private int bitPos;
	/**
	 * One past the last bit to write. The final row counts only its width, not its padding: width
	 * 10 and height 3 give a stride of 2 bytes and 16*2 + 10 = 42.
	 */
	private int bitEnd;
	private int targetRow;

	public PackedBitDecoder(Rectangle2 rect, int stride, int row, boolean invert) {
		super(stride, invert);
		width = stride;
		top = rect.getTop();
		left = rect.getLeft();
		right = rect.getRight();
		this.row = row;
		this.invert = invert;
		color = 0;
	}

	@Override
	public final boolean isAtRowStart() {
		return column == 0;
	}

	@Override
	public final boolean isRowDone() {
		return column >= width;
	}

	@Override
	public final int getRow() {
		return row;
	}

	@Override
	public final boolean hasCapacity() {
		return bitPos < bitEnd;
	}

	public final byte[] decodeRow(Rectangle2 rect) {
		// Bytes per row, rounded up: width 10 gives (10 + 7) / 8 = 2.
		int stride = (rect.getWidth() + 7) / 8;
		data = (byte[]) AllocatorFactory.getAllocator(2).allocate(byte.class, (long) stride * rect.getHeight());
		bitEnd = stride * 8 * (rect.getHeight() - 1) + rect.getWidth();
		rect.copyTo(this.rect);
		bitPos = 0;
		fillToTarget();
		// The start of the row is rebuilt from history only when decoding sits inside the area's
		// first row, past its left edge. Colors 0 and 1 are taken in turn, starting at 0.
		if (row == rect.getTop() && column > rect.getLeft()) {
			int min = rect.getLeft();
			int colIndex = 0;
			int prevOffset = 0;
			// The limit is counted in bit positions, including row padding, and kept to the area's width.
			int remaining = MathHelper.Min(bitEnd - bitPos, rect.getRight() - min);
			int offset = 0;
			for (int history : this.history) {
				int increment = history;
				int h = prevOffset + increment;
				if (increment > 0 && h > min) {
					int count = MathHelper.Min(h - min, remaining);
					for (int j = 0; j < count; j++) {
						writeBit(colIndex);
						advanceBit();
					}
					remaining -= count;
					if (remaining <= 0) {
						break;
					}
					min = h;
				}
				colIndex = nextIndex(colIndex);
				prevOffset = h;
				offset += increment;
				if (offset == column) {
					break;
				}
			}
		}
		return data;
	}

	@Override
	public final void nextRow() {
		++row;
		column = 0;
		current = 0;
		history = new int[history.length];
		rowCount = 0;
	}

	/**
	 * Sets the run.
	 *
	 * @param row   The row.
	 * @param color The color.
	 */
	@Override
	public final void setRun(int row, int color) {
		history[rowCount] += width - column;
		// A color equal to colors[0] maps to bit value 0 and any other color to 1, before writeBit
		// applies invert.
		this.color = (color == colors[0]) ? 0 : 1;
		targetRow = row;
		fillToTarget();
	}

	/**
	 * Advances the specified offset.
	 *
	 * @param offset The offset.
	 */
	@Override
	public final void advance(int offset) {
		history[rowCount] += MathHelper.Min(offset, width - column);
		if (offset > 0) {
			if (row >= top) {
				int min = MathHelper.Max(column, left);
				int max = MathHelper.Min(offset + column, right);
				// Only the part of the run between left and right is written, and only once row
				// reaches top. Column 5 with offset 10 and area 8..12 writes 4 bits, and column
				// still moves by the whole offset.
				int count = MathHelper.Min(bitEnd - bitPos, max - min);
				if (count > 0) {
					int end = bitPos + count;
					while (bitPos < end) {
						writeBit(current);
						advanceBit();
					}
				}
			}
			column += offset;
		}
	}

	/**
	 * Follows the same steps as RunLengthRowDecoder.fillToTarget, with bitPos taking the place of
	 * position and the padded row stride in bits taking the place of the row width.
	 */
	private void fillToTarget() {
		if (row < targetRow) {
			int top = rect.getTop();
			int rowBits = (data.length / rect.getHeight()) * 8;
			int end = MathHelper.Min((targetRow - top) * rowBits, bitEnd);
			while (bitPos < end) {
				writeBit(color);
				advanceBit();
			}
			row = top + (bitPos / rowBits);
			column = rect.getLeft() + (bitPos % rowBits);
			// When the fill stops exactly at the start of targetRow, the decoder steps back to the
			// end of the previous row. isRowDone is then true, and the following nextRow lands on
			// targetRow.
			if (column == rect.getLeft() && targetRow == row) {
				--row;
				column = width;
				color = 0;
			}
		}
	}

	private void advanceBit() {
		int bitOffset;
		++bitPos;
		bitOffset = (data.length / rect.getHeight()) * 8;
		// With width 10 and 16 bits per row, reaching bit 10 of a row moves bitPos to 16, the
		// start of the next row.
		if (bitPos % bitOffset >= rect.getWidth()) {
			bitPos = (bitPos / bitOffset + 1) * bitOffset;
		}
	}

	private void writeBit(int color) {
		// With invert, color 0 becomes a set bit; without it, any positive color sets the bit.
		// Bits are placed least significant first within each byte.
		boolean bit = invert ? (color == 0) : (color > 0);
		int byteOffset = bitPos / 8;
		int bitOffset = bitPos % 8;
		if (bit) {
			data[byteOffset] |= (byte) (1 << bitOffset);
		} else {
			data[byteOffset] &= (byte) ~(1 << bitOffset);
		}
	}
}
