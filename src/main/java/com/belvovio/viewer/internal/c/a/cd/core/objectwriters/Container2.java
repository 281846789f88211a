/*
 * Writes a DGN underlay through UnderlayWriter and fixes the number it passes to that constructor
 * at 130.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;

public class Container2 extends UnderlayWriter {

    public Container2(BitBuffer stream, CadDgnUnderlay underlay, DrawingHeader header) {
        super(stream, underlay, 130, header);
    }
}
