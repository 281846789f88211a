package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SplineWriterFlagged extends SplineWriterExt {
    public SplineWriterFlagged(CadSpline spline, int handle, DrawingHeader drawingHeader) {
        super(spline, handle, drawingHeader);
    }

    @Override
    protected int readKnotFlag() {
        // The first value is kept as the scenario; a spline flag and a knot parameter follow it in
        // the stream.
        int scenario = super.readKnotFlag();

        this.spline.setScenario(scenario);

        int splineFlag = readBitLong();

        this.spline.setSplineFlag((short) splineFlag);

        int knotParam = readBitLong();
        this.spline.a((short) knotParam);

        // Returns 1 when the knot parameter is 15 or bit 1 of the spline flag is clear, and 2
        // otherwise. For example, spline flag 1 with knot parameter 0 gives 2.
        return knotParam == 15 || (splineFlag & 1) != 1 ? 1 : 2;
    }

    @Override
    protected void writeKnotFlag(int flag) {
        super.writeKnotFlag(flag);

        int splineFlag = 1;
        int knotParam = 0;

        // Spline flag 1 is always written. Flag 1 adds knot parameter 15, which readKnotFlag maps
        // back to 1; any other flag keeps knot parameter 0, which it maps to 2.
        if (flag == 1) {
            knotParam = 15;
        }

        this.writer.writeBitLong(splineFlag);
        this.writer.writeBitLong(knotParam);
    }
}
