/*
 * Positions the start marker's matrix at the first path point. With auto orientation the angle
 * follows the first segment, so a segment from (0,0) to (10,10) gives 45 degrees.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class StartMarkerRenderer extends MarkerRenderer {
    @Override
    protected String getMarkerName() {
        return "marker-start";
    }

    @Override
    protected void applyMarkerTransforms(FloatPoint[] pa, float offsetX, float offsetY, ObjectList<Matrix2> ml, float width, float height, float orientAuto, boolean isOrientAuto, float scaleX, float scaleY) {
        Matrix2 mPoints = ml.get_Item(0);
        FloatPoint prevPt = pa[0].copy();
        FloatPoint nextPt = pa[1].copy();
        if (isOrientAuto) {
            float dx = nextPt.getX() - prevPt.getX();
            float dy = nextPt.getY() - prevPt.getY();
            orientAuto = (float)(MathHelper.Atan2(dy, dx) * 180.0 / 3.141592653589793);
        }
        // Applied as translate, rotate, scale, then the negated reference point; this matches
        // MidMarkerRenderer, while EndMarkerRenderer scales before rotating.
        mPoints.translate(prevPt.getX(), prevPt.getY());
        mPoints.rotate(orientAuto);
        mPoints.scale(scaleX, scaleY);
        mPoints.translate(offsetX, offsetY);
    }
}
