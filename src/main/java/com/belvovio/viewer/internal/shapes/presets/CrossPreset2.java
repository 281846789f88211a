/*
 * Builds four subpaths that all use one offset, spWidth. The first is a rectangle at the lower
 * left. The second is a quadrilateral joining that rectangle's right edge to the frame's right
 * edge. The third is a quadrilateral joining the rectangle's top edge to the frame top. The fourth
 * retraces the whole outer silhouette as one closed loop and then adds open strokes along the
 * inner edges. The first three pass 0, 2 and 4 as startPath's third argument, and the last passes
 * 5 with its final flag true.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CrossPreset2 extends PresetGeometry {

    public CrossPreset2(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", 25000.0);
    }

    @Override
    public ShapePath buildGeometry() {
        // Clamping adj to 0..100000 keeps any stored value inside the range that scaleBy divides
        // by 100000.
        double adj = this.clampValue(0.0, this.getAdjustValues().getValue("adj"), 100000.0);
        // The offset is scaled from the shorter of height and width, so one adj value gives the
        // same depth both across and down on a non-square frame.
        double spWidth = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj, 100000.0);
        // r is the offset taken from the height and b is the offset taken from the width. b is the
        // right edge of the lower-left rectangle, and r is the lower right corner of the
        // right-hand quadrilateral.
        double r = this.addSubtract(this.getFrame().getSize().getHeight(), 0.0, spWidth);
        double cd2 = this.scaleBy(r, 1.0, 2.0);
        double cd1 = this.addDivide(spWidth, this.getFrame().getSize().getHeight(), 2.0);
        double b = this.addSubtract(this.getFrame().getSize().getWidth(), 0.0, spWidth);
        double cd4 = this.scaleBy(b, 1.0, 2.0);
        double cd3 = this.addDivide(spWidth, this.getFrame().getSize().getWidth(), 2.0);
        ShapePath shapePath = new ShapePath(this.getFrame());
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        shapePath.moveTo(0.0, spWidth);
        shapePath.lineTo(b, spWidth);
        shapePath.lineTo(b, this.getFrame().getSize().getHeight());
        shapePath.lineTo(0.0, this.getFrame().getSize().getHeight());
        shapePath.close();
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 2, false, false);
        shapePath.moveTo(b, spWidth);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), r);
        shapePath.lineTo(b, this.getFrame().getSize().getHeight());
        shapePath.close();
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 4, false, false);
        shapePath.moveTo(0.0, spWidth);
        shapePath.lineTo(spWidth, 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), 0.0);
        shapePath.lineTo(b, spWidth);
        shapePath.close();
        // After the silhouette is closed, each moveTo starts an open segment that is not closed.
        // These segments draw the inner edges shared by the three faces.
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        shapePath.moveTo(0.0, spWidth);
        shapePath.lineTo(spWidth, 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), 0.0);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), r);
        shapePath.lineTo(b, this.getFrame().getSize().getHeight());
        shapePath.lineTo(0.0, this.getFrame().getSize().getHeight());
        shapePath.close();
        shapePath.moveTo(0.0, spWidth);
        shapePath.lineTo(b, spWidth);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), 0.0);
        shapePath.moveTo(b, spWidth);
        shapePath.lineTo(b, this.getFrame().getSize().getHeight());
        // The text box matches the lower-left rectangle only, not the full frame.
        shapePath.setTextBounds(new RectangleBounds(0.0, spWidth, b, this.getFrame().getSize().getHeight()));
        return shapePath;
    }
}
