/*
 * Hatch codec that rewinds to the handle before reading and seeks to it in beforeRead. It writes
 * owner references before the inherited write and syncs stream state after it, advances the handle
 * before writing xdata, and uses readString2 and writeString for text.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class HatchObject extends GradientHatchCodec {
    public HatchObject(CadHatch hatchData, int headerFlags, DrawingHeader drawingHeader) {
        super(hatchData, headerFlags, drawingHeader);
    }

    @Override public void read() { rewindHandle(); super.read(); }

@Override public void write(BitBuffer bs) { writeOwnerReferences(); super.write(bs); syncStreamState(); }

    @Override public String readString() { return readString2(); }

@Override public void setName4(String text) { writeString(text); }

    @Override protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override protected void writeXdata(BitBuffer bs) { advanceHandle(); super.writeXdata(bs); }
    /** Reads the fit points and, when any are present, the start and end tangents. */
    @Override protected void applyColor() {
        // Each of the counted 2D points is read into a new point and appended through addItem. The
        // two tangents follow only when the count is positive, so a count of zero reads nothing
        // more.
        int numPts = readCount();
        for (int i = 0; i < numPts; i++) { Cad2DPoint fit = new Cad2DPoint(); readPoint2D(fit); getHatch().e().addItem(fit); }
        if (numPts > 0) { readPoint2D(getHatch().getStartTangent()); readPoint2D(getHatch().getEndTangent()); }
    }

    /**
     * Writes only a zero count, so no points or tangents follow it here.
     */
    @Override protected void afterSplineWrite() { cadStreamHelper.writeInt(0); }
}
