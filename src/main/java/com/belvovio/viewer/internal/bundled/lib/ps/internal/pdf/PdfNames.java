/*
 * Holds four pdf-prefixed property names. Each is built at class initialization by
 * StringFormatter.format from the prefix "pdf" and a local name that starts with a colon.
 */
package com.belvovio.viewer.internal.bundled.lib.ps.internal.pdf;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

/**
 * Fields names collection.
 */
public final class PdfNames
{

	public static final String KEYWORDS        = StringFormatter.format(new String[]{"pdf", ":keywords"});
	/**
	 * This local name keeps its mixed case, ":PDFVersion", unlike the lowercase names around it.
	 */
	public static final String PDF_VERSION     = StringFormatter.format(new String[]{"pdf", ":PDFVersion"});
	public static final String PRODUCER        = StringFormatter.format(new String[]{"pdf", ":producer"});
	public static final String TRAPPED         = StringFormatter.format(new String[]{"pdf", ":trapped"});

	/**
	 * Prevents from initialization
	 */
	private PdfNames() {
	}
}
