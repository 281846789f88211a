/*
 * Builds an ellipse from four quarter arcs starting at the middle of the left edge. The text
 * rectangle is inscribed at one eighth of a turn. computeBounds uses the same inset to report an
 * enlarged size for a given width and height. No adjust values are used.
 */
package com.belvovio.viewer.internal.shapes.presets;

//<summary>Geometry: Ellipse  </summary>
public class WedgeGeometry extends PresetGeometry {
    //<summary> Constructor of WedgeGeometry </summary>
    //<param name="shapeProperties"> ShapeProperties. </param>
    public WedgeGeometry(ShapeProperties shapeProperties)
    {
        super(shapeProperties);
    }
    //<summary> buildPath of WedgeGeometry </summary>
    //<returns> ShapePath </returns>
    @Override
    public ShapePath buildPath() {
        // 8100000 / 3 is 2700000, half the 5400000 quarter turn each arc below sweeps, so the text
        // corners lie an eighth of a turn round the ellipse.
        double angle = 8100000 / 3.0D;
        // dx and dy are the horizontal and vertical reach from the centre at that angle, using
        // half the width and half the height as radii.
        double dx = scaleByCos(getContext().getSize().getWidth() / 2.0D, angle);
        double dy = scaleBySin(getContext().getSize().getHeight() / 2.0D, angle);
        double textLeft = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, dx);
        double textRight = addSubtract(getContext().getSize().getWidth() / 2.0D, dx, 0.0D);
        double textTop = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, dy);
        double textBottom = addSubtract(getContext().getSize().getHeight() / 2.0D, dy, 0.0D);
        ShapePath shapePath = new ShapePath(getContext());
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shapePath.moveTo(0.0D, getContext().getSize().getHeight() / 2.0D);
        // Four consecutive quarter arcs, starting at a half turn, go round the whole ellipse and
        // return to the start point.
        shapePath.arcTo(getContext().getSize().getHeight() / 2.0D, getContext().getSize().getWidth() / 2.0D, 10800000.0D, 5400000.0D);
        shapePath.arcTo(getContext().getSize().getHeight() / 2.0D, getContext().getSize().getWidth() / 2.0D, 16200000.0D, 5400000.0D);
        shapePath.arcTo(getContext().getSize().getHeight() / 2.0D, getContext().getSize().getWidth() / 2.0D, 0.0D, 5400000.0D);
        shapePath.arcTo(getContext().getSize().getHeight() / 2.0D, getContext().getSize().getWidth() / 2.0D, 5400000.0D, 5400000.0D);
        shapePath.closePath();
        shapePath.setTextBounds(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return shapePath;
    }

    //<summary> computeBounds of WedgeGeometry </summary>
    //<param name="width"> float. </param>
    //<param name="height"> float. </param>
    //<returns> Dimensions </returns>
    @Override
    public Dimensions computeBounds(float width, float height) {
        // The size is derived with the same angle and inset as the text rectangle in buildPath.
        double angle = 8100000 / 3.0D;
        double dx = scaleByCos(width / 2.0F, angle);
        double dy = scaleBySin(height / 2.0F, angle);
        double left = addSubtract(width / 2.0F, 0.0D, dx);
        double top = addSubtract(height / 2.0F, 0.0D, dy);
        // The result adds the inset on both sides and then enlarges it by a tenth. For width 100,
        // dx is about 35.36 and left is about 14.64, so the width becomes about (100 + 29.29) ×
        // 1.1 ≈ 142.2.
        return new Dimensions((width + 2 * left) * 1.1F, (height + 2 * top) * 1.1F);
    }

    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink) {}

}
