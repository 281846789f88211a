/*
 * Shared reader for shape records made of three-float vectors. parse reads three vectors, an
 * optional alignment byte, and then either a fourth padding vector or one computed from the first
 * three. finishRecord adds the shape to the effects list of the top layer. Subclasses only supply
 * the concrete record through createElement.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.geometry2.CurveGeometry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.state.LayerNode;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.BoundedShape;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

abstract class TriangleOperatorBase extends BaseReader {
    /**
     * Number of components in every vector read or computed here.
     */
    final int vertexCount() {
        return 3;
    }

    /**
     * Parse hoops operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the operator was read.
     */
    @Override
    public boolean parse(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        BoundedShape record = TypeHelper.asType(element, BoundedShape.class);
        if (record == null) {
            return false;
        }

        if (state.getColorSpace() == null) {
            return false;
        }
        try {
            record.setBounds(state.getColorSpace().readSingles(vertexCount()));
            record.setClipBounds(state.getColorSpace().readSingles(vertexCount()));
            record.setMargins(state.getColorSpace().readSingles(vertexCount()));
            // The alignment byte is present only when the state's depth is 1215 or more. Below
            // that it is taken as 0, which leads to computing the padding.
            if (state.getDepth() >= 1215) {
                record.setAlignment(state.getColorSpace().readBytes(1)[0]);
            } else {
                record.setAlignment((byte) 0);
            }

            // Bit 0 of alignment chooses between reading the padding vector from the stream and
            // deriving it from the other three vectors.
            if ((record.getAlignment() & 0xFF & 1) != 0) {
                record.setPadding(state.getColorSpace().readSingles(vertexCount()));
            } else {
                computeNormals(record);
            }
        } catch (RuntimeException e) {
            return false;
        }
        return true;
    }

    /**
     * Finish the current operator.
     *
     * @param state   HOOPS/3DMF parser.
     * @param element Hoops element.
     * @return true if the record was finished.
     */
    @Override
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }
        BoundedShape record = TypeHelper.asType(element, BoundedShape.class);
        if (record == null) {
            return false;
        }
        // The shape goes to the effects list, not the style list used by the color readers. With
        // no open layer it is attached nowhere.
        if (state.getLayers().size() > 0) {
            ((LayerNode) state.getLayers().peek()).getEffects().addItem(record);
        }
        return super.finishRecord(state, record);
    }

    /**
     * Calculate missing normal values.
     *
     * @param record Hoops element.
     */
    private void computeNormals(BoundedShape record) {
        // An early return here leaves the padding unset even though parse still reports success.
        if (record.getBounds() == null || record.getBounds().length < vertexCount()) {
            return;
        }

        if (record.getClipBounds() == null || record.getClipBounds().length < vertexCount()) {
            return;
        }

        if (record.getMargins() == null || record.getMargins().length < vertexCount()) {
            return;
        }

        // Builds one plane from bounds, clip bounds and their midpoint, a second from bounds,
        // margins and their midpoint, and a third through all three points.
        float[] midTU = {(record.getBounds()[0] + record.getClipBounds()[0]) / 2.0f, (record.getBounds()[1] + record.getClipBounds()[1]) / 2.0f, (record.getBounds()[2] + record.getClipBounds()[2]) / 2.0f};
        float[] fieldTU = CurveGeometry.planeFromPointAndNormal(record.getBounds(), record.getClipBounds(), midTU);

        float[] midTV = {(record.getBounds()[0] + record.getMargins()[0]) / 2.0f, (record.getBounds()[1] + record.getMargins()[1]) / 2.0f, (record.getBounds()[2] + record.getMargins()[2]) / 2.0f};
        float[] fieldTV = CurveGeometry.planeFromPointAndNormal(record.getBounds(), record.getMargins(), midTV);

        float[] fieldTUV = CurveGeometry.planeThroughPoints(record.getBounds(), record.getClipBounds(), record.getMargins());

        // Each plane is taken as a, b, c, d with a*x+b*y+c*z+d=0. Its a, b and c go into one
        // column, and row4 holds the negated d values, so Cramer's rule can solve for the point
        // common to the three planes.
        float[] row1 = new float[]{fieldTU[0], fieldTV[0], fieldTUV[0]};
        float[] row2 = new float[]{fieldTU[1], fieldTV[1], fieldTUV[1]};
        float[] row3 = new float[]{fieldTU[2], fieldTV[2], fieldTUV[2]};
        float[] row4 = new float[]{-fieldTU[3], -fieldTV[3], -fieldTUV[3]};

        float determinant = CurveGeometry.determinant(row1, row2, row3);

        record.setPadding(new float[vertexCount()]);

        // A magnitude below Float.MIN_VALUE means the determinant is zero, so the planes have no
        // single common point. The bounds-margins midpoint is used instead and the shape is marked
        // visible. For example, bounds (0,0,0) and margins (2,4,6) give padding (1,2,3).
        if (MathOps.abs(determinant) < Float.MIN_VALUE) {
            record.getPadding()[0] = midTV[0];
            record.getPadding()[1] = midTV[1];
            record.getPadding()[2] = midTV[2];
            record.setVisible(true);
            return;
        }

        // Each coordinate is the determinant with that coefficient column replaced by the negated
        // offsets, divided by the common determinant.
        record.getPadding()[0] = CurveGeometry.determinant(row4, row2, row3) / determinant;
        record.getPadding()[1] = CurveGeometry.determinant(row1, row4, row3) / determinant;
        record.getPadding()[2] = CurveGeometry.determinant(row1, row2, row4) / determinant;
    }
}
