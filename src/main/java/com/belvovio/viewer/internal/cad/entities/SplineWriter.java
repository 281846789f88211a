/*
 * Reads and writes a spline entity. A knot flag chooses the layout. Flag 2 carries fit data:
 * tolerance, tangents and fit-point count. Flag 1 carries knot data: three bits, two tolerances,
 * knot and control-point counts, and a weight bit. Knots, control points (each with an optional
 * weight) and fit points follow, sized by the counts on the spline. When writing, the flag is
 * worked out from those counts. The readKnotFlag and writeKnotFlag hooks let subclasses encode the
 * flag in other ways while the rest of the layout stays the same.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class SplineWriter extends CadReferencedEntity {
    /**
     * Protected so that subclass flag hooks can store extra spline fields.
     */
    protected CadSpline spline;

    public SplineWriter(CadSpline spline, int handle, DrawingHeader drawingHeader) {
        super(spline, handle, drawingHeader);
        this.spline = spline;
    }

    @Override
    public boolean isDeferred() {
        // Read through the hook; by default the flag is a single bit long.
        int knotFlag = readKnotFlag();

        this.spline.setCurveDegree((short) readBitLong());

        // With a flag other than 1 or 2, neither block is read, and the lists below use whatever
        // counts the spline already holds.
        if (knotFlag == 2) {
            this.spline.setFitTolerance(this.readBitDouble());

            this.read3BitDouble(this.spline.getStartTangent());
            this.read3BitDouble(this.spline.getEndTangent());

            this.spline.setFitPointsNumber((short) this.readBitLong());
        }

        if (knotFlag == 1) {
            this.spline.setRational((short) (this.readBit() ? 1 : 0));
            this.spline.setClosed((short) (this.readBit() ? 1 : 0));
            this.spline.setPeriodirc((short) (this.readBit() ? 1 : 0));

            this.spline.setKnotTolerance(this.readBitDouble());

            // Stored narrowed to float.
            this.spline.setControlPointTolerance((float) this.readBitDouble());

            this.spline.setKnotsNumber((short) this.readBitLong());
            this.spline.setControlPointsNumber((short) this.readBitLong());

            this.spline.setWeight(this.readBit());
        }

        // These counts are set only in the flag-1 branch.
        for (int knotIndex = 0; knotIndex < this.spline.getKnotsNumber(); knotIndex++)
            this.spline.g().addItem(this.readBitDouble());

        for (int pointsIndex = 0; pointsIndex < this.spline.getControlPointsNumber(); pointsIndex++) {
            Cad3DPoint pt = new Cad3DPoint();
            this.read3BitDouble(pt);
            this.spline.e().addItem(pt);

            // With the weight bit set, each control point is followed by its weight, so r stays
            // index-aligned with e.
            if (this.spline.getWeight()) {
                this.spline.r().addItem(this.readBitDouble());
            }
        }

        // The fit count is set only in the flag-2 branch.
        for (int filPointsIndex = 0; filPointsIndex < this.spline.getFitPointsNumber(); filPointsIndex++) {
            Cad3DPoint pt = new Cad3DPoint();
            this.read3BitDouble(pt);
            this.spline.f().addItem(pt);
        }

        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer stream) {
        // Flag 1 when any knots or control points exist, and flag 2 when only fit points exist.
        // For example, 0 knots, 0 control points and 4 fit points give 2, and 8 knots give 1. With
        // all counts at zero the flag is 0 and neither block is written.
        int knotFlag = 0;

        if (this.spline.getKnotsNumber() == 0 && this.spline.getControlPointsNumber() == 0) {
            if (this.spline.getFitPointsNumber() != 0) {
                knotFlag = 2;
            }
        } else {
            knotFlag = 1;
        }

        this.writeKnotFlag(knotFlag);

        this.writer.writeBitLong(this.spline.getCurveDegree());

        if (knotFlag == 2) {
            this.writer.writeBitDouble(this.spline.getFitTolerance());

            this.writer.write3BitDouble(this.spline.getStartTangent());
            this.writer.write3BitDouble(this.spline.getEndTangent());

            this.writer.writeBitLong(this.spline.getFitPointsNumber());
        }


        // Stays false unless flag 1 is written, so weights are written only alongside the weight
        // bit.
        boolean isWeighted = false;

        if (knotFlag == 1) {
            boolean israt = false;
            boolean isClosed = false;
            boolean isPeriodic = false;
            this.writer.writeBit(israt);
            this.writer.writeBit(isClosed);
            this.writer.writeBit(isPeriodic);

            this.writer.writeBitDouble(this.spline.getKnotTolerance());
            this.writer.writeBitDouble(this.spline.getControlPointTolerance());

            this.writer.writeBitLong(this.spline.getKnotsNumber());
            this.writer.writeBitLong(this.spline.getControlPointsNumber());

            // Weighted when r has any items; each control point at index i then writes r's item i,
            // so r must be at least as long as e.
            isWeighted = this.spline.r().size() > 0;
            this.writer.writeBit(isWeighted);
        }

        // Writes every item of g, while a reader takes getKnotsNumber items, so the list size and
        // that count must match.
        Iterator iterator = this.spline.g().iterator();
        try {
            while (iterator.hasNext()) {
                double knot = TypeHelper.castTo(iterator.next(), double.class).doubleValue();
                this.writer.writeBitDouble(knot);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Likewise, e's size must match the control-point count written above.
        for (int iPnt = 0; iPnt < this.spline.e().size(); iPnt++) {
            Cad3DPoint pt = (Cad3DPoint) this.spline.e().get_Item(iPnt);
            this.writer.write3BitDouble(pt);

            if (isWeighted) {
                this.writer.writeBitDouble((Double) this.spline.r().get_Item(iPnt));
            }
        }

        // Fit points are written only with flag 2, the only layout whose stream carries the fit
        // count a reader uses to take them.
        Iterator fitIterator = this.spline.f().iterator();
        try {
            while (knotFlag == 2 && fitIterator.hasNext()) {
                Cad3DPoint pt = (Cad3DPoint) fitIterator.next();
                this.writer.write3BitDouble(pt);
            }
        } finally {
            if (TypeHelper.is(fitIterator, Disposable.class)) {
                ((Disposable) fitIterator).dispose();
            }
        }

        return true;
    }

    @Override
    public String readEntityText() {
        return this.readText();
    }

    @Override
    public void writeEntityText(String s) {
        this.writeText(s);
    }

    /**
     * Default flag encoding: one bit long. Subclasses may read extra values here, but they must
     * return the layout number 1 or 2 that isDeferred branches on.
     */
    protected int readKnotFlag() {
        return this.readBitLong();
    }

    /**
     * Must write exactly what the paired readKnotFlag reads back.
     */
    protected void writeKnotFlag(int flag) {
        this.writer.writeBitLong(flag);
    }
}
