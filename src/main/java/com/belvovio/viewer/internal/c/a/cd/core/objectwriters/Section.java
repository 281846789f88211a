/*
 * Writes a DGN underlay definition through UnderlayDefinitionXdataWriter and fixes the number it
 * passes to that constructor at 131.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;

public class Section extends UnderlayDefinitionXdataWriter {

    public Section(BitBuffer stream, CadDgnDefinition underlay, DrawingHeader header) {
        super(stream, underlay, 131, header);
    }
}
