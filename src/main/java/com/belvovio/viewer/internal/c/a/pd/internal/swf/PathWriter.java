package com.belvovio.viewer.internal.c.a.pd.internal.swf;

/**
 * Implements a path writer.
 */
public class PathWriter extends TagWriterBase {
    /**
     * This is the absolute pen position. moveTo sets it and each edge record advances it by its
     * deltas, which lets GraphicsPathWriter turn absolute points into deltas.
     */
    private int currentX;
    private int currentY;

    /**
     * Initializes a new instance of the {@link PathWriter} class.
     *
     * @param document The document to write to.
     */
    public PathWriter(SwfDocument document) {
        super(document);
    }

    /**
     * Ends the path.
     */
    public void endPath() {
        // A zero flag followed by five zero bits, making six zero bits in all.
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeUnsignedBits(0, 5, true);
    }

    /**
     * Moves the pen to a new point.
     *
     * @param x X point.
     * @param y Y point.
     */
    public void moveTo(int x, int y) {
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(true, false);
        // x and y share one bit width, which is written in five bits, so the width must stay below
        // 32.
        int bits = BitWriter.bitsNeeded(new int[] { x, y });
        this.getBitWriter().writeUnsignedBits(bits, 5, false);
        this.getBitWriter().writeSignedBits(x, bits, false);
        this.getBitWriter().writeSignedBits(y, bits, false);
        this.currentX = x;
        this.currentY = y;
    }

    /**
     * Makes a curve from the current pen location to a new location.
     *
     * @param x1 X offset of the control point from the current location.
     * @param y1 Y offset of the control point from the current location.
     * @param x2 X offset of the end point from the control point.
     * @param y2 Y offset of the end point from the control point.
     */
    public void curveTo(int x1, int y1, int x2, int y2) {
        this.getBitWriter().writeFlag(true, false);
        this.getBitWriter().writeFlag(false, false);
        int numBits = BitWriter.bitsNeeded(new int[] { x1, y1, x2, y2 });
        // The width is stored minus 2 in four bits, so numBits must lie between 2 and 17.
        this.getBitWriter().writeUnsignedBits(numBits - 2, 4, false);
        this.getBitWriter().writeSignedBits(x1, numBits, false);
        this.getBitWriter().writeSignedBits(y1, numBits, false);
        this.getBitWriter().writeSignedBits(x2, numBits, false);
        this.getBitWriter().writeSignedBits(y2, numBits, false);
        // The pen ends at the end point, which lies at the control offset plus the end offset from
        // the start.
        this.currentX += x1 + x2;
        this.currentY += y1 + y2;
    }

    /**
     * Makes a line from the current pen location to a new location.
     *
     * @param dx Difference between the new X point to the current X point.
     * @param dy Difference between the new Y point to the current Y point.
     */
    public void lineTo(int dx, int dy) {
        // A zero-length line writes no bits and leaves the pen unchanged.
        if (dx == 0 && dy == 0)
            return;
        this.getBitWriter().writeFlag(true, false);
        this.getBitWriter().writeFlag(true, false);
        int numBits = BitWriter.bitsNeeded(new int[] { dx, dy });
        this.getBitWriter().writeUnsignedBits(numBits - 2, 4, false);
        // A line with both deltas nonzero is flagged as diagonal. Otherwise one more flag tells
        // vertical from horizontal and only the nonzero delta is written, so (0, -5) writes only
        // -5.
        boolean isDiagonal = dx != 0 && dy != 0;
        boolean isVertical = dx == 0;
        this.getBitWriter().writeFlag(isDiagonal, false);
        if (!isDiagonal) {
            this.getBitWriter().writeFlag(isVertical, false);
        }
        if (dx != 0) {
            this.getBitWriter().writeSignedBits(dx, numBits, false);
        }
        if (dy != 0) {
            this.getBitWriter().writeSignedBits(dy, numBits, false);
        }
        this.currentX += dx;
        this.currentY += dy;
    }

    /**
     * Writes a non-edge record with the third flag set, followed by a one-bit value of 1.
     */
    public void beginFigure() {
        // Writes no coordinates, so the pen position is unchanged.
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(true, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeUnsignedBits(1, 1, false);
    }

    /**
     * Writes a non-edge record with the fifth flag set, followed by a one-bit value of 1.
     */
    public void closeFigure() {
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeFlag(true, false);
        this.getBitWriter().writeFlag(false, false);
        this.getBitWriter().writeUnsignedBits(1, 1, false);
    }

    public int getCurrentX() {
        return this.currentX;
    }

    public int getCurrentY() {
        return this.currentY;
    }
}
