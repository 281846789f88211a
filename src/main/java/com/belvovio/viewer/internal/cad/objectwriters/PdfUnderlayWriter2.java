/*
 * Writes a CadPdfUnderlay entirely through PlainUnderlayWriter, adding nothing but the fixed code
 * 134 passed to the base constructor along with the stream, source and header.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PdfUnderlayWriter2 extends PlainUnderlayWriter {
    public PdfUnderlayWriter2(BitBuffer stream, CadPdfUnderlay source, DrawingHeader header) {
        super(stream, source, 134, header);
    }
}
