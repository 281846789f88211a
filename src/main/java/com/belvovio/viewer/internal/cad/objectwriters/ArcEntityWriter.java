/*
 * Writes an arc as circle data from CircleWriter followed by the start and end angles, each
 * converted from degrees to radians.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Writer for ARC object
 */

public class ArcEntityWriter extends CircleWriter {
    private CadArc arc;

    /**
     * Initializes a new instance
     */
    public ArcEntityWriter(final BitBuffer stm, CadArc arc, final DrawingHeader drawingHead) {
        super(stm, arc, drawingHead, 17);
        this.arc = arc;
    }

    @Override
    protected boolean writeData() {
        // The base circle fields go first and the two angles are appended after them; the base
        // return value is ignored.
        super.writeData();
        // Example: a start angle of 90 degrees is written as about 1.5708.
        this.writeDouble(AngleConverter.degreesToRadians(this.arc.getStartAngle()));
        this.writeDouble(AngleConverter.degreesToRadians(this.arc.getEndAngle()));
        // Reports true whatever the base writeData returned.
        return true;
    }
}
