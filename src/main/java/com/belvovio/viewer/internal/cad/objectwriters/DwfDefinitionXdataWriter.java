/*
 * Writes DWF underlay definitions using the XDATA variant of the definition writer, with object
 * type code 133 as in DwfDefinitionWriter. All fields are inherited.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cadapi.fileformats.cad.cadobjects.underlaydefinition.CadDwfDefinition;

/**
 * DWF Definition object writer variant;
 */
public class DwfDefinitionXdataWriter extends UnderlayDefinitionXdataWriter {

    public DwfDefinitionXdataWriter(BitBuffer buffer, CadDwfDefinition aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, 133, drawingHeader);
    }
}
