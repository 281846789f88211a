package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.com.aspose.cad.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PdfDefinitionObjectWriter extends UnderlayDefinitionXdataWriter {
    /// <summary>
    /// Initializes a new instance of the <see cref="PdfDefinitionObjectWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="underlay">The underlay.</param>
    /// <param name="header">The header.</param>
    public PdfDefinitionObjectWriter(BitBuffer streamWriter, CadPdfDefinition underlay,
                                     DrawingHeader header) {
        // Passes the fixed value 135 to the XData underlay definition writer, the same value
        // PdfDefinitionWriter uses.
        super(streamWriter, underlay, 135, header);
    }
}
