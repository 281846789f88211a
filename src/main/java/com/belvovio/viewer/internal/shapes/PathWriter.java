/*
 * Serialises a pivot view as one part. write opens the part and then emits sections in a fixed
 * order between records 313 and 315. Several sections follow the same pattern: a count record, an
 * entry per item ending in its own closing record, and a list closer. Those sections are omitted
 * when their source is null or empty. Stored record lists are replayed verbatim. Rows are divided
 * between writeGroupX and writeGroupB by each binding's matches result.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.base.platform.io.OutputStream2;
import com.belvovio.viewer.internal.archive.PathSink;

import java.util.ArrayList;

class PathWriter extends SheetBase {
	private PivotView source;
	private int version;

	PathWriter(PivotView pivotCache, int version) {
		source = pivotCache;
		this.version = version;
	}

	@Override
	void write(PathSink stream) throws Exception {
		// If the owner's save options mark the part as skipped, nothing is written, not even the
		// part opening.
		if ((source.getOwner().saveOptions.isSkipped())) {
			return;
		}

		// Output follows call order, so moving a call moves its records within the part; note that
		// data fields (T) come before page fields (S).
		XmlReaderFactory.openPart(partName, stream);
		writeListH(stream);
		new ViewDefinitionRecord(source, version).writeTo(stream);
		new ImageHeaderBlock(source).writeTo(stream);
		new RecordEncoder(313).writeTo(stream);
		writeGroupC(stream);
		writeGroupP(stream);
		writeGroupQ(stream);
		writeGroupD(stream);
		writeGroupR(stream);
		writeGroupT(stream);
		writeGroupS(stream);
		writeListI(stream);
		writeGroupU(stream);
		writeGroupX(stream);
		writeGroupY(stream);
		writeListJ(stream);
		writeListK(stream);
		writeGroupZ(stream);
		writeGroupA(stream);
		writeSetA(stream);
		writeSetB(stream);
		new RecordEncoder(315).writeTo(stream);
	}

	/**
	 * Nothing is written unless extensionRecords has items. Otherwise the records are framed by
	 * record 35, with 4-byte payload 3, 15, 0, 0, and record 36. writeSetB uses the same frame
	 * with 17 as the second byte.
	 */
	void writeSetA(OutputStream2 stream) throws Exception {
		if (source.extensionRecords != null) {
			int cnt = source.extensionRecords.size();
			if (cnt > 0) {
				RecordEncoder br = new RecordEncoder(35);
				br.bytes = new byte[4];
				br.bytes[0] = 3;
				br.bytes[1] = 15;
				br.writeTo(stream);
				for (int i = 0; i < cnt; i++) {
					RecordEncoder br2 = (RecordEncoder) source.extensionRecords.get(i);
					br2.writeTo(stream);
				}

				new RecordEncoder(36).writeTo(stream);
			}
		}
	}

	void writeSetB(OutputStream2 stream) throws Exception {
		if (source.trailingExtensionRecords != null) {
			int cnt = source.trailingExtensionRecords.size();
			if (cnt > 0) {
				RecordEncoder br = new RecordEncoder(35);
				br.bytes = new byte[4];
				br.bytes[0] = 3;
				br.bytes[1] = 17;
				br.writeTo(stream);
				for (int i = 0; i < cnt; i++) {
					RecordEncoder br2 = (RecordEncoder) source.trailingExtensionRecords.get(i);
					br2.writeTo(stream);
				}

				new RecordEncoder(36).writeTo(stream);
			}
		}
	}

	/**
	 * Stored records are replayed in list order with no framing, and a null list writes nothing.
	 * Each item must be a RecordEncoder, or the cast throws ClassCastException. writeListI,
	 * writeListJ and writeListK work the same way.
	 */
	void writeListH(OutputStream2 stream) throws Exception {
		if (source.leadingRecords != null) {
			int cnt = source.leadingRecords.size();
			for (int i = 0; i < cnt; i++) {
				RecordEncoder br = (RecordEncoder) source.leadingRecords.get(i);
				br.writeTo(stream);
			}

		}
	}

	void writeListI(OutputStream2 stream) throws Exception {
		if (source.intermediateRecords != null) {
			int cnt = source.intermediateRecords.size();
			for (int i = 0; i < cnt; i++) {
				RecordEncoder br = (RecordEncoder) source.intermediateRecords.get(i);
				br.writeTo(stream);
			}

		}
	}

	void writeListJ(OutputStream2 stream) throws Exception {
		if (source.lateRecords != null) {
			int cnt = source.lateRecords.size();
			for (int i = 0; i < cnt; i++) {
				RecordEncoder br = (RecordEncoder) source.lateRecords.get(i);
				br.writeTo(stream);
			}

		}
	}

	void writeListK(OutputStream2 stream) throws Exception {
		if (source.closingRecords != null) {
			int cnt = source.closingRecords.size();
			for (int i = 0; i < cnt; i++) {
				RecordEncoder br = (RecordEncoder) source.closingRecords.get(i);
				br.writeTo(stream);
			}

		}
	}

	/**
	 * getRowFields is dereferenced without a null check. writeGroupD has the same shape for column
	 * fields, using records 311 and 312.
	 */
	void writeGroupP(OutputStream2 stream) throws Exception {
		FieldList fieldCol = source.getRowFields();
		if (fieldCol.getCount() == 0) {
			return;
		}

		new EntryTable(309, fieldCol).writeTo(stream);
		new RecordEncoder(310).writeTo(stream);
	}

	/**
	 * writeGroupR follows the same pattern for column ranges, using records 301 and 302, and
	 * shares writeRangeEntry.
	 */
	void writeGroupQ(OutputStream2 stream) throws Exception {
		ArrayList rangeCol = source.rowRanges;
		if (rangeCol == null) {
			return;
		}

		int cnt = rangeCol.size();
		if (cnt == 0) {
			return;
		}

		new RecordEncoder(299, cnt).writeTo(stream);
		for (int i = 0; i < cnt; i++) {
			writeRangeEntry(stream, (int[]) ((int[]) rangeCol.get(i)));
		}

		new RecordEncoder(300).writeTo(stream);
	}

	private void writeRangeEntry(OutputStream2 stream, int[] entry) throws Exception {
		new Table(entry).writeTo(stream);
		// The length test runs first, so entry[2] is read only from four-value entries. For
		// example, {5, 0, 5, 3} writes Table and 298 only, while {5, 0, 7, 3} also writes
		// IntBlockBytes and 389.
		if ((entry.length != 4) || (entry[2] - entry[0] != 0)) {
			new IntBlockBytes(entry).writeTo(stream);
			new RecordEncoder(389).writeTo(stream);
		}

		new RecordEncoder(298).writeTo(stream);
	}

	private void writeGroupD(OutputStream2 stream) throws Exception {
		FieldList fields = source.getColumnFields();
		if (fields.getCount() == 0) {
			return;
		}

		new EntryTable(311, fields).writeTo(stream);
		new RecordEncoder(312).writeTo(stream);
	}

	void writeGroupR(OutputStream2 stream) throws Exception {
		ArrayList rangeCol = source.columnRanges;
		if (rangeCol == null) {
			return;
		}

		int cnt = rangeCol.size();
		if (cnt == 0) {
			return;
		}

		RecordEncoder br = new RecordEncoder(301, cnt);
		br.writeTo(stream);
		for (int i = 0; i < cnt; i++) {
			writeRangeEntry(stream, (int[]) ((int[]) rangeCol.get(i)));
		}

		br = new RecordEncoder(302);
		br.writeTo(stream);
	}

	void writeGroupS(OutputStream2 stream) throws Exception {
		FieldList fieldCol = source.getPageFields();
		int cnt = fieldCol.getCount();
		if (cnt == 0) {
			return;
		}

		// Each page field is a PageFieldRecord closed by 294, and 296 ends the list. writeGroupT
		// does the same for data fields with 291, 290 and 292.
		new RecordEncoder(295, cnt).writeTo(stream);
		for (int i = 0; i < cnt; i++) {
			PivotField field = fieldCol.getField(i);
			new PageFieldRecord(field).writeTo(stream);
			new RecordEncoder(294).writeTo(stream);
		}

		new RecordEncoder(296).writeTo(stream);
	}

	void writeGroupT(OutputStream2 stream) throws Exception {
		FieldList fieldCol = source.getDataFields();
		int cnt = fieldCol.getCount();
		if (cnt == 0) {
			return;
		}

		new RecordEncoder(291, cnt).writeTo(stream);
		for (int i = 0; i < cnt; i++) {
			PivotField field = fieldCol.getField(i);
			new DataFieldRecord(field).writeTo(stream);
			new RecordEncoder(290).writeTo(stream);
		}

		new RecordEncoder(292).writeTo(stream);
	}

	void writeGroupU(OutputStream2 stream) throws Exception {
		EditRangeList cells = source.editRanges;
		if (cells != null && 0 != cells.getCount()) {
			RecordEncoder br;
			GroupRecord bm;
			EditRangeRecord pg;
			// The count record carries cells.getCount(). The loop then writes only ranges with a
			// non-null format, each as EditRangeRecord, its plain cell formats and 304.
			new RecordEncoder(305, cells.getCount()).writeTo(stream);
			br = null;
			br = null;
			br = null;
			for (int i = 0; i < cells.getCount(); i++) {
				bm = cells.getRange(i);
				if (bm.format != null) {
					new EditRangeRecord(bm).writeTo(stream);
					writeCellFormatsPlain(bm.format, stream);
					new RecordEncoder(304).writeTo(stream);
				}
			}

			new RecordEncoder(306).writeTo(stream);
		}
	}

	void writeGroupX(OutputStream2 stream) throws Exception {
		RowList rows = source.getRows();
		if (null == rows || 0 == rows.getCount()) {
			return;
		}

		// Rows counted by countFlagged are left to writeGroupB. For example, with 5 rows and 2
		// flagged, record 560 carries 3. With no unflagged rows the section is dropped.
		int n = NumberUtil.countFlagged(rows);
		int cnt = rows.getCount() - n;
		if (cnt < 1) {
			return;
		}

		RecordEncoder br = new RecordEncoder(560, cnt);
		br.writeTo(stream);
		br = null;
		br = null;
		for (int i = 0; i < rows.getCount(); i++) {
			RowEntry entry = rows.getRow(i);
			ItemCollection2 binding = entry.getBinding();
			if (binding == null || binding.matches(false)) {
				continue;
			}

			new TimestampRecord(entry).writeTo(stream);
			// A row without members is written as its TimestampRecord alone, because the continue
			// also skips records 641, 642 and 559.
			if (entry.members == null || 0 == entry.members.size()) {
				continue;
			}

			new RecordEncoder(641, entry.members.size()).writeTo(stream);
			for (int j = 0; j < entry.members.size(); j++) {
				if ((CellFormat3) entry.members.get(j) != null) {
					writeCellFormatsPlain((CellFormat3) entry.members.get(j), stream);
				}
			}

			new RecordEncoder(642).writeTo(stream);
			new RecordEncoder(559).writeTo(stream);
		}

		new RecordEncoder(561).writeTo(stream);
	}

	void writeGroupY(OutputStream2 stream) throws Exception {
		new PasswordRecord(source).writeTo(stream);
	}

	void writeGroupZ(OutputStream2 stream) throws Exception {
		// Each cell is written as TableCellRecord, then its context through SheetWriter.write when
		// present, then 602, all framed by 599 and 600.
		if (source.getTableCells() == null || source.getTableCells().getCount() == 0) {
			return;
		}

		new RecordEncoder(599, source.getTableCells().getCount()).writeTo(stream);
		for (int i = 0; i < source.getTableCells().getCount(); i++) {
			TableCell cell = source.getTableCells().getCell(i);
			new TableCellRecord(cell).writeTo(stream);
			if (cell.getContext() != null) {
				SheetWriter.write(cell.getContext(), stream);
			}

			new RecordEncoder(602).writeTo(stream);
		}

		new RecordEncoder(600).writeTo(stream);
	}

	void writeGroupA(OutputStream2 stream) throws Exception {
		// This frame is always written, even when writeGroupB writes no rows; it closes with 1063
		// and 36.
		new ExtensionBeginRecord().writeTo(stream);
		new PathHeaderRecord(source).writeTo(stream);
		writeGroupB(stream);
		new RecordEncoder(1063).writeTo(stream);
		new RecordEncoder(36).writeTo(stream);
	}

	void writeGroupB(OutputStream2 stream) throws Exception {
		RowList rows = source.getRows();
		if (null == rows || 0 == rows.getCount()) {
			return;
		}

		// TypedIntRecord carries the flagged count. Each row whose binding matches(true) is
		// written as EncryptionHeader2 plus MemberCountRecord, its formats, 1160 and 1148. A row
		// without members stops after EncryptionHeader2.
		int n = NumberUtil.countFlagged(rows);
		if (n < 1) {
			return;
		}

		TypedIntRecord ii = new TypedIntRecord(n);
		ii.writeTo(stream);
		ii = null;
		ii = null;
		ii = null;
		for (int i = 0; i < rows.getCount(); i++) {
			RowEntry entry = rows.getRow(i);
			ItemCollection2 binding = entry.getBinding();
			if (binding == null || !binding.matches(true)) {
				continue;
			}

			new EncryptionHeader2(entry).writeTo(stream);
			if (entry.members == null || 0 == entry.members.size()) {
				continue;
			}

			new MemberCountRecord(entry.members.size()).writeTo(stream);
			for (int j = 0; j < entry.members.size(); j++) {
				if ((CellFormat3) entry.members.get(j) != null) {
					writeCellFormats((CellFormat3) entry.members.get(j), stream);
				}
			}

			new RecordEncoder(1160).writeTo(stream);
			new RecordEncoder(1148).writeTo(stream);
		}

		new RecordEncoder(1150).writeTo(stream);
	}

	/**
	 * If the format has headers, IntRecord2 gives their count. Each header is written as
	 * ObjectRecord, then IntPropertyRecord and 1168 per value, then 1166. 1164 follows the last
	 * header, and 1162 always ends the format. Every value must be an Integer.
	 */
	void writeCellFormats(CellFormat3 format, OutputStream2 stream) throws Exception {
		new StyleRecord(format).writeTo(stream);
		if (format.headers != null && format.headers.getCount() > 0) {
			new IntRecord2(format.headers.getCount()).writeTo(stream);
			Object localObject1 = null;
			Object localObject2 = null;
			Object localObject3 = null;
			Object localObject4 = null;
			Object localObject5 = null;
			Object localObject6 = null;
			for (int i2 = 0; i2 < format.headers.getCount(); i2++) {
				SheetHeader formatRef = format.headers.getHeader(i2);
				new ObjectRecord(formatRef).writeTo(stream);
				ArrayList formats = formatRef.values;
				for (int i1 = 0; i1 < formats.size(); i1++) {
					new IntPropertyRecord((Integer) formats.get(i1)).writeTo(stream);
					new RecordEncoder(1168).writeTo(stream);
				}

				new RecordEncoder(1166).writeTo(stream);
			}

			new RecordEncoder(1164).writeTo(stream);
		}

		new RecordEncoder(1162).writeTo(stream);
	}

	/**
	 * This has the same structure as writeCellFormats with a different record set:
	 * RecordHeaderWriter, SstCountRecord, CellRecordHeader, IntegerRecord with 383, then closers
	 * 252, 250 and 248.
	 */
	void writeCellFormatsPlain(CellFormat3 format, OutputStream2 stream) throws Exception {
		new RecordHeaderWriter(format).writeTo(stream);
		if (format.headers != null && format.headers.getCount() > 0) {
			new SstCountRecord(format).writeTo(stream);
			Object localObject1 = null;
			Object localObject2 = null;
			Object localObject3 = null;
			Object localObject4 = null;
			Object localObject5 = null;
			Object localObject6 = null;
			for (int i2 = 0; i2 < format.headers.getCount(); i2++) {
				SheetHeader formatRef = format.headers.getHeader(i2);
				new CellRecordHeader(formatRef).writeTo(stream);
				ArrayList formats = formatRef.values;
				for (int i1 = 0; i1 < formats.size(); i1++) {
					new IntegerRecord((Integer) formats.get(i1)).writeTo(stream);
					new RecordEncoder(383).writeTo(stream);
				}

				new RecordEncoder(252).writeTo(stream);
			}

			new RecordEncoder(250).writeTo(stream);
		}

		new RecordEncoder(248).writeTo(stream);
	}

	void writeGroupC(OutputStream2 stream) throws Exception {
		// The section is written even with no pivot fields, as 287 with count 0 followed by 288.
		// For each field the order is Node5, items, cell format, flags, then 286.
		new RecordEncoder(287, source.getPivotFields().getCount()).writeTo(stream);
		for (PivotField field : (ArrayList<PivotField>) source.getPivotFields().fields) {
			new Node5(field).writeTo(stream);
			writeFieldItems(field, stream);
			writeFieldCellFormat(field, stream);
			writeFieldFlags(field, stream);
			new RecordEncoder(286).writeTo(stream);
		}

		new RecordEncoder(288).writeTo(stream);
	}

	void writeFieldFlags(PivotField field, OutputStream2 stream) throws Exception {
		if (!field.hasFlags()) {
			return;
		}

		new ExtensionBeginRecord().writeTo(stream);
		new FlagRecord3(field).writeTo(stream);
		new RecordEncoder(36).writeTo(stream);
	}

	void writeFieldCellFormat(PivotField field, OutputStream2 stream) throws Exception {
		if (field.cellFormat == null) {
			return;
		}

		CellFormat3 format = field.cellFormat;
		// The field's format is wrapped in 459 and 460, written through the plain writer; flags in
		// writeFieldFlags get their own extension frame.
		new RecordEncoder(459).writeTo(stream);
		if (null != format) {
			writeCellFormatsPlain(format, stream);
		}

		new RecordEncoder(460).writeTo(stream);
	}

	void writeFieldItems(PivotField pivotField, OutputStream2 stream) throws Exception {
		if (pivotField.items == null || pivotField.items.getCount() == 0) {
			return;
		}

		// The count includes the blank or subtotal extras that are written after the loop. The
		// loop bound drops the blank slot and is capped at the real item count, so the loop reads
		// only existing items. Items with index -1 are counted here but not written.
		int itemCount = countFieldItems(pivotField);
		new RecordEncoder(283, itemCount).writeTo(stream);
		int imax = itemCount;
		if (pivotField.hasBlankItem()) {
			imax--;
		}
		imax = Math.min(imax, pivotField.items.getCount());
		for (int i = 0; i < imax; i++) {
			Field2 field2 = pivotField.items.getItem(i);
			if (field2.getIndex() == -1) {
				continue;
			}

			new FormatHeaderRecord(field2).writeTo(stream);
			new RecordEncoder(281).writeTo(stream);
		}

		// Example with 4 items and a blank item: 283 carries 5, and items 0 to 3 come before this
		// blank entry. With no blank item, subtotal 0 unset and mask 10 (bits 1 and 3), 283
		// carries 6, and entries for masks 2 and 8 follow.
		if (pivotField.hasBlankItem()) {
			new FormatHeaderRecord(pivotField.hasBlankItem()).writeTo(stream);
			new RecordEncoder(281).writeTo(stream);
		} else if (!pivotField.hasSubtotal(0)) {
			// one extra item for every subtotal bit 1..13 that is set
			int flags = pivotField.subtotals.mask;
			for (int ik = 1; ik < 14; ik++) {
				int mask = 1 << ik;
				if ((flags & 65535 & mask) == 0) {
					continue;
				}

				byte index = Paragraph2.toItemType(mask);
				new FormatHeaderRecord(index).writeTo(stream);
				new RecordEncoder(281).writeTo(stream);
			}

		}

		new RecordEncoder(284).writeTo(stream);
	}

	/**
	 * This must apply the same blank and subtotal rules as writeFieldItems; if the two diverge,
	 * record 283's count stops matching the entries written.
	 */
	private int countFieldItems(PivotField pivotField) {
		int count = pivotField.items.getCount();
		if (pivotField.hasBlankItem()) {
			count++;
		} else if (!pivotField.hasSubtotal(0)) {
			int flags = pivotField.subtotals.mask;
			for (int ik = 1; ik < 14; ik++) {
				int mask = 1 << ik;
				if ((flags & 65535 & mask) != 0) {
					count++;
				}
			}
		}

		return count;
	}
}
