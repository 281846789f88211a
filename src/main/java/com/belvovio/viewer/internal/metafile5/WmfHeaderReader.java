/*
 * Reads a fixed-layout header, keeping two rectangles, a record offset and two size/resolution
 * pairs, then seeks the stream to the header's stated end. getBounds scales the second rectangle
 * and the millimetre getters convert units, all from what readHeader stored, so it runs first.
 */
package com.belvovio.viewer.internal.metafile5;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class WmfHeaderReader {

    private IntRect matrixA = IntRect.empty.copy();
    private IntRect matrixB = IntRect.empty.copy();

    private long recordOffset;
    private int widthUnits;
    private int heightUnits;
    private int widthRes;
    private int heightRes;

    public final void readHeader(BinaryReader reader) {
        // Read header to determine the resolution of frame rectangle and leave the reader after the metafile header
        reader.readUInt32();
        long headerSize = reader.readUInt32();
        IntRect matrixA = IntRect.fromLTRB(
                reader.readInt32(), reader.readInt32(),
                reader.readInt32(), reader.readInt32());
        matrixA.copyTo(this.matrixA);

        IntRect matrixB = IntRect.fromLTRB(
                reader.readInt32(), reader.readInt32(),
                reader.readInt32(), reader.readInt32());
        matrixB.copyTo(this.matrixB);

        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        recordOffset = reader.readUInt32();
        reader.readUInt16();
        reader.readUInt16();
        reader.readUInt32();
        reader.readUInt32();
        reader.readUInt32();
        widthUnits = reader.readInt32();
        heightUnits = reader.readInt32();
        widthRes = reader.readInt32();
        heightRes = reader.readInt32();
        // Seeking to headerSize skips any bytes past the last field read; the mask keeps the size
        // an unsigned 32-bit count.
        reader.getBaseStream().setPosition(headerSize & 0xFFFFFFFFL);
    }

    public final RectangleF2 getBounds() {
        return new RectangleF2(
                scaleCoordinate(matrixB.getX(), widthUnits, widthRes),
                scaleCoordinate(matrixB.getY(), heightUnits, heightRes),
                scaleCoordinate(matrixB.getWidth(), widthUnits, widthRes),
                scaleCoordinate(matrixB.getHeight(), heightUnits, heightRes));
    }

    private int scaleCoordinate(float value, int units, int res) {
        // For example, value 2540 with units 320 and res 1024 gives 7.9375, rounded half-even to
        // 8. Since the division is in float, res 0 raises no exception.
        return TypeUtil.toInt(MathUtils.roundHalfEven(value * units / (res * 100.0F)), 14);
    }

    public final float getWidthMm() {
        // Since the division is in double, widthRes 0 yields Infinity (NaN if units are also 0);
        // for example, units 960 with res 96 gives 254.
        return (float) (widthUnits / (widthRes / 25.4));
    }

    public final float getHeightMm() {
        return (float) (heightUnits / (heightRes / 25.4));
    }
}
