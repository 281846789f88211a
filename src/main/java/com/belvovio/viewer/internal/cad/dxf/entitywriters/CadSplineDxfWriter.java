/*
 * Turns a spline entity into DXF group codes. writeEntityCommon lets the base writer emit the
 * shared entity fields, then hands off to writeSpline. writeSpline writes, in a fixed order, the
 * header values, the optional tolerances, the tangents, the knot list, the interleaved control
 * points and weights, and the fit points. An optional scalar is left out entirely when it holds
 * NaN or, for the fit point count, the -32768 sentinel.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.core.cad.common.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

import java.util.Iterator;

public class CadSplineDxfWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        super.writeEntityCommon(cadEntityBase, dxfWriter);
        this.writeSpline((CadSpline) cadEntityBase, dxfWriter);
    }

    /**
     * Package-visible and final, so writers in this package can call it but not override it. It
     * starts at the subclass marker and expects the common entity fields to have been written
     * already.
     */
    final void writeSpline(CadSpline spline, DxfWriter dxfWriter) {
        dxfWriter.writeSubclass(100, "AcDbSpline");
        dxfWriter.writeInt(62, spline.getAttribute62());
        dxfWriter.writeTextString(6, spline.getAttribute6());
        dxfWriter.writeVector(210, 220, 230, spline.getNormalVector());
        dxfWriter.writeInt(70, spline.getSplineFlag());
        dxfWriter.writeInt(71, spline.getCurveDegree());
        dxfWriter.writeInt(72, spline.getKnotsNumber());
        dxfWriter.writeInt(73, spline.getControlPointsNumber());
        // -32768 marks an unset fit point count
        if (spline.getFitPointsNumber() != -32768) {
            dxfWriter.writeInt(74, spline.getFitPointsNumber());
        }

        // Each tolerance is optional: a NaN getter result writes no group at all, rather than a
        // NaN value.
        if (!DoubleUtils.isNaN(spline.getKnotTolerance())) {
            dxfWriter.writeDouble(42, spline.getKnotTolerance());
        }

        if (!DoubleUtils.isNaN(spline.getControlPointTolerance())) {
            dxfWriter.writeDouble(43, spline.getControlPointTolerance());
        }

        if (!DoubleUtils.isNaN(spline.getFitTolerance())) {
            dxfWriter.writeDouble(44, spline.getFitTolerance());
        }

        dxfWriter.writeVector(12, 22, 32, spline.getStartTangent());
        dxfWriter.writeVector(13, 23, 33, spline.getEndTangent());
        {
            // Writes one code-40 double per knot, in iterator order. The finally block disposes
            // the iterator when it supports disposal, even if a write throws.
            Iterator<Double> knotValuesHolder = spline.getKnotValuesHolder().iterator();
            try {
                while (knotValuesHolder.hasNext()) {
                    double knotValue = TypeHelper.unbox(knotValuesHolder.next(), double.class).doubleValue();
                    dxfWriter.writeDouble(40, knotValue);
                }
            } finally {
                if (TypeHelper.isInstanceOf(knotValuesHolder, DisposableIterator.class)) {
                    ((DisposableIterator) knotValuesHolder).dispose();
                }
            }
        }

        // Control points and weights are interleaved by index, and a weight is written only while
        // the weight list still has an entry at that index. With 4 points and 2 weights, weights
        // follow points 0 and 1, and points 2 and 3 are written alone.
        for (int i = 0; i < spline.getControlPointsHolder().size(); i++) {
            dxfWriter.writePoint(10, 20, 30, spline.getControlPointsHolder().get_Item(i));
            if (spline.getKnotWeightsHolder().size() > i) {
                dxfWriter.writeDouble(41, spline.getKnotWeightsHolder().get_Item(i));
            }
        }

        {
            // Fit points are written last, using the same dispose-in-finally handling as the
            // knots.
            Iterator<Cad3DPoint> fitPointsHolder = spline.getFitPointsHolder().iterator();
            try {
                while (fitPointsHolder.hasNext()) {
                    Cad3DPoint point = fitPointsHolder.next();
                    dxfWriter.writePoint(11, 21, 31, point);
                }
            } finally {
                if (TypeHelper.isInstanceOf(fitPointsHolder, DisposableIterator.class)) {
                    ((DisposableIterator) fitPointsHolder).dispose();
                }
            }
        }
    }
}
