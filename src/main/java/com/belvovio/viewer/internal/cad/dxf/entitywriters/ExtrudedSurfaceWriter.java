/*
 * Writes an extruded surface to DXF after the groups produced by the inherited plane-surface
 * writer. It adds a subclass marker, the class ID and binary data size as group 90, the raw binary
 * data and the sweep vector. Then come three number lists as groups 40, 46 and 47, the draft,
 * twist, scale and align values, the flags and options, and the reference vector. Each list is
 * read through an iterator that a finally block disposes.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;

import java.util.Iterator;

/**
 * The extruded surface entity writer
 */
public class ExtrudedSurfaceWriter extends PlaneSurfaceWriter {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        CadExtrudedSurface surfaceEntity = (CadExtrudedSurface) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbExtrudedSurface");
        // Group 90 is written twice in a row, first the class ID and then the binary data size,
        // and the binary payload follows directly after.
        dxfWriter.bQ(90, surfaceEntity.getClassId());

        dxfWriter.bQ(90, surfaceEntity.getBinaryDataSize());
        dxfWriter.ba(surfaceEntity.getExtrudedSurfaceBinaryData());
        dxfWriter.b(10, 20, 30, surfaceEntity.getSweepVector());
        Iterator iterator = surfaceEntity.d().iterator();
        try {
            while (iterator.hasNext()) {
                // Every element of d() becomes its own group 40, so a list of 4 values produces 4
                // consecutive 40 lines.
                dxfWriter.l(40, com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(iterator.next(), double.class).doubleValue());
            }
        } finally {
            // Release the iterator when it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) iterator).dispose();
            }
        }
        dxfWriter.l(42, surfaceEntity.getDraftAngle());
        dxfWriter.l(43, surfaceEntity.getStartDraftDistance());
        dxfWriter.l(44, surfaceEntity.getEndDraftDistance());
        dxfWriter.l(45, surfaceEntity.getTwistAngle());
        dxfWriter.l(48, surfaceEntity.getScaleFactor());
        dxfWriter.l(49, surfaceEntity.getAlignAngle());
        Iterator sweepIterator = surfaceEntity.e().iterator();
        try {
            while (sweepIterator.hasNext()) {
                dxfWriter.l(46, com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(sweepIterator.next(), double.class).doubleValue());
            }
        } finally {
            // As with the first list, this finally block disposes the iterator even if converting
            // an element throws.
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(sweepIterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) sweepIterator).dispose();
            }
        }
        // Elements of f() go out as group 47 after all the group 46 values of e(). An empty list
        // writes no lines for its code.
        Iterator pathIterator = surfaceEntity.f().iterator();
        try {
            while (pathIterator.hasNext()) {
                dxfWriter.l(47, com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(pathIterator.next(), double.class).doubleValue());
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(pathIterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) pathIterator).dispose();
            }
        }
        dxfWriter.I(290, surfaceEntity.getSolidFlag());
        dxfWriter.a(70, surfaceEntity.getSweepAlignmentOption());
        dxfWriter.a(71, surfaceEntity.b());
        dxfWriter.I(292, surfaceEntity.getAlignStartFlag());
        dxfWriter.I(293, surfaceEntity.getBankFlag());
        dxfWriter.I(294, surfaceEntity.getBasePointSetFlag());
        dxfWriter.I(295, surfaceEntity.getSweepEntityTransformComputedFlag());
        dxfWriter.I(296, surfaceEntity.getPathEntityTransformComputedFlag());
        dxfWriter.b(11, 21, 31, surfaceEntity.getReferenceVector());
    }

}
