/*
 * Holds PDF-namespace metadata key strings. Each is built by passing the "pdf" prefix and a
 * colon-led local name to Strings.concat, giving values such as "pdf:keywords".
 */
package com.belvovio.viewer.internal.shaded.rendering.drawing.common.pdfkeys;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Predefined keys for PDF fields.
 */
public final class PdfKeys {
    public static final String Keywords = Strings.concat(new String[]{"pdf", ":keywords"});
    public static final String PdfVersion = Strings.concat(new String[]{"pdf", ":PDFVersion"});
    public static final String Producer = Strings.concat(new String[]{"pdf", ":producer"});
    public static final String Trapped = Strings.concat(new String[]{"pdf", ":trapped"});
}
