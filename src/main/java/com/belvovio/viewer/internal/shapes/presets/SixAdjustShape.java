/*
 * Draws the box outline as a closed first subpath. Two further subpaths follow: a full-height
 * vertical line at x1, and an unclosed polyline through (x1, y1), (x2, y2) and (x3, y3). Each
 * adjust value is read as 100000ths of the width or height, and values outside 0..100000 place
 * points outside the box, as several defaults do.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class SixAdjustShape extends PresetGeometry {
    public SixAdjustShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // Odd-numbered adjusts scale the height and even-numbered ones the width. With w=300,
        // h=200 and the defaults: y1=37.5, x1≈-25, y2=37.5, x2≈-50, y3=225, x3≈-140. The lines
        // therefore sit left of the box, and the last point lies below it.
        double y1 = this.scaleBy(this.getContext().getSize().getHeight(), this.getAdjustValues().getValue("adj1"), 100000.0D);
        double x1 = this.scaleBy(this.getContext().getSize().getWidth(), this.getAdjustValues().getValue("adj2"), 100000.0D);
        double y2 = this.scaleBy(this.getContext().getSize().getHeight(), this.getAdjustValues().getValue("adj3"), 100000.0D);
        double x2 = this.scaleBy(this.getContext().getSize().getWidth(), this.getAdjustValues().getValue("adj4"), 100000.0D);
        double y3 = this.scaleBy(this.getContext().getSize().getHeight(), this.getAdjustValues().getValue("adj5"), 100000.0D);
        double x3 = this.scaleBy(this.getContext().getSize().getWidth(), this.getAdjustValues().getValue("adj6"), 100000.0D);
        ShapePath path = new ShapePath(this.getContext());
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0D, 0.0D);
        path.lineTo(this.getContext().getSize().getWidth(), 0.0D);
        path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight());
        path.lineTo(0.0D, this.getContext().getSize().getHeight());
        path.close();
        // The vertical line gets its own subpath so it is not joined to the box outline.
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(x1, 0.0D);
        path.lineTo(x1, this.getContext().getSize().getHeight());
        // A new subpath starts here so the polyline does not continue from the vertical line's end
        // at (x1, h).
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        // The text rectangle is the whole box, whatever the adjust values.
        path.addRect(new RectangleBounds(0.0D, 0.0D, this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight()));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", 18750.0D);
        sink.addAdjust("adj2", -8333.0D);
        sink.addAdjust("adj3", 18750.0D);
        sink.addAdjust("adj4", -16667.0D);
        sink.addAdjust("adj5", 112500.0D);
        sink.addAdjust("adj6", -46667.0D);
    }
}
