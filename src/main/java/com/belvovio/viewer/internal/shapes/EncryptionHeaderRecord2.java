/*
 * Packs a RecordState into a fixed 48-byte record with tag 423, filling the inherited tag and
 * bytes fields in the constructor. The layout is a 16-byte colour block, then three 4-byte
 * integers (index, line width, threshold), then a 4-byte flag word built from the state's boolean
 * and enumerated properties, then a cell range written from offset 32.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.extensions.ByteConverter2;

class EncryptionHeaderRecord2 extends RecordEncoder {

	EncryptionHeaderRecord2(RecordState Template) {
		tag = 423;
		bytes = new byte[48];

		// Offset advances by each field's width, so the order of the copies below fixes the byte
		// layout; reordering them moves where a reader finds each field.
		int Offset = 0;

		System.arraycopy(Template.colorInfo.getBytes(), 0, bytes, Offset, 16);
		Offset += 16;

		System.arraycopy(ByteConverter2.toBytes(Template.index), 0, bytes, Offset, 4);
		Offset += 4;

		System.arraycopy(ByteConverter2.toBytes(Template.getLineWidth()), 0, bytes, Offset, 4);
		Offset += 4;

		System.arraycopy(ByteConverter2.toBytes(Template.getThreshold()), 0, bytes, Offset, 4);
		Offset += 4;

		// Each true property ORs in its own bit; for example an expanded, bold state with nothing
		// else set gives 0x0001 | 0x0020 = 0x0021.
		int Flags = 0;
		Flags |= Template.isExpanded() ? 0x0001 : 0;
		Flags |= Template.isVisible() ? 0x0002 : 0;
		Flags |= Template.isLocked() ? 0x0004 : 0;
		Flags |= Template.isAutoSize() ? 0x0008 : 0;
		Flags |= Template.isItalic() ? 0x0010 : 0;
		Flags |= Template.isBold() ? 0x0020 : 0;
		Flags |= Template.getTextInfo().isSuperscript() ? 0x0040 : 0;
		Flags |= Template.getTextInfo().isSubscript() ? 0x0080 : 0;
		Flags |= Template.getTextInfo().isShadow() ? 0x0100 : 0;
		Flags |= Template.getTextInfo().isOutline() ? 0x0200 : 0;
		Flags |= Template.getTextInfo().isUnderline() ? 0x0400 : 0;
		Flags |= Template.isEmbedded() ? 0x0800 : 0;
		Flags |= Template.isPrinted() ? 0x1000 : 0;
		Flags |= Template.isMarked() ? 0x2000 : 0;
		Flags |= Template.isDeleted() ? 0x4000 : 0;

		Flags |= Template.isEncrypted() ? 0x00020000 : 0;
		Flags |= Template.isCompressed() ? 0x00040000 : 0;
		Flags |= Template.isHidden() ? 0x00080000 : 0;
		Flags |= Template.isReadOnly() ? 0x00200000 : 0;

		// Only modes 1 and 2 set a bit; any other mode leaves both bits clear, and the line-style
		// switch below behaves the same way.
		switch (Template.getMode()) {
		case 1:
			Flags |= 0x00400000;
			break;
		case 2:
			Flags |= 0x00800000;
			break;
		}

		Flags |= Template.isLinked() ? 0x02000000 : 0;

		switch (Template.getLineStyle()) {
		case 1:
			Flags |= 0x04000000;
			break;
		case 2:
			Flags |= 0x08000000;
			break;
		}

		Flags |= Template.isFilled() ? 0x20000000 : 0;

		System.arraycopy(ByteConverter2.toBytes(Flags), 0, bytes, Offset, 4);
		Offset += 4;

		// Written at offset 32, right after the flag word; the start and end indices are given as
		// both the first and the second pair of CellArea.of arguments.
		BinaryRecordCodec.writeCellRange(CellArea.of(Template.getStartIndex(), Template.getEndIndex(), Template.getStartIndex(), Template.getEndIndex()), bytes, Offset);
	}
}
