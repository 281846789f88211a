/*
 * Writes a hatch with beginWrite and alignStream around the inherited write, raw strings, and
 * prepareWrite before the inherited beforeWrite. It also writes its own spline tail of fit points
 * and tangents.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class HatchPathWriter extends CadGradientHatchWriter {
    @Override

    public void write() {
        beginWrite();
        super.write();
        alignStream();
    }

    public HatchPathWriter(BitBuffer buffer, CadHatch hatch, DrawingHeader header) {
        super(buffer, hatch, header);
    }

    @Override
    protected void writeSplineEnd() {
        // The count is written before the points, so a reader knows how many 2D points follow.
        writeModularInt(getHatch().getFitPointList().size());
        Iterator<Cad2DPoint> iterator = getHatch().getFitPointList().iterator();
        try {
            while (iterator.hasNext()) {
                writePoint2D(iterator.next());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Tangents follow only when there are fit points. Three points give a count of 3, the
        // three points, then the start and end tangents; no points give just a count of 0.
        if (getHatch().getFitPointList().size() > 0) {
            writePoint2D(getHatch().getStartTangent());
            writePoint2D(getHatch().getEndTangent());
        }
    }

    @Override
    public void writeString(String value) {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        prepareWrite();
        super.beforeWrite();
    }
}
