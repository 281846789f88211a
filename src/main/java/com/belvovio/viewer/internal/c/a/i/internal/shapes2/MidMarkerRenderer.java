/*
 * Positions one marker per interior vertex of the flattened path. renderMarkers creates one marker
 * element, and addExtraMarkers adds one for each further interior vertex. applyMarkerTransforms
 * then fills one matrix per vertex, from the second point to the next-to-last. Auto orientation
 * bisects the incoming and outgoing segment directions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.engine.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class MidMarkerRenderer extends MarkerRenderer {
    @Override
    protected String getMarkerName() {
        return "marker-mid";
    }

    @Override
    protected void applyMarkerTransforms(FloatPoint[] pa, float offsetX, float offsetY, ObjectList<Matrix2> ml, float width, float height, float orientation_angle, boolean orientation_auto, float scaleX, float scaleY) {
        int ptCount = pa.length;
        int markerCount = ml.size();
        int innerPtCount = ptCount - 2;
        if (ptCount < 3) {
            return;
        }
        // Fewer matrices than interior vertices throws, while matrices beyond innerPtCount are
        // left untouched.
        if (markerCount < innerPtCount) {
            throw new ArgumentException(StringHelper.format("Invalid count of transform matrices. The count of transform matrices must be equal to {0}.", new Object[]{innerPtCount}));
        }
        float orientAuto = orientation_angle;
        // Matrix index-1 serves vertex index, so with five points, matrices 0 to 2 serve points 1
        // to 3.
        for (int index = 1; index <= innerPtCount; ++index) {
            Matrix2 mPoints = ml.get_Item(index - 1);
            FloatPoint prevPt = pa[index - 1];
            FloatPoint currPt = pa[index];
            FloatPoint nextPt = pa[index + 1];
            if (orientation_auto) {
                float dx = nextPt.getX() - currPt.getX();
                float dy = nextPt.getY() - currPt.getY();
                float a0 = (float)(MathHelper.Atan2(dy, dx) * 180.0 / 3.141592653589793);
                dx = currPt.getX() - prevPt.getX();
                dy = currPt.getY() - prevPt.getY();
                float a1 = (float)(MathHelper.Atan2(dy, dx) * 180.0 / 3.141592653589793);
                // Averages the outgoing and incoming directions, so 0 and 90 degrees give 45.
                orientAuto = 0.5f * (a0 + a1);
                // Directions more than 180 degrees apart, e.g. 170 and -170, bisect at 180, not 0.
                if (a0 - a1 > 180.0f || a1 - a0 > 180.0f) {
                    orientAuto += 180.0f;
                }
            }
            // Rotation comes before scaling here, the same order as StartMarkerRenderer.
            mPoints.translate(currPt.getX(), currPt.getY());
            mPoints.rotate(orientAuto);
            mPoints.scale(scaleX, scaleY);
            mPoints.translate(offsetX, offsetY);
        }
    }

    @Override
    protected void addExtraMarkers(CanvasElement canvas, FloatPoint[] pa, ObjectList<CanvasElement> markerList, ObjectList<Matrix2> m4list) {
        int pt_count = pa.length;
        // renderMarkers already added one marker, so pt_count - 3 more make pt_count - 2, one per
        // interior vertex; with three or fewer points none are added.
        int extraMarkerCount = pt_count - 3;
        if (extraMarkerCount > 0) {
            for (int index = 0; index < extraMarkerCount; ++index) {
                CanvasElement elm = new CanvasElement();
                elm.setMatrix(new Matrix2());
                markerList.addItem(elm);
                m4list.addItem(elm.getMatrix());
                canvas.add(elm);
            }
        }
    }
}
