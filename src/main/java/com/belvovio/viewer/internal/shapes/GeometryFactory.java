/*
 * Creates and builds layout objects for segments and curves. Each factory constructs the layout,
 * sets any mode and context fields, calls build() and returns the built object. createPolygon is
 * createCurve with no stream context.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.model.drawing.CurveType;

class GeometryFactory
{
    static CalibriLightTextLayout createSegment(LayoutOptions cm, float sx, float sy) throws Exception
    {
        CalibriLightTextLayout segment = new CalibriLightTextLayout(cm, sx, sy);
        segment.build();
        return segment;
    }

    static LayoutBase createPolygon(LayoutOptions cm, float w2, float h2, float ang, double[] op, CurveType ct, boolean tb) throws Exception
    {
        return createCurve(cm, w2, h2, ang, op, ct, tb, null);
    }

    static LayoutBase createCurve(LayoutOptions cm, float w2, float h2, float ang, double[] op, CurveType ct, boolean tb, StreamWriter2 st3) throws Exception
    {
        LayoutBase curve;
        // tb picks the layout class: TextLayoutBuilder when true, LineLayout4 otherwise. Both are
        // used through LayoutBase.
        if (tb)
            curve = new TextLayoutBuilder(cm, w2, h2, ang, op);
        else
            curve = new LineLayout4(cm, w2, h2, ang, op);
        // Mode and context must be set before build() so that the build can see them. st3 may be
        // null, as it is from createPolygon.
        curve.curveMode = ct;
        curve.context = st3;
        curve.build();
        return curve;
    }

    static LineLayout5 createCurveWithContext(LayoutOptions cm, float w2, float h2, float ang, double[] op) throws Exception
    {
        LineLayout5 curve = new LineLayout5(cm, w2, h2, ang, op);
        curve.build();
        return curve;
    }
}
