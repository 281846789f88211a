/*
 * Holds pdf-namespace property names as prefixed keys; TRAPPED is the one PdfXmpSchema compares
 * against lowercased keys.
 */
package com.belvovio.viewer.internal.core.lib.runtime.graphics.pdfxmp;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class PdfPropertyKeys {
    public static final String KEYWORDS = StringUtil.concat("pdf", ":keywords");
    public static final String PDF_VERSION = StringUtil.concat("pdf", ":PDFVersion");
    public static final String PRODUCER = StringUtil.concat("pdf", ":producer");
    public static final String TRAPPED = StringUtil.concat("pdf", ":trapped");
}
