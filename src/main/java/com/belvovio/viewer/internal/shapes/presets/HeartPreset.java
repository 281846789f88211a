/*
 * Builds a shape from spWidth, a fraction of the shorter side set by adj, and from spWidth's half
 * and quarter, which serve as arc radii. The first subpath (0) holds the main outline with rounded
 * turns plus a small closed curl near the top left. The second (2) repeats that curl and adds a
 * matching one near the bottom left. The third (5, final flag true) retraces the outline and adds
 * open detail strokes. The text box is inset by spWidth on the left, top and right, and by half of
 * it at the bottom.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class HeartPreset extends PresetGeometry {
    public HeartPreset(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    public ShapePath buildGeometry() {
        // adj is kept within 0..25000, and the default 12500 is half that ceiling.
        double adj        =  this.clampValue(0.0, this.getAdjustValues().getValue("adj"), 25000.0);
        double spWidth =  this.scaleBy(MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()), adj, 100000.0);
        double position1d2 =  this.scaleBy(spWidth, 1.0, 2.0);
        double position1d4 =   this.scaleBy(spWidth, 1.0, 4.0);
        // adjDwaStWh1 is spWidth plus its half, and adjStWh2 is twice spWidth. adjDwaStReg and
        // adjStReg2 are the width less spWidth and less its half. adjStHeg3 and adjStHeg1 are the
        // height less spWidth and less its half.
        double adjDwaStWh1 =   this.addSubtract(spWidth, position1d2, 0.0);
        double adjStWh2 =   this.addSubtract(spWidth, spWidth, 0.0);
        double adjDwaStReg =   this.addSubtract(this.getFrame().getSize().getWidth(), 0.0, spWidth );
        double adjStReg2 =   this.addSubtract(this.getFrame().getSize().getWidth(), 0.0, position1d2);
        double adjDwaStReg1 =  this.addSubtract(adjDwaStReg, 0.0, position1d2 );
        double adjStHeg3 =   this.addSubtract(this.getFrame().getSize().getHeight(), 0.0, spWidth );
        double adjStHeg1 =   this.addSubtract(this.getFrame().getSize().getHeight(), 0.0, position1d2 );

        ShapePath shapePath = new ShapePath(this.getFrame());
        // arcTo takes two radii and two angle values but no endpoint, so where each arc lands
        // depends on where the previous call left the path. Reordering or removing any call shifts
        // every point after it.
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        shapePath.moveTo(position1d2, this.getFrame().getSize().getHeight());
        shapePath.arcTo(position1d2, position1d2, 5.4E6, -5.4E6);
        shapePath.lineTo(position1d2, adjStHeg1);
        shapePath.arcTo(position1d4, position1d4, 5.4E6, -1.08E7);
        shapePath.lineTo(spWidth, adjStHeg3);
        shapePath.lineTo(spWidth, position1d2);
        shapePath.arcTo(position1d2, position1d2, 1.08E7, 5.4E6);
        shapePath.lineTo(adjStReg2, 0.0);
        shapePath.arcTo(position1d2, position1d2, 1.62E7, 1.08E7);
        shapePath.lineTo(adjDwaStReg, spWidth);
        shapePath.lineTo(adjDwaStReg, adjStHeg1);
        shapePath.arcTo(position1d2, position1d2, 0.0, 5.4E6);
        shapePath.close();
        // After close, this second closed loop goes into the same subpath, starting at (twice
        // spWidth, half spWidth).
        shapePath.moveTo(adjStWh2, position1d2);
        shapePath.arcTo(position1d2, position1d2, 0.0, 5.4E6);
        shapePath.arcTo(position1d4, position1d4, 5.4E6, 1.08E7);
        shapePath.close();
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 2, false, false);
        shapePath.moveTo(adjStWh2, position1d2);
        shapePath.arcTo(position1d2, position1d2, 0.0, 5.4E6);
        shapePath.arcTo(position1d4, position1d4, 5.4E6, 1.08E7);
        shapePath.close();
        // The added loop starts at (spWidth, height less half spWidth) and mirrors the top curl
        // near the bottom left.
        shapePath.moveTo(spWidth, adjStHeg1);
        shapePath.arcTo(position1d2, position1d2, 0.0, 1.62E7);
        shapePath.arcTo(position1d4, position1d4, 1.62E7, 1.08E7);
        shapePath.close();
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        // This retrace starts at (spWidth, height less spWidth), not at the bottom-left start the
        // first subpath uses, so the same outline is walked from a different point.
        shapePath.moveTo(spWidth, adjStHeg3);
        shapePath.lineTo(spWidth, position1d2);
        shapePath.arcTo(position1d2, position1d2, 1.08E7, 5.4E6);
        shapePath.lineTo(adjStReg2, 0.0);
        shapePath.arcTo(position1d2, position1d2, 1.62E7, 1.08E7);
        shapePath.lineTo(adjDwaStReg, spWidth);
        shapePath.lineTo(adjDwaStReg, adjStHeg1);
        shapePath.arcTo(position1d2, position1d2, 0.0, 5.4E6);
        shapePath.lineTo(position1d2, this.getFrame().getSize().getHeight());
        shapePath.arcTo(position1d2, position1d2, 5.4E6, 1.08E7);
        shapePath.close();
        // None of the following moveTo pieces is closed, so each remains an open stroke used only
        // for detail lines.
        shapePath.moveTo(adjDwaStWh1, 0.0);
        shapePath.arcTo(position1d2, position1d2, 1.62E7, 1.08E7);
        shapePath.arcTo(position1d4, position1d4, 5.4E6, 1.08E7);
        shapePath.lineTo(adjStWh2, position1d2);
        shapePath.moveTo(adjDwaStReg, spWidth);
        shapePath.lineTo(adjDwaStWh1, spWidth);
        shapePath.moveTo(position1d2, adjStHeg3);
        shapePath.arcTo(position1d4, position1d4, 1.62E7, 1.08E7);
        shapePath.lineTo(spWidth, adjStHeg1);
        shapePath.moveTo(position1d2, this.getFrame().getSize().getHeight());
        shapePath.arcTo(position1d2, position1d2, 5.4E6, -5.4E6);
        shapePath.lineTo(spWidth, adjStHeg3);
        shapePath.setTextBounds(new RectangleBounds(spWidth, spWidth, adjDwaStReg, adjStHeg1));
        return shapePath;
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", 12500.0);
    }
}
