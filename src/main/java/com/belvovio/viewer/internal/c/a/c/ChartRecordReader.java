/*
 * Decodes a row's packed cell records into worksheet cells. readRecords walks a table of 16-bit
 * entries, each holding a record's start offset divided by four, to find each record's byte span
 * in items. It hands each span to readRecord, which reads an 8-byte header and a 32-bit flag word
 * that decide which optional sections follow. readItem turns one typed value into a cell value and
 * returns the offset just past it, so sections must be consumed in the exact order the flags are
 * tested.
 */
package com.belvovio.viewer.internal.c.a.c;

import com.belvovio.viewer.internal.util.DecimalConverter;
import com.belvovio.viewer.internal.c.a.c.b.a.BitConverter;

class ChartRecordReader extends RecordReader {
	ChartRecordReader(Output workbook) {
		super(workbook);
	}

	/**
	 * An entry whose two bytes are both 0xFF is skipped but still advances the column number. For
	 * entries 0xFFFF, 2, 5 and firstCol 2, the first record spans bytes 8 to 19 in column 1 and
	 * the second starts at byte 20 in column 2 and runs to the end of items.
	 */
	@Override
	void readRecords(int row, int firstCol, byte[] items, byte[] index) throws Exception {
		if (items == null || firstCol <= 0) {
			return;
		}
		// Index entries of 0xFFFF mark empty columns
		int colNumber = -1;
		int base = 0;
		int offset = 0;
		while (offset < index.length) {
			++colNumber;
			if ((index[offset] & 0xFF) == 255 && (index[offset + 1] & 0xFF) == 255) {
				offset += 2;
				continue;
			}
			base = (BitConverter.toUInt16(index, offset) & 0xFFFF) << 2;
			break;
		}
		if (colNumber == -1) {
			return;
		}
		int currentCol = colNumber;
		Row sheetRow = this.workbook.getRows().getRow(row);
		int colCount = 0;
		// firstCol is used as the number of records to read; the last one ends at items.length
		// because no later entry bounds it.
		while (colCount < firstCol) {
			if (offset >= index.length) {
				return;
			}
			++colCount;
			int end = items.length;
			if (colCount < firstCol) {
				offset += 2;
				while (offset < index.length) {
					++currentCol;
					if ((index[offset] & 0xFF) == 255 && (index[offset + 1] & 0xFF) == 255) {
						offset += 2;
						continue;
					}
					end = (BitConverter.toUInt16(index, offset) & 0xFFFF) << 2;
					break;
				}
			}
			// Cleared before each record so that a value left pending by an earlier record is
			// never applied to this cell.
			this.pending = null;
			Cell2 cell = this.readRecord(items, base, end - 1, sheetRow, colNumber);
			if (cell != null && this.pending != null) {
				cell.setValue(this.pending);
			}
			colNumber = currentCol;
			base = end;
		}
	}

	@Override
	Cell2 readRecord(byte[] items, int recordStart, int recordEnd, Row row, int col) throws Exception {
		this.lastIndex = -1;
		int index = recordStart;
		Cell2 cell = row.getCell(col);
		// The second header byte types the main value; the rest of the 8-byte header is skipped.
		byte dataType = items[index + 1];
		index += 8;
		int flags = BitConverter.toInt32(items, index);
		index += 4;
		int nextItemIndex = index + 4 * BitMaskUtil.countBits(flags & 65535);
		if ((flags & 31) != 0) {
			index = this.readItem(items, index, cell, dataType);
		}
		if ((flags & 32) != 0) {
			index = this.readItem(items, index, cell, (byte) 0);
		}
		// Bits 7 and 8 mark an 8-byte block that is stepped over, not read, and it must be passed
		// before the bit 6 item.
		if ((flags & 384) != 0) {
			index += 8;
		}
		if ((flags & 64) != 0) {
			index = this.readItem(items, index, cell, (byte) 1);
		}
		if ((flags & 512) != 0) {
			index = this.readFlags(items, index, cell);
		}
		// A 4-byte field present only when bits 12 and 13 are both set, and another present when
		// bit 15 is set, are stepped over before readGroup reads the rest.
		if ((flags & 45056) != 0) {
			if ((flags & 12288) == 12288) {
				index += 4;
			}
			if ((flags & 32768) != 0) {
				index += 4;
			}
			index = this.readGroup(items, index, cell);
		}
		if ((flags & 524288) != 0) {
			this.readTrailer(items, index, cell);
		}
		return cell;
	}

	@Override
	int readItem(byte[] items, int offset, Cell2 cell, byte id) throws Exception {
		switch (id) {
			case 3: {
				int idx = BitConverter.toInt32(items, offset);
				// An index not found in the draw-state table leaves the cell unchanged but still
				// consumes 4 bytes. Reference cells get only the state's name, while other cells
				// get the state object itself.
				if (this.drawStates.entries.containsKey(idx)) {
					DrawState drawState = (DrawState) this.drawStates.entries.get(idx);
					if (cell.isReference()) {
						cell.set(4, drawState.name);
					} else {
						cell.setWith(4, drawState, false);
					}
				}
				offset += 4;
				break;
			}
			case 9: {
				readString(items, offset, cell);
				offset += 4;
				break;
			}
			case 5: {
				// The 8-byte OLE automation date is converted to a serial number for the
				// workbook's date system, and a negative serial is stored as an error value
				// instead.
				CalendarDate date = DateUtils.fromOADate(BitConverter.toDouble(items, offset));
				double serialDate = CellNames.toSerial(date, cell.getSheet().getWorkbookSettings().getSettings().getDateSystem());
				if (serialDate < 0.0) {
					cell.set(4, this.errorFor(date));
				} else {
					cell.set(1, serialDate);
				}
				offset += 8;
				break;
			}
			case 2: {
				// Unlike the other types, this value occupies 16 bytes.
				double num = DecimalConverter.readDoubleAt(items, offset);
				cell.set(1, num);
				offset += 16;
				break;
			}
			case 6: {
				boolean val = BitConverter.toDouble(items, offset) != 0.0;
				cell.set(2, val);
				offset += 8;
				break;
			}
			// Unknown ids, including the 0 and 1 that readRecord passes for its fixed sections,
			// consume 4 bytes.
			default: {
				offset += 4;
			}
		}
		return offset;
	}
}
