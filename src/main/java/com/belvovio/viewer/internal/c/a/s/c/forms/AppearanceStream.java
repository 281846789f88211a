/*
 * Holds a form XObject for a widget appearance. writeTo flushes the buffered content bytes into
 * the object before writing it, and writeExtraEntries adds the form dictionary keys, the bounding
 * box, an optional matrix and the shared font resources.
 */
package com.belvovio.viewer.internal.c.a.s.c.forms;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTypedObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class AppearanceStream extends PdfTypedObject {
	private RectangleF2 bbox = RectangleF2.Empty.Clone();
	private BufferStream contents;
	private Matrix2 matrix;

	public AppearanceStream(PageContext page) {
		super(page);
	}

	@Override
	public void writeExtraEntries(PdfDocumentWriter writer) {
		super.writeExtraEntries(writer);

		writer.writeEntry("/Type", "/XObject");
		writer.writeEntry("/Subtype", "/Form");
		writer.writeIntEntry("/FormType", 1);
		writer.writeRectangleEntry("/BBox", bbox.Clone());

		if (matrix != null) {
			writer.writeMatrixEntry("/Matrix", matrix);
		}

		// Every appearance stream lists the whole font set from document.getFonts() as /Resources,
		// not only the fonts its own content uses.
		document.getFonts().writeFonts(writer, "/Resources");
	}

	@Override
	public void writeTo(PdfDocumentWriter writer) {
		// contents must be set before writing; only the first getLength bytes of its buffer are
		// used.
		writeBytes(contents.getBuffer(), 0, (int) contents.getLength());
		super.writeTo(writer);
	}

	public final RectangleF2 getBbox() {
		return bbox;
	}

	/**
	 * Copies into the held rectangle, so the caller's instance stays independent of it.
	 */
	public final void setBbox(RectangleF2 value) {
		value.copyTo(bbox);
	}

	public final BufferStream getContents() {
		return contents;
	}

	public final void setContents(BufferStream value) {
		contents = value;
	}
}
