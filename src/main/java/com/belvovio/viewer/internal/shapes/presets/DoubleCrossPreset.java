/*
 * Builds a single closed arrow pointing left. The triangular head runs from the mid-point of the
 * left edge back to x = r. The shaft lies between the y values cd1 and cd4 and runs to the right
 * edge. adj1 sets the shaft thickness and adj2 sets the head length. The text sits on the part of
 * the shaft to the right of where the head's slanted edge meets it.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class DoubleCrossPreset extends PresetGeometry {

    public DoubleCrossPreset(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", 50000.0);
        sink.addAdjust("adj2", 50000.0);
    }

    @Override
    public ShapePath buildGeometry() {
        // adj2Max scales 100000 by width over the shorter side, so it rises above 100000 only when
        // the frame is taller than it is wide. When width is the shorter side, the second and
        // third scaleBy arguments are equal.
        double adj2Max = this.scaleBy(100000.0, this.getFrame().getSize().getWidth(), MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()));

        double adj1 = this.clampValue(0.0, this.getAdjustValues().getValue("adj1"), 100000.0);
        double adj2 = this.clampValue(0.0, this.getAdjustValues().getValue("adj2"), adj2Max);

        // The head length l is scaled from the shorter side, and r takes the same value.
        double l = this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj2, 100000.0);
        double r = this.addSubtract(0.0, l, 0.0);

        // cd2 is scaled against 200000, twice the usual 100000. It is subtracted from and added to
        // mid-height to give cd1 and cd4, so the shaft sits symmetric about the middle.
        double cd2 = this.scaleBy(this.getFrame().getSize().getHeight(), adj1, 200000.0);
        double cd1 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, cd2);
        double cd4 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, cd2, 0.0);

        // cd3 is the x where the slanted edge from (r, 0) to (0, height/2) crosses y = cd1. That
        // edge loses l for every height/2 of descent, so scaleBy(cd1, l, height/2) is subtracted
        // from r.
        double cd3 = this.addSubtract(r, 0.0, this.scaleBy(cd1, l, this.getFrame().getSize().getHeight() / 2.0));

        ShapePath shapePath = new ShapePath(this.getFrame());
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        shapePath.moveTo(0.0, this.getFrame().getSize().getHeight() / 2.0);
        shapePath.lineTo(r, 0.0);
        shapePath.lineTo(r, cd1);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), cd1);
        shapePath.lineTo(this.getFrame().getSize().getWidth(), cd4);
        shapePath.lineTo(r, cd4);
        shapePath.lineTo(r, this.getFrame().getSize().getHeight());
        shapePath.close();
        shapePath.setTextBounds(new RectangleBounds(cd3, cd1, this.getFrame().getSize().getWidth(), cd4));
        return shapePath;
    }
}
