/*
 * Reads a metafile header record from a DataReader, keeping its bounds, a frame rectangle and two
 * pairs of reference and unit sizes. The frame is rescaled from those sizes, and the base stream
 * is then moved to the second 32-bit value read. getWidthMm and getHeightMm turn the same sizes
 * into millimetres.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class MetafileFrame {
    private com.belvovio.viewer.internal.drawing.style.Rect2 bounds;
    private com.belvovio.viewer.internal.drawing.style.RectangleF2 frame;
    private int refWidth, refHeight;
    private int unitWidth, unitHeight;

    public void read(com.belvovio.viewer.internal.core.engine.system.platform.drawing.io.DataReader stream) throws Exception {
        // The first 32-bit value is read only to advance the stream; the second is kept as the
        // position the stream is moved to at the end.
        stream.readUInt32();
        long startPosition = stream.readUInt32();

        // Java evaluates arguments left to right, so the four values are taken in left, top,
        // right, bottom order.
        bounds = com.belvovio.viewer.internal.drawing.style.Rect2.fromLTRB(
                stream.readInt32(), stream.readInt32(), stream.readInt32(), stream.readInt32());
        frame = com.belvovio.viewer.internal.drawing.style.RectangleF2.fromLTRB(stream.readInt32(), stream.readInt32(), stream.readInt32(), stream.readInt32());

        // skip the header fields that are not needed
        stream.readUInt32();
        stream.readUInt32();
        stream.readUInt32();
        stream.readUInt32();
        stream.readUInt16();
        stream.readUInt16();
        stream.readUInt32();
        stream.readUInt32();
        stream.readUInt32();
        // The four sizes follow nine skipped fields, seven 32-bit and two 16-bit, 32 bytes in all.
        refWidth = stream.readInt32();
        refHeight = stream.readInt32();
        unitWidth = stream.readInt32();
        unitHeight = stream.readInt32();

        // Every frame value goes through scale, which needs the four sizes read just above, so
        // this step must stay after them.
        frame = new com.belvovio.viewer.internal.drawing.style.RectangleF2(
                scale(frame.getX(), unitWidth, refWidth),
                scale(frame.getY(), unitHeight, refHeight),
                scale(frame.getWidth(), unitWidth, refWidth),
                scale(frame.getHeight(), unitHeight, refHeight));

        // The position is set absolutely from the stored value, so where the stream ends up does
        // not depend on how many bytes the fields above consumed.
        stream.getBaseStream().setPosition(startPosition);
    }

    /**
     * Computes value times refValue over unit times 100, then rounds; value 1000, refValue 800 and
     * unit 200 give 800000 / 20000 = 40. A zero unit makes the float division give infinity or NaN
     * before rounding.
     */
    private int scale(float value, int unit, int refValue) {
        return (int) com.belvovio.viewer.internal.core.engine.system.platform.drawing.NumberRounder.round(value * refValue / (unit * 100f));
    }

    public com.belvovio.viewer.internal.drawing.style.RectangleF2 getFrame() {
        return frame;
    }

    /**
     * Divides the reference width by units per millimetre: refWidth 800 and unitWidth 200 give 800
     * / (200 / 25.4) = 101.6. A zero unitWidth gives Infinity, or NaN when refWidth is also zero.
     */
    public float getWidthMm() {
        return (float) (refWidth / (unitWidth / 25.4));
    }

    public float getHeightMm() {
        return (float) (refHeight / (unitHeight / 25.4));
    }
}
