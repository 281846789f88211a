package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.com.aspose.cad.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PdfDefinitionWriter extends UnderlayDefinitionWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="PdfDefinitionWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="underlay">The underlay.</param>
    /// <param name="header">The header.</param>
    public PdfDefinitionWriter(BitBuffer streamWriter, CadPdfDefinition underlay,
                               DrawingHeader header) {
        // Passes the fixed value 135 to the underlay definition writer. The XData variant,
        // PdfDefinitionObjectWriter, passes the same value.
        super(streamWriter, underlay, 135, header);
    }
}
