/*
 * Draws a house-like figure centred in the frame, with a triangular roof, a chimney, a rectangular
 * body and a door, inside a rectangle covering the whole frame. Coordinates come from half the
 * frame size and from inner, three eighths of the shorter side, so the figure keeps its
 * proportions and stays square in a non-square frame. buildGeometry emits five subpaths in turn:
 * the frame with the figure's silhouette, the chimney and the body with the door notched in, the
 * roof and the door, a final outline with interior lines, and the frame edge alone. No adjust
 * values are read, so initAdjustValues registers none.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

public class AttributeKey extends PresetGeometry {
    public AttributeKey(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildGeometry() {
        // inner is half the figure's side: the figure spans gearXLeft to gearXRight and gearYTop
        // to gearYBottom, 2 * inner each way.
        final double inner = this.scaleBy(
            MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()),
            3,
            8);
        final double gearYTop = this.addSubtract(this.getFrame().getSize().getHeight() / 2d, 0, inner);
        final double gearYBottom = this.addSubtract(this.getFrame().getSize().getHeight() / 2d, inner, 0);
        final double gearXLeft = this.addSubtract(this.getFrame().getSize().getWidth() / 2d, 0, inner);
        final double gearXRight = this.addSubtract(this.getFrame().getSize().getWidth() / 2d, inner, 0);
        // g0 is three quarters of the shorter side, which is 2 * inner, so the sixteenth fractions
        // g1 to g10 step across the figure's full width. For an 80 by 80 frame, reading scaleBy as
        // a*b/c and addSubtract as a+b-c: inner = 30, the figure spans 10 to 70, g0 = 60 and g1 =
        // 3.75.
        final double g0 = this.scaleBy(
            MathUtils.minDouble(this.getFrame().getSize().getHeight(), this.getFrame().getSize().getWidth()),
            3,
            4);
        final double g1 = this.scaleBy(g0, 1, 16);
        final double g2 = this.scaleBy(g0, 1, 8);
        final double g3 = this.scaleBy(g0, 3, 16);
        final double g4 = this.scaleBy(g0, 5, 16);
        final double g5 = this.scaleBy(g0, 7, 16);
        final double g6 = this.scaleBy(g0, 9, 16);
        final double g7 = this.scaleBy(g0, 11, 16);
        final double g8 = this.scaleBy(g0, 3, 4);
        final double g9 = this.scaleBy(g0, 13, 16);
        final double g10 = this.scaleBy(g0, 7, 8);
        // Offsets from gearYTop place the chimney (g1, g3, g4) and the top of the door (g8); in
        // the 80 by 80 example these give y = 13.75, 21.25, 28.75 and 55.
        final double gearYTopWithG1 = this.addSubtract(gearYTop, g1, 0);
        final double gearYTopWithG3 = this.addSubtract(gearYTop, g3, 0);
        final double gearYTopWithG4 = this.addSubtract(gearYTop, g4, 0);
        final double gearYTopWithG8 = this.addSubtract(gearYTop, g8, 0);
        // Offsets from gearXLeft give the body walls (g2, g10), the door sides (g5, g6) and the
        // chimney sides (g7, g9); in the example x = 17.5, 62.5, 36.25, 43.75, 51.25 and 58.75.
        final double gearXLeftWithG2 = this.addSubtract(gearXLeft, g2, 0);
        final double gearXLeftWithG5 = this.addSubtract(gearXLeft, g5, 0);
        final double gearXLeftWithG6 = this.addSubtract(gearXLeft, g6, 0);
        final double gearXLeftWithG7 = this.addSubtract(gearXLeft, g7, 0);
        final double gearXLeftWithG9 = this.addSubtract(gearXLeft, g9, 0);
        final double gearXLeftWithG10 = this.addSubtract(gearXLeft, g10, 0);
        final ShapePath outPath = new ShapePath(this.getFrame());
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            0,
            false,
            false);
        // The first subpath holds two closed loops, the frame rectangle and then the figure's
        // silhouette.
        outPath.moveTo(0, 0);
        outPath.lineTo(this.getFrame().getSize().getWidth(), 0);
        outPath.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        outPath.lineTo(0, this.getFrame().getSize().getHeight());
        outPath.close();
        // The silhouette runs from the roof apex down the left eave, in to the body's left wall,
        // down, along the bottom and up the right wall, out to the right eave, around the chimney,
        // and closes at the apex.
        outPath.moveTo(this.getFrame().getSize().getWidth() / 2d, gearYTop);
        outPath.lineTo(gearXLeft, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXLeftWithG2, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXLeftWithG2, gearYBottom);
        outPath.lineTo(gearXLeftWithG10, gearYBottom);
        outPath.lineTo(gearXLeftWithG10, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXRight, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXLeftWithG9, gearYTopWithG4);
        outPath.lineTo(gearXLeftWithG9, gearYTopWithG1);
        outPath.lineTo(gearXLeftWithG7, gearYTopWithG1);
        outPath.lineTo(gearXLeftWithG7, gearYTopWithG3);
        outPath.close();
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            2,
            false,
            false);
        // The second subpath covers the chimney and the body outline, with the door cut in as a
        // notch from the bottom edge.
        outPath.moveTo(gearXLeftWithG9, gearYTopWithG4);
        outPath.lineTo(gearXLeftWithG9, gearYTopWithG1);
        outPath.lineTo(gearXLeftWithG7, gearYTopWithG1);
        outPath.lineTo(gearXLeftWithG7, gearYTopWithG3);
        outPath.close();
        outPath.moveTo(gearXLeftWithG2, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXLeftWithG2, gearYBottom);
        outPath.lineTo(gearXLeftWithG5, gearYBottom);
        outPath.lineTo(gearXLeftWithG5, gearYTopWithG8);
        outPath.lineTo(gearXLeftWithG6, gearYTopWithG8);
        outPath.lineTo(gearXLeftWithG6, gearYBottom);
        outPath.lineTo(gearXLeftWithG10, gearYBottom);
        outPath.lineTo(gearXLeftWithG10, this.getFrame().getSize().getHeight() / 2d);
        outPath.close();
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            1,
            false,
            false);
        // The third subpath holds the roof triangle and the door rectangle.
        outPath.moveTo(this.getFrame().getSize().getWidth() / 2d, gearYTop);
        outPath.lineTo(gearXLeft, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXRight, this.getFrame().getSize().getHeight() / 2d);
        outPath.close();
        outPath.moveTo(gearXLeftWithG5, gearYTopWithG8);
        outPath.lineTo(gearXLeftWithG6, gearYTopWithG8);
        outPath.lineTo(gearXLeftWithG6, gearYBottom);
        outPath.lineTo(gearXLeftWithG5, gearYBottom);
        outPath.close();
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            5,
            false,
            true);
        outPath.moveTo(this.getFrame().getSize().getWidth() / 2d, gearYTop);
        outPath.lineTo(gearXLeftWithG7, gearYTopWithG3);
        outPath.lineTo(gearXLeftWithG7, gearYTopWithG1);
        outPath.lineTo(gearXLeftWithG9, gearYTopWithG1);
        outPath.lineTo(gearXLeftWithG9, gearYTopWithG4);
        outPath.lineTo(gearXRight, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXLeftWithG10, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXLeftWithG10, gearYBottom);
        outPath.lineTo(gearXLeftWithG2, gearYBottom);
        outPath.lineTo(gearXLeftWithG2, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXLeft, this.getFrame().getSize().getHeight() / 2d);
        outPath.close();
        // Open moveTo/lineTo runs without close() draw the chimney's base along the roof, the line
        // between roof and body, and the door's three sides.
        outPath.moveTo(gearXLeftWithG7, gearYTopWithG3);
        outPath.lineTo(gearXLeftWithG9, gearYTopWithG4);
        outPath.moveTo(gearXLeftWithG10, this.getFrame().getSize().getHeight() / 2d);
        outPath.lineTo(gearXLeftWithG2, this.getFrame().getSize().getHeight() / 2d);
        outPath.moveTo(gearXLeftWithG5, gearYBottom);
        outPath.lineTo(gearXLeftWithG5, gearYTopWithG8);
        outPath.lineTo(gearXLeftWithG6, gearYTopWithG8);
        outPath.lineTo(gearXLeftWithG6, gearYBottom);
        //the frame
        outPath.startPath(
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight(),
            5,
            false,
            true);
        outPath.moveTo(0, 0);
        outPath.lineTo(this.getFrame().getSize().getWidth(), 0);
        outPath.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        outPath.lineTo(0, this.getFrame().getSize().getHeight());
        outPath.close();
        outPath.setBounds(new RectangleBounds(0, 0,
            this.getFrame().getSize().getWidth(),
            this.getFrame().getSize().getHeight()));
        return outPath;
    }

    @Override
    protected void initAdjustValues(AdjustValues.AdjustSink avList) {
    }
}
