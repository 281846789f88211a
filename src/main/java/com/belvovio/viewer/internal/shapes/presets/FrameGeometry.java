/*
 * Builds four separate corner pieces, each a closed sub-path of two straight sides and a quarter
 * arc. Their size comes from the box diagonal. No adjust values are used, so the result depends
 * only on the box size. The text rectangle is the area left between the pieces.
 */
package com.belvovio.viewer.internal.shapes.presets;

//<summary> Geometry: Frame  </summary>
//<remarks> Draws four quarter-circle corner pieces.</remarks>
public class FrameGeometry extends PresetGeometry {
    //<summary> Constructor of FrameGeometry. </summary>
    //<param name="shapeProperties"> ShapeProperties. </param>
    public FrameGeometry(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    //<summary> buildPath of FrameGeometry. </summary>
    //<returns> ShapePath. </returns>
    @Override
    public ShapePath buildPath() {
        // length3D is given a zero third component, so the corner size follows the 2D diagonal of
        // the box, divided by 20.
        double cornerSize = scaleBy(1.0D, length3D(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0.0D), 20.0D);
        // bottomInset and rightInset are where the lower and right corner pieces begin. They also
        // serve as the far edges of the text rectangle.
        double bottomInset = addSubtract(0.0D, getContext().getSize().getHeight(), cornerSize);
        double rightInset = addSubtract(0.0D, getContext().getSize().getWidth(), cornerSize);
        ShapePath shapePath = new ShapePath(getContext());
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shapePath.moveTo(0.0D, 0.0D);
        shapePath.lineTo(cornerSize, 0.0D);
        // Every arc sweeps 5400000, a quarter turn, with a radius of cornerSize on both axes. Only
        // the start angle differs between the four pieces.
        shapePath.arcTo(cornerSize, cornerSize, 0.0D, 5400000.0D);
        shapePath.closePath();
        // Each piece starts a new sub-path over the full box, so the four pieces stay separate
        // shapes instead of being joined by lines.
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shapePath.moveTo(0.0D, bottomInset);
        shapePath.arcTo(cornerSize, cornerSize, 16200000.0D, 5400000.0D);
        shapePath.lineTo(0.0D, getContext().getSize().getHeight());
        shapePath.closePath();
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shapePath.moveTo(getContext().getSize().getWidth(), 0.0D);
        shapePath.lineTo(getContext().getSize().getWidth(), cornerSize);
        shapePath.arcTo(cornerSize, cornerSize, 5400000.0D, 5400000.0D);
        shapePath.closePath();
        shapePath.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        shapePath.moveTo(rightInset, getContext().getSize().getHeight());
        shapePath.arcTo(cornerSize, cornerSize, 10800000.0D, 5400000.0D);
        shapePath.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        shapePath.closePath();
        shapePath.setTextBounds(new RectangleBounds(cornerSize, cornerSize, rightInset, bottomInset));
        return shapePath;
    }


    @Override
    protected void applyAdjustments(AdjustValues.AdjustSink adjustSink) {}
}
