/*
 * Full pdf-namespace key strings, each joined once at class load from the pdf prefix and a
 * colon-qualified name. PdfSchema compares incoming keys against trapped.
 */
package com.belvovio.viewer.internal.core.common.metadata.model.pdf;

import com.belvovio.viewer.internal.core.common.metadata.model.arrays.StringExtensions;

class PdfKeys {
    public static final String keywords = StringExtensions.concatStrings(new String[]{"pdf", ":keywords"});
    public static final String pdfVersion = StringExtensions.concatStrings(new String[]{"pdf", ":PDFVersion"});
    public static final String producer = StringExtensions.concatStrings(new String[]{"pdf", ":producer"});
    public static final String trapped = StringExtensions.concatStrings(new String[]{"pdf", ":trapped"});
}
