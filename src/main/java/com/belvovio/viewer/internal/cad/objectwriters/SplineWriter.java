/*
 * Writes a CadSpline entity body. writeScenario writes a leading value and returns the selector
 * that picks between a parameter block and a fit-data block. The degree, knot values and control
 * points follow in that order, with per-point weights when enabled, and fit points close the body.
 * Subclasses alter the record by overriding writeScenario.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.core.formats.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class SplineWriter extends EntityWriterBase {
    /**
     * Protected so subclasses such as SplineFlagsWriter can read the spline's flags.
     */
    protected final CadSpline spline;

    public SplineWriter(BitBuffer stream, CadSpline object, DrawingHeader header) {
        super(stream, object, 36, header);
        spline = object;
    }

    @Override
    protected boolean writeBody() {
        // The base hook echoes the scenario, so scenario 1 selects block 1; subclasses may return
        // a different selector.
        int dataFlags = writeScenario(spline.getScenario());
        writeModularInt(spline.getCurveDegree());
        // Any selector other than 1 or 2 writes neither block, but the knots and control points
        // still follow.
        switch (dataFlags) {
            case 1:
                writeBitBoolean(spline.getRational() == 1);
                writeBitBoolean(spline.getClosed() == 1);
                writeBitBoolean(spline.getPeriodirc() == 1);
                writeDouble(spline.getKnotTolerance());
                writeDouble(spline.getControlPointTolerance());
                writeModularInt(spline.getKnotsNumber());
                writeModularInt(spline.getControlPointsNumber());
                // This bit reflects whether the weight holder is non-empty; the per-point weights
                // below are governed by getWeight().
                writeBitBoolean(spline.getWeightParamsHolder().size() > 0);
                break;

            case 2:
                writeDouble(spline.getFitTolerance());
                writeRawPoint3D(spline.getStartTangent());
                writeRawPoint3D(spline.getEndTangent());
                writeModularInt(spline.getFitPointsNumber());
                break;
        }
        Iterator iterator = spline.getKnotValuesHolder().iterator();
        try {
            while (iterator.hasNext()) {
                writeDouble(TypeHelper.unbox(iterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Control points are read by index; when getWeight() is true, the weight holder must hold
        // an entry at every control point index.
        for (int i = 0; i < spline.getControlPointsHolder().size(); i++) {
            writeRawPoint3D((Cad3DPoint) spline.getControlPointsHolder().get_Item(i));
            if (spline.getWeight()) {
                writeDouble((Double) spline.getWeightParamsHolder().get_Item(i));
            }
        }
        // Fit points are written last, and only in scenario 2, whose block carries their count.
        Iterator fitIterator = spline.getFitPointsHolder().iterator();
        try {
            // The selector check sits in the loop condition, so in block 1 the iterator is still
            // created and disposed but nothing is written.
            while (dataFlags == 2 && fitIterator.hasNext()) {
                writeRawPoint3D((Cad3DPoint) fitIterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(fitIterator, Disposable.class)) {
                ((Disposable) fitIterator).dispose();
            }
        }
        // Always reports success.
        return true;
    }

    /**
     * Base step: writes the scenario as a modular int and returns it unchanged as the selector.
     */
    protected int writeScenario(int scenario) {
        writeModularInt(scenario);
        return scenario;
    }

    @Override
    public void writeString(String value) {
        writeTextEntry(value);
    }
}
