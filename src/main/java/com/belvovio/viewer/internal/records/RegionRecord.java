/*
 * Holds two points, each a fraction plus an x and y coordinate, and writes them as a resource
 * block with id 1005 and a fixed data length of 16. Both fractions must be set before writeData
 * runs, since it calls their getters directly.
 */
package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public final class RegionRecord extends ImageResourceBlock {
    private Fraction startPoint;
    private Fraction endPoint;
    private int startX;
    private int endX;
    private int startY;
    private int endY;

    public RegionRecord() {
        setId((short) 1005);
    }

    @Override
    public int getTrailerSize() {
        return 5;
    }

    /**
     * Returns resource record data size.
     *
     * @return The data size.
     */
    @Override
    public int getDataLength() {
        // Fixed, whatever values the fields hold.
        return 16;
    }

    public Fraction getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Fraction startPoint) {
        this.startPoint = startPoint;
    }

    public Fraction getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Fraction endPoint) {
        this.endPoint = endPoint;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int y) {
        startY = y;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    /**
     * Writes resource block data.
     *
     * @param baseStream The destination stream.
     */
    @Override
    protected void writeData(OffsetStream baseStream) {
        // The write order is start fraction numerator and denominator, startX, startY, then the
        // same four for the end point; it does not follow the field declaration order.
        baseStream.write(ByteConverter2.intToShortBytes(startPoint.getNumerator()));
        baseStream.write(ByteConverter2.intToShortBytes(startPoint.getDenominator()));
        // The cast keeps only the low 16 bits, so startX 70000 is written as 4464; the same
        // applies to the other three coordinates.
        baseStream.write(ByteConverter2.shortToBytes((short) startX));
        baseStream.write(ByteConverter2.shortToBytes((short) startY));
        baseStream.write(ByteConverter2.intToShortBytes(endPoint.getNumerator()));
        baseStream.write(ByteConverter2.intToShortBytes(endPoint.getDenominator()));
        baseStream.write(ByteConverter2.shortToBytes((short) endX));
        baseStream.write(ByteConverter2.shortToBytes((short) endY));
    }
}
