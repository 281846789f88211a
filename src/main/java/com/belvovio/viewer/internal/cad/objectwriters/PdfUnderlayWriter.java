package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PdfUnderlayWriter extends UnderlayWriter {

    /// <summary>
    /// Initializes a new instance of the <see cref="PdfUnderlayWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="underlay">The underlay.</param>
    /// <param name="header">The header.</param>
    public PdfUnderlayWriter(BitBuffer streamWriter, CadPdfUnderlay underlay,
                             DrawingHeader header) {
        // Passes the fixed value 134 to the underlay writer. This differs from the 135 used by the
        // PDF definition writers.
        super(streamWriter, underlay, 134, header);
    }
}
