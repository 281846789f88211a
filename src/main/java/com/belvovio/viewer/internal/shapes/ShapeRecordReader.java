/*
 * Reads one cell record from a byte buffer. A 32-bit flag word at offset+4 decides which optional
 * sections follow. The sections are read in a fixed order, and each section reader returns the
 * position just past what it consumed. The command id at offset+1 is passed to the typed sections
 * that depend on it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.system.lang.ByteConverter2;

class ShapeRecordReader extends RecordReader {
	ShapeRecordReader(Output output) {
		super(output);
	}

	@Override
	Cell2 readCell(byte[] bytes, int offset, int end, Row row, int rowIndex) throws Exception {
		// Cleared on each call so that only a section read during this record can trigger the
		// final read.
		pendingIndex = -1;
		int pos = offset;
		Cell2 cell = row.getCell(rowIndex);
		byte commandId = bytes[pos + 1];
		int flags = ByteConverter2.toInt32(bytes, pos + 4);
		pos += 8;

		// Four bytes per unit that BitMaskUtil.countBits reports for the low 16 flag bits. maxPos
		// marks the end of that block.
		int chunkSize = BitMaskUtil.countBits(flags & 0xFFFF) * 4;
		int maxPos = pos + chunkSize;
		boolean hasTextFlag = (flags & (1 << 9)) != 0;
		pos += 4;

		// Each optional section is present only when its flag bit is set.
		if ((flags & (1 << 1)) != 0) {
			pos = readTypedSection(bytes, pos, cell, 0);
		}

		if ((flags & (1 << 7)) != 0) {
			pos = readTypedSection(bytes, pos, cell, 1);
		}

		// Bits 10 and 11 mark a fixed 8-byte block that is skipped unread.
		if ((flags & (3 << 10)) != 0) {
			pos += 8;
		}

		if ((flags & ((1 << 4) | (1 << 5) | (1 << 6) | (1 << 9))) != 0) {
			pos = readSection(bytes, pos, cell);
		}

		if ((flags & ((1 << 3) | (1 << 8))) != 0) {
			pos = readPairSection(bytes, pos, cell);
		}

		// With the text flag set, maxPos is pulled back by 4 bytes, and the typed section is read
		// at the current position instead of at maxPos.
		if (hasTextFlag) {
			maxPos -= 4;
			pos = readTypedSection(bytes, pos, cell, commandId);
		}

		if ((flags & (1 << 12)) != 0) {
			pos = readExtendedSection(bytes, pos, cell);
		}

		if ((flags & (1 << 13)) != 0) {
			pos = readTrailingSection(bytes, pos, cell);
		}


		// Bit 2 without the text flag reads its section at maxPos rather than at the running
		// position.
		if ((flags & (1 << 2)) != 0 && !hasTextFlag) {
			pos = readTypedSection(bytes, maxPos, cell, commandId);
		}

		// One extra section is read only when a section set pendingIndex and the position sits
		// exactly 3 bytes before end. The position it returns is discarded.
		if (pendingIndex != -1 && pos + (4 - 1) == end) {
			readSection(bytes, pos, cell);
		}
		return cell;
	}
}
