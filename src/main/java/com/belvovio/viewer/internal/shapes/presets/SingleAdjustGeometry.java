/*
 * Builds an ellipse filling the box whose upper-right quarter is replaced by two quadratic curves
 * meeting at a peak pushed out along the diagonal; the single adjustment sets how far.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class SingleAdjustGeometry extends PresetGeometry
{
    @Override
    protected void defineAdjustments(AdjustValues.AdjustSink sink)
    {
        sink.addAdjust("adj", 100000.0);
    }

    public SingleAdjustGeometry(ShapeProperties properties)
    {
        super(properties);
    }

    @Override
    public ShapePath buildPath()
    {
        // adj is pinned to 0..200000. The radius is scaled by √2 and adj/100000 and then projected
        // at 2.7E6, half the 5.4E6 quarter-turn swing of the arcs. In a 200 x 100 box with adj
        // 100000, the peak is (200, 0), the top-right corner, and the control points are (150, 0)
        // and (200, 25). adj 0 puts the peak at the centre.
        double adj = clampValue(0.0, getAdjustValues().getValue("adj"), 200000.0);
        double sqrt2 = MathUtils.sqrt(2.0);
        double sqrt2Factor = scaleBy(getContext().getSize().getWidth() / 2.0, sqrt2, 1.0);
        double sqrt2Factor2 = scaleBy(getContext().getSize().getHeight() / 2.0, sqrt2, 1.0);
        double inverse1Factor = scaleBy(sqrt2Factor, adj, 100000.0);
        double inverse1Factor2 = scaleBy(sqrt2Factor2, adj, 100000.0);
        double scaleCos45 = scaleByCos(inverse1Factor, 2.7E6);
        double scaleSin45 = scaleBySin(inverse1Factor2, 2.7E6);
        double subtractHorizontal = addSubtract(getContext().getSize().getWidth() / 2.0, scaleCos45, 0.0);
        double subtractVertical = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, scaleSin45);
        double addHorizontal = addDivide(getContext().getSize().getWidth() / 2.0, subtractHorizontal, 2.0);
        double addVertical = addDivide(getContext().getSize().getHeight() / 2.0, subtractVertical, 2.0);
        double scaleCos2 = scaleByCos(getContext().getSize().getWidth() / 2.0, 2.7E6);
        double scaleSin2 = scaleBySin(getContext().getSize().getHeight() / 2.0, 2.7E6);
        double subtractHorizontal1 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, scaleCos2);
        double subtractHorizontal2 = addSubtract(getContext().getSize().getWidth() / 2.0, scaleCos2, 0.0);
        double subtractVertical1 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, scaleSin2);
        double subtractVertical2 = addSubtract(getContext().getSize().getHeight() / 2.0, scaleSin2, 0.0);
        ShapePath shapePath = new ShapePath(getContext());
        shapePath.configure(getContext().getSize().getWidth(), getContext().getSize().getHeight(),
                0, false, true);
        ShapePath path = shapePath;
        // Starts at the left middle and arcs a quarter turn from 1.08E7 to the top. It then curves
        // through the peak to the right middle, and two quarter arcs from 0 finish the lower half.
        path.moveTo(0.0, getContext().getSize().getHeight() / 2.0);
        path.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 1.08E7,
                5.4E6);
        path.quadTo(new Point2D2(addHorizontal, 0.0), new Point2D2(subtractHorizontal, subtractVertical));
        path.quadTo(new Point2D2(getContext().getSize().getWidth(), addVertical),
                new Point2D2(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0));
        path.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 0.0, 5.4E6);
        path.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0,
                5.4E6, 5.4E6);
        path.close();
        // The text box is the rectangle inscribed in the plain ellipse at the 2.7E6 angle, so adj
        // does not move it.
        path.setTextBounds(new RectangleBounds(subtractHorizontal1, subtractVertical1, subtractHorizontal2, subtractVertical2));
        return path;
    }
}
