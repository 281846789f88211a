/*
 * Writes PDF objects to a stream and records the byte offset where each one begins. The
 * cross-reference table is then emitted from those offsets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.SortedIntList;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class PdfWriter extends PdfStreamWriter {
	/**
	 * Maps object number to byte offset. It is seeded with object 0 at offset 0 so that the count
	 * includes the free head entry that starts the table.
	 */
	private final SortedIntList xrefTable = new SortedIntList();

	public PdfWriter(Stream stream) {
		super(stream);
		xrefTable.add(0, 0);
	}

	public int getObjectCount() {
		return xrefTable.getCount();
	}

	public void beginObject(PdfObject obj) {
		// The offset is taken before the "N 0 obj" header is written, so the entry points at the
		// header's first byte.
		xrefTable.add(obj.getObjectNumber(), (int) getStream().getPosition());
		writeLineFormat("{0} 0 obj", FormatUtils.intToInvariantString(obj.getObjectNumber()));
	}

	public void endObject() {
		writeNewline();
		writeLine("endobj");
	}

	/**
	 * Returns the offset where "xref" starts, for the trailer. With objects 1 and 2 recorded the
	 * count is 3, giving the header "0 3", and entry i is printed from the i-th stored offset, all
	 * with generation 0.
	 */
	public int writeXref() {
		int pos = (int) getStream().getPosition();
		writeLine("xref");
		writeLineFormat("0 {0}", FormatUtils.intToInvariantString(xrefTable.getCount()));
		writeLine("0000000000 65535 f");
		for (int i = 1; i < xrefTable.getCount(); i++) {
			writeLineFormat("{0} 00000 n",
					FormatUtils.formatInt10Digits(TypeHelper.convertTo(xrefTable.getValueAt(i), int.class)));
		}
		return pos;
	}
}
