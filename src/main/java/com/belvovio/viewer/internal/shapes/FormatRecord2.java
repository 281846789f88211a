/*
 * Stores one formula record (data) plus a list of byte-array sub-records (items) and a set of
 * display flags. setText parses text into formula bytes and wraps them with encodeRecord.
 * extractText reads the formula back from offset 10 using the length at offset 4. applyChanges
 * passes the main formula, then each 0x09 item, through a RecordReader2 and rewrites them.
 * copyFrom deep-copies another record and remaps its formula.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.formats.office.shapes.common.util.ByteConverter2;
import com.belvovio.viewer.internal.formats.office.shapes.common.util.collections.ListUtils;
import com.belvovio.viewer.internal.util.ByteWriter;
import java.util.ArrayList;

class FormatRecord2 {

	byte [] data;
	ArrayList items;
	private int size;
	private boolean visible;
	private boolean enabled;
	private boolean bordered = true;
	private boolean italic = true;
	private boolean underlined = false;

	/**
	 * bordered and italic start true and underlined false from their field initializers.
	 */
	FormatRecord2(int size) {
		this.size = size;
		this.visible = true;
		this.enabled = true;
	}


	/**
	 * objectMode is on only during appendFormula; the result drops the builder's first character,
	 * so a 4-character builder yields characters 1 to 3, and length 1 or less returns null.
	 */
	String extractText(FormulaStringBuilder ps) {
		StringBuilder sb = new StringBuilder(64);
		ps.objectMode = true;
		ps.appendFormula(data, 10, 10 + ByteConverter2.readInt(data, 4), sb);
		ps.objectMode = false;
		if (sb.length() > 1) {
			return sb.substring(1, 1 + (sb.length() - 1));
		}
		return null;
	}

	/**
	 * A null parse leaves data unchanged.
	 */
	void setText(ParseContext2 amf, String text) {
		amf.objectParsing = true;
		byte [] b = amf.parseFormula(text, true);
		amf.objectParsing = false;
		if (b == null)
			return;
		data = encodeRecord(b);
	}

	/**
	 * Layout is type byte 0x04, short at 2 holding 7 plus the formula length, short at 4 holding
	 * the formula length, and the formula at offset 10. For example, a 5-byte formula gives a
	 * 16-byte array with 12 at offset 2.
	 */
	private static byte [] encodeRecord(byte [] formula) {
		byte [] r = new byte[11+formula.length];
		r[0] = 0x04;
		ByteWriter.writeShort(r, 2, (short) (7+formula.length));
		ByteWriter.writeShort(r, 4, (short) formula.length);
		System.arraycopy(formula, 0, r, 10, formula.length);
		return r;
	}

	void applyChanges(RecordReader2 fff) {
		if (data != null) {
			if (fff.processChunk(data, 10, 10 + ByteConverter2.readInt(data, 4))) {
				byte [] mm = fff.getBytes();
				if (mm == null) data = null;
				// Recalculate the size of the formula record
				else data = encodeRecord(mm);
			}
			// Streaming mode stops after the main formula, so items are never visited.
			if (fff.isStreaming()) return;
		}
		if (items == null || items.size() < 1) return;
		// Walks backwards so removing index i does not shift the items still to be visited.
		for (int i = items.size()-1;i > -1;i--) {
			byte [] m = (byte []) items.get(i);
			// Only items typed 0x09 with a nonzero short at 4 are processed; the formula length is
			// read at 6 and the formula starts at 12.
			if (m[0] != 0x09) continue;
			if ((ByteConverter2.readShort(m, 4) & 0xffff) < 1) continue;
			int flen = ByteConverter2.readShort(m, 6) & 0xffff;
			if (fff.processChunk(m, 12, 12+flen)) {
				byte [] mm = fff.getBytes();
				if (mm == null) {
					items.remove(i);
				} else {
					// Rebuild the record around the new formula bytes
					byte [] b = new byte[m.length+mm.length-flen];
					System.arraycopy(m, 0, b, 0, 12);
					ByteWriter.writeShort(b, 6, (short) mm.length);
					System.arraycopy(mm, 0, b, 12, mm.length);
					if (m.length > 12+flen) {
						// Copy the rest of the old array beyond the formula
						System.arraycopy(m, 12+flen, b, 12+mm.length,
								(m.length-12-flen));
					}
					items.set(i, b);
				}
			}
			if (fff.isStreaming()) return;
		}
	}

	void copyFrom(FormatRecord2 m, CopyContext v) {
		this.visible = m.visible;
		this.enabled = m.enabled;
		this.bordered = m.bordered;
		this.italic = m.italic;
		this.underlined = m.underlined;
		if (m.data != null) {
			// The formula is cut from offset 10, remapped through v and re-encoded, and items are
			// copied array by array so later edits do not touch the source.
			byte [] b = new byte[ByteConverter2.readInt(m.data, 4)];
			System.arraycopy(m.data, 10, b, 0, b.length);
			data = encodeRecord(RecordRemapper.transform(b, 0, v));
		} else data = null;
		if (m.items != null) {
			items = new ArrayList();
			for (byte b [] : (ArrayList<byte []>) m.items) {
				byte [] mm = new byte[b.length];
				System.arraycopy(b, 0, mm, 0, b.length);
				ListUtils.add(items, mm);
			}
		} else items = null;
	}

	boolean isVisible() {
		return visible;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	boolean isBordered() {
		return bordered;
	}

	void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	boolean isItalic() {
		return italic;
	}

	void setItalic(boolean italic) {
		this.italic = italic;
	}

	boolean isUnderlined() {
		return underlined;
	}

	void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}

	int getSize() {
		return size;
	}
}
