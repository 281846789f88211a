/*
 * Writes an arc in the same layout as ArcEntityWriter but on top of CircleDwgWriter: base circle
 * data first, then start and end angles in radians.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ArcEntityWriterV2 extends CircleDwgWriter {
    private CadArc arc;

    /**
     * Initializes a new instance
     */
    public ArcEntityWriterV2(BitBuffer stm, CadArc arc, DrawingHeader drawingHead) {
        super(stm, arc, drawingHead, 17);
        this.arc = arc;
    }

    @Override
    protected boolean writeData() {
        // The base result is discarded, and this method always reports true.
        super.writeData();
        // Example: an end angle of 180 degrees becomes about 3.14159.
        this.writeDouble(AngleConverter.degreesToRadians(this.arc.getStartAngle()));
        this.writeDouble(AngleConverter.degreesToRadians(this.arc.getEndAngle()));
        return true;
    }

}
