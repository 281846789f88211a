/*
 * Builds three subpaths over the context's width and height: an ellipse outline traced by four arc
 * calls starting from the left middle point, an X of two crossing lines, and the same ellipse
 * traced again. The first subpath starts with different flags from the other two, which share 5,
 * false, true. The shape takes no adjust values, so applyDefaults adds none.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class ChordShape extends PresetGeometry {

    public ChordShape(final ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    public ShapePath createPath() {
        // x1 and y1 come from the half width and half height with the same 2.7E6 argument. x2 and
        // x3 then place x1 in opposite slots of addSubtract around the half width, and y2 and y3
        // do the same with y1. The ends of the X and the bounds use these four numbers.
        final double x1 = this.scaleByCos(this.getContext().getSize().getWidth() / 2.0, 2.7E6);
        final double y1 = this.scaleBySin(this.getContext().getSize().getHeight() / 2.0, 2.7E6);
        final double x2 = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, 0.0, x1);
        final double x3 = this.addSubtract(this.getContext().getSize().getWidth() / 2.0, x1, 0.0);
        final double y2 = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, 0.0, y1);
        final double y3 = this.addSubtract(this.getContext().getSize().getHeight() / 2.0, y1, 0.0);
        final ShapePath path = new ShapePath(this.getContext());
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0, this.getContext().getSize().getHeight() / 2.0);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 1.08E7, 5.4E6);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 1.62E7, 5.4E6);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 0.0, 5.4E6);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 5.4E6, 5.4E6);
        path.closePath();
        // The X is two separate moveTo and lineTo strokes that are never closed.
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(x2, y2);
        path.lineTo(x3, y3);
        path.moveTo(x3, y2);
        path.lineTo(x2, y3);
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(0.0, this.getContext().getSize().getHeight() / 2.0);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 1.08E7, 5.4E6);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 1.62E7, 5.4E6);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 0.0, 5.4E6);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0, this.getContext().getSize().getWidth() / 2.0, 5.4E6, 5.4E6);
        path.closePath();
        // The bounds are the rectangle whose corners are the ends of the X.
        path.addBounds(new RectangleBounds(x2, y2, x3, y3));
        return path;
    }

    @Override
    protected void applyDefaults(final AdjustValues.AdjustSink target) {
    }

}
