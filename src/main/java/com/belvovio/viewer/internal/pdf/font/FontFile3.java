/*
 * Font program stream for the /FontFile3 key: it keeps the caller's subtype, writes it as the
 * stream's /Subtype entry and reports "/FontFile3" as its entry name.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;

public class FontFile3 extends FontFile {
	private final String subtype;

	public FontFile3(PageContext context, String subtype) {
		super(context);
		this.subtype = subtype;
	}

	@Override
	public void writeExtraEntries(PdfDocumentWriter writer) {
		writer.writeEntry("/Subtype", subtype);
	}

	@Override
	public String getSubtypeName() {
		return "/FontFile3";
	}
}
