/*
 * Builds a folder-like preset from five sub-paths, all sized from the frame alone, since it
 * registers no adjust values. A tab near the frame's middle uses three lengths taken from the
 * shorter frame side. Its five points replace the corner (xRight, yTop) with a diagonal from
 * (xInner, yTop) to (xRight, yInner). The sub-paths differ in the mode and flags passed to
 * beginPath: the first three are unfilled and the last two filled, and the last repeats the full
 * frame outline.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class FolderShape extends PresetGeometry {
    public FolderShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // All three tab lengths come from the minimum of height and width, so in a 400 by 160
        // frame they are all based on 160 and the tab keeps its proportions in wide or tall
        // frames.
        double tabDepth = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 3.0, 8.0);
        // yTop and yBottom are both formed from height / 2.0 and tabDepth, with tabDepth in
        // opposite argument positions; xLeft and xRight do the same with width / 2.0 and tabWidth.
        double yTop = addSubtract(getFrame().getSize().getHeight() / 2.0, 0.0, tabDepth);
        double yBottom = addSubtract(getFrame().getSize().getHeight() / 2.0, tabDepth, 0.0);
        double tabWidth = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 9.0, 32.0);
        double xLeft = addSubtract(getFrame().getSize().getWidth() / 2.0, 0.0, tabWidth);
        double xRight = addSubtract(getFrame().getSize().getWidth() / 2.0, tabWidth, 0.0);
        double tabSmall = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 3.0, 16.0);
        double xInner = addSubtract(xRight, 0.0, tabSmall);
        double yInner = addSubtract(yTop, tabSmall, 0.0);

        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, false);
        // The first sub-path lists the four frame corners and then, after close, the five tab
        // points, so both outlines share one unfilled, unstroked part.
        path.lineTo(0.0, 0.0);
        path.moveTo(getFrame().getSize().getWidth(), 0.0);
        path.moveTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        path.moveTo(0.0, getFrame().getSize().getHeight());
        path.close();
        path.lineTo(xLeft, yTop);
        path.moveTo(xInner, yTop);
        path.moveTo(xRight, yInner);
        path.moveTo(xRight, yBottom);
        path.moveTo(xLeft, yBottom);
        path.close();
        // Mode 2 part: the tab traced with (xInner, yInner) as an extra point, giving a square
        // notch instead of the diagonal.
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 2, false, false);
        path.lineTo(xLeft, yTop);
        path.moveTo(xInner, yTop);
        path.moveTo(xInner, yInner);
        path.moveTo(xRight, yInner);
        path.moveTo(xRight, yBottom);
        path.moveTo(xLeft, yBottom);
        path.close();
        // Mode 1 part: only the three points of the small corner triangle around (xInner, yInner).
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 1, false, false);
        path.lineTo(xInner, yTop);
        path.moveTo(xInner, yInner);
        path.moveTo(xRight, yInner);
        path.close();
        // First filled part: the tab outline, then after close three more points tracing the notch
        // corner, left without a close.
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.lineTo(xLeft, yTop);
        path.moveTo(xInner, yTop);
        path.moveTo(xRight, yInner);
        path.moveTo(xRight, yBottom);
        path.moveTo(xLeft, yBottom);
        path.close();
        path.lineTo(xRight, yInner);
        path.moveTo(xInner, yInner);
        path.moveTo(xInner, yTop);
        // Final filled part repeats the frame rectangle, and the bounds below span the whole
        // frame.
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.lineTo(0.0, 0.0);
        path.moveTo(getFrame().getSize().getWidth(), 0.0);
        path.moveTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        path.moveTo(0.0, getFrame().getSize().getHeight());
        path.close();
        path.setBounds(new RectangleBounds(0.0, 0.0, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
        return path;
    }

    /**
     * Registers no adjust values; buildPath reads none.
     */
    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink adjust) {
    }
}
