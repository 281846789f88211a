/*
 * Hatch writer that overrides writeSplineEnd with an empty body, so the hook adds nothing after a
 * spline edge's control points and weights.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadSimpleHatchWriter extends HatchPathWriter {

    public CadSimpleHatchWriter(BitBuffer bb, CadHatch hatch, DrawingHeader header) {
        super(bb, hatch, header);
    }

    @Override
    protected void writeSplineEnd() {
    }
}
