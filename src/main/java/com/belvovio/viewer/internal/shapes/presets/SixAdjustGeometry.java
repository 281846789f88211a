/*
 * Draws a rectangle over the full box plus a separate open polyline through three points. Each
 * point is placed by two adjust values, read as shares of the height and the width over 100000.
 * The values are not bounded, so points may fall outside the box. The text rectangle is the whole
 * box.
 */
package com.belvovio.viewer.internal.shapes.presets;

//<summary> Geometry: SixAdjust  </summary>
public class SixAdjustGeometry extends PresetGeometry {
    //<summary> Constructor of SixAdjustGeometry </summary>
    //<param name="shapeProperties"> ShapeProperties. </param>
    public SixAdjustGeometry(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    //<summary> buildPath of SixAdjustGeometry </summary>
    //<returns> ShapePath. </returns>
    @Override
    public ShapePath buildPath() {
        // Odd-numbered adjust values give y positions against the height; even-numbered ones give
        // x positions against the width.
        double y1 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj1"), 100000.0D);
        double x1 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj2"), 100000.0D);
        double y2 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj3"), 100000.0D);
        double x2 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj4"), 100000.0D);
        double y3 = scaleBy(getContext().getSize().getHeight(), getAdjustValues().getValue("adj5"), 100000.0D);
        double x3 = scaleBy(getContext().getSize().getWidth(), getAdjustValues().getValue("adj6"), 100000.0D);
        ShapePath shapePath = new ShapePath(getContext());
        // The first sub-path is the box outline, which is closed.
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        shapePath.moveTo(0.0D, 0.0D);
        shapePath.lineTo(getContext().getSize().getWidth(), 0.0D);
        shapePath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        shapePath.lineTo(0.0D, getContext().getSize().getHeight());
        shapePath.closePath();
        // The second sub-path uses mode 5 and has no closePath, so the line through the three
        // points stays open.
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(x1, y1);
        shapePath.lineTo(x2, y2);
        shapePath.lineTo(x3, y3);
        shapePath.setTextBounds(new RectangleBounds(0.0D, 0.0D, getContext().getSize().getWidth(), getContext().getSize().getHeight()));
        return shapePath;
    }


    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink) {
        adjustSink.addAdjust("adj1", 18750.0D);
        // The negative x defaults place the points to the left of the box.
        adjustSink.addAdjust("adj2", -8333.0D);
        adjustSink.addAdjust("adj3", 18750.0D);
        adjustSink.addAdjust("adj4", -16667.0D);
        // 112500 is above 100000, which puts the third point below the bottom edge.
        adjustSink.addAdjust("adj5", 112500.0D);
        adjustSink.addAdjust("adj6", -46667.0D);
    }
}
