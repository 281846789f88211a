/*
 * Builds a Row from a header slice, a flags slice and a record buffer fetched from a
 * BufferProvider. read is the entry point: it creates the Row, copies the flag and header bytes
 * into the reader's own buffers, stores the provider and attribute map, and calls readHeader.
 * readHeader fills the row's header fields, fetches the record buffer for getRecordCount, and,
 * when that buffer is non-empty, readRecords decodes 48-byte cells into the row. readTypedValues
 * decodes each cell's tag and value according to a code derived from its column.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;

abstract class TableReader2 {
	
	private final Context context;
	private Dictionary2<Integer, TextRun2> attributes;
	
	protected final Dictionary2<Integer, TextRun2> getAttributes() {
		return attributes;
	}
	private void setAttributes(Dictionary2<Integer, TextRun2> value) {
		attributes = value;
	}
	
	private Row result;
	
	protected final Row getResult() {
		return result;
	}
	private void setResult(Row value) {
		result = value;
	}
	
	private BufferProvider<ByteSlice> sourceRecords;
	
	private ByteSlice primaryBuffer = new ByteSlice();
	
	protected final ByteSlice getPrimaryBuffer() {
		return primaryBuffer.copy();
	}
	private void setPrimaryBuffer(final ByteSlice value) {
		primaryBuffer = value.copy();
	}
	
	private ByteSlice headerBuffer = new ByteSlice();
	
	private ByteSlice flagsBuffer = new ByteSlice();
	
	protected TableReader2(final Context context) {
		this.context = context;
	}
	
	protected abstract int getRecordCount();
	
	/**
	 * The unsigned 16-bit count at offset 6 caps how many records are read, and records start
	 * after an 8-byte prefix. The loop also stops when a full 48-byte record would run past the
	 * buffer, so a 104-byte buffer yields at most two records (at offsets 8 and 56) whatever the
	 * count says.
	 */
	protected void readRecords() {
		int length = BinaryDates.readUInt16(getPrimaryBuffer().copy(), 6) & 0xffff;
		
		final int sizeShift = 8;
		
		int used = 0;
		int index = sizeShift;
		// Records are 48 bytes long.
		while (used < length && index + 47 < getPrimaryBuffer().getLength()) {
			Cell3 cell = new Cell3();
			
			cell.setColumn(BinaryDates.readInt(getPrimaryBuffer().copy(), index));
			cell.setVisible((getPrimaryBuffer().byteAt(index + 4) & 0xff) != 0);
			int backColor = getPrimaryBuffer().byteAt(index + 8)& 0xff;
			
			// Unlike the lookups in RecordParser4, get_Item is used with no presence check, and
			// the run is re-lengthened from the byte at index + 9 only when the lengths differ.
			TextRun2 run = getAttributes().get_Item(backColor);
			int newLen = BinaryDates.unsigned(getPrimaryBuffer().byteAt(index + 9));
			if (newLen == run.getLength()) {
				cell.setFormat(run);
			}
			else {
				cell.setFormat(new TextRun2(run, newLen));
			}
			
			cell.setPadding(TypeCodeTables.fromCode(getPrimaryBuffer().byteAt(index + 10) & 0xff).toStyle());
			cell.setBorders(TypeCodeTables.fromCode(getPrimaryBuffer().byteAt(index + 12) & 0xff).toStyle());
			// Only the low four bits of byte 13 are kept, so 0xF3 gives level 3.
			cell.setLevel((byte)((getPrimaryBuffer().byteAt(index + 13)) & 0xff & 0x0f) & 0xff);
			cell.setSpan(getPrimaryBuffer().byteAt(index + 14) & 0xff);			
						
			// The tag is read at offset 24 and the value at offset 40 within the current record.
			readTypedValues(cell, index, 24, 40);

			getResult().getCells().add(cell);
			
			index += 48;
			used++;
		}
	}
	
	/**
	 * Each call starts a new Row. The header must hold at least 109 bytes, because readHeader
	 * reads offset 108.
	 */
	public final Row read(final ByteSlice flags, final ByteSlice header, final BufferProvider<ByteSlice> records, Dictionary2<Integer, TextRun2> attributes) {
		setResult(new Row());
		getResult().setOwner(context);
		
		flags.copyTo(flagsBuffer);
		header.copyTo(headerBuffer);
		sourceRecords = records;
		setAttributes(attributes);
		readHeader();
		
		return getResult();
	}
	
	private void readHeader() {
		getResult().setLevel(BinaryDates.readInt(headerBuffer.copy(), 0));
		getResult().setLabel(BinaryDates.readString(headerBuffer.copy(), 4));
		getResult().setEndIndex((headerBuffer.byteAt(108) & 0xff) == 0x01 ? 1 : 0);
		
		// An empty flags slice means not selected; otherwise bit 0x08 of byte 8 decides.
		getResult().setSelected(flagsBuffer.isNotEmpty() && (flagsBuffer.byteAt(8) & 0xff & 0x08) != 0);		
		
		setPrimaryBuffer(sourceRecords.getBuffer(getRecordCount()).copy());
		// Without a record buffer, the row keeps only its header fields and gets no cells.
		if (!getPrimaryBuffer().isNotEmpty()) {
			return;
		}
		
		getResult().setExpanded((getPrimaryBuffer().byteAt(4) & 0xff) != 0);
		getResult().setCollapsed((getPrimaryBuffer().byteAt(5) & 0xff) != 0);
		
		readRecords();
	}
	
	/**
	 * The code from CodeRangeTable.mapCode of the cell's column chooses the decoding. Code 8 reads
	 * ints, codes 3, 5, 6 and 17 read longs, and code 2 reads tag values. Code 4 sets only a
	 * boolean tag, true when the 16-bit value is 1. Any other code leaves tag and value unset.
	 */
	protected final void readTypedValues(final Cell3 cell, int index, final int sz1, final int sz2) {
		switch (CodeRangeTable.mapCode(cell.getColumn())) {
		case 8:
			cell.setTag(BinaryDates.readInt(getPrimaryBuffer().copy(), index + sz1));
			cell.setValue(BinaryDates.readInt(getPrimaryBuffer().copy(), index + sz2));
			break;
		case 3:
		case 5:
		case 6:
		case 17:
			cell.setTag(BinaryDates.readLong(getPrimaryBuffer().copy(), index + sz1));
			cell.setValue(BinaryDates.readLong(getPrimaryBuffer().copy(), index + sz2));
			break;
		case 2:
			cell.setTag(BinaryDates.readTagValue(getPrimaryBuffer().copy(), index + sz1).toValue());
			cell.setValue(BinaryDates.readTagValue(getPrimaryBuffer().copy(), index + sz2).toValue());
			break;
		case 4:
			cell.setTag((BinaryDates.readUInt16(getPrimaryBuffer().copy(), index + sz1) & 0xffff) == 0x01);
			break;
		}
	}
}
