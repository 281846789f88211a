/*
 * Extends the scenario step of the spline record. After the base writes the scenario value, it
 * writes the spline flag and the extra flag and picks the data block itself, ignoring the
 * scenario.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class SplineFlagsWriter extends ExtendedSplineWriter {
    public SplineFlagsWriter(BitBuffer stream, CadSpline object, DrawingHeader header) {
        super(stream, object, header);
    }

    @Override
    protected int writeScenario(int scenario) {
        super.writeScenario(scenario);
        writeModularInt(spline.getSplineFlag());
        writeModularInt(spline.getExtraFlag());
        // Block 1 is chosen when the extra flag is 15 or bit 0 of the spline flag is clear; for
        // example, spline flag 3 with extra flag 0 selects 2, and spline flag 2 selects 1.
        if (spline.getExtraFlag() == 15 || (spline.getSplineFlag() & 1) != 1) {
            return 1;
        }
        return 2;
    }
}
