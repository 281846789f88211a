/*
 * Builds a frame-like shape: a unit-square outline, two vertical lines in an 8 × 8 space, the
 * square again in mode 5, and a text rectangle covering the middle six eighths of the width.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class FrameGeometry2 extends PresetGeometry {
    public FrameGeometry2(ShapeProperties frame) {
        super(frame);
    }

    /**
     * No adjust values are registered, so getAdjustment on this shape throws for any name.
     */
    @Override
    protected void initAdjustValues(AdjustSink adjustValues) {
    }

    @Override
    public ShapePath buildPath() {
        // For a width of 80, rectRight is 70, so the text rectangle spans x from 10 to 70 at full
        // height.
        double rectRight = scaleBy(getFrame().getSize().getWidth(), 7, 8);
        ShapePath path = new ShapePath(getFrame());
        path.startPath(1, 1, 0, false, false);
        path.moveTo(0, 0);
        path.lineTo(1, 0);
        path.lineTo(1, 1);
        path.lineTo(0, 1);
        path.close();
        path.startPath(8, 8, 5, false, true);
        path.moveTo(1, 0);
        path.lineTo(1, 8);
        path.moveTo(7, 0);
        path.lineTo(7, 8);
        path.startPath(1, 1, 5, false, true);
        path.moveTo(0, 0);
        path.lineTo(1, 0);
        path.lineTo(1, 1);
        path.lineTo(0, 1);
        path.close();
            
       
        path.addRectangle(new RectangleBounds(getFrame().getSize().getWidth() / 8, 0, rectRight, getFrame().getSize().getHeight()));
        return path;
    }
}
