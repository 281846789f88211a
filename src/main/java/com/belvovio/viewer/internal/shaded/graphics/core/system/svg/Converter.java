/*
 * Contract for turning raw bytes into string output: a document conversion driven by a CellType, a
 * text conversion, and configuration from PdfOptions.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.svg;

import com.belvovio.viewer.internal.shaded.rendering.drawing.common.options.PdfOptions;
import com.belvovio.viewer.internal.shaded.graphics.core.formats.cells.CellType;

public interface Converter {

    String convertDocument(byte[] bArr, CellType cellType, String str, boolean[] zArr);

    void configure(PdfOptions pdfOptions);

    String convertText(byte[] bArr, String str);
}
