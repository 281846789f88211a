/*
 * Builds three sub-paths, each laid out in its own small coordinate space set by startPath. The
 * first is a closed triangle in a 2 by 2 space. The second is an open segment in a 5 by 5 space.
 * The third repeats the triangle with a different mode and flag.
 */
package com.belvovio.viewer.internal.shapes.presets;

//<summary> Geometry: ScaledPath  </summary>
public class ScaledPathGeometry extends PresetGeometry {
    //<summary> Constructor of ScaledPathGeometry. </summary>
    //<param name="shapeProperties"> ShapeProperties. </param>
    public ScaledPathGeometry(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    //<summary> buildPath of ScaledPathGeometry. </summary>
    //<returns> ShapePath. </returns>
    @Override
    public ShapePath buildPath() {
        // right is three quarters of the width, so the text rectangle spans the middle half
        // horizontally and the upper half vertically.
        double right = scaleBy(getContext().getSize().getWidth(), 3.0D, 4.0D);
        ShapePath shapePath = new ShapePath(getContext());
        shapePath.startPath(2.0D, 2.0D, 0, false, false);
        shapePath.moveTo(0.0D, 0.0D);
        shapePath.lineTo(2.0D, 0.0D);
        shapePath.lineTo(1.0D, 2.0D);
        shapePath.closePath();
        // This segment is not closed, and the next startPath begins a fresh sub-path.
        shapePath.startPath(5.0D, 5.0D, 5, false, true);
        shapePath.moveTo(2.0D, 4.0D);
        shapePath.lineTo(3.0D, 4.0D);
        shapePath.startPath(2.0D, 2.0D, 5, true, true );
        shapePath.moveTo(0.0D, 0.0D);
        shapePath.lineTo(2.0D, 0.0D);
        shapePath.lineTo(1.0D, 2.0D);
        shapePath.closePath();
        shapePath.setTextBounds(new RectangleBounds(getContext().getSize().getWidth() / 4.0D, 0.0D, right, getContext().getSize().getHeight() / 2.0D));
        return shapePath;
    }

    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink) {}
}
