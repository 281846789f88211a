/*
 * Builds a cHRM chunk body from four point objects (white, red, green and blue), each giving an X
 * and a Y value. PngChunk2.writeTo calls buildBody and wraps the result with its length and CRC.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

import com.belvovio.viewer.internal.drawing7.al;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.x;

public class ChromaticityChunk extends PngChunk2 {
    /**
     * The four point objects are created once and never reassigned. The getters therefore always
     * return the same instances, and callers change the chunk by mutating those objects.
     */
    private al bluePoint = new al();
    private al greenPoint = new al();
    private al redPoint = new al();
    private al whitePoint = new al();

    public al getBluePoint() {
        return bluePoint;
    }

    public void copyBluePointTo(al target) {
        target.g(bluePoint);
    }

    public al getGreenPoint() {
        return greenPoint;
    }

    public void copyGreenPointTo(al target) {
        target.g(greenPoint);
    }

    public al getRedPoint() {
        return redPoint;
    }

    public void copyRedPointTo(al target) {
        target.g(redPoint);
    }

    public al getWhitePoint() {
        return whitePoint;
    }

    public void copyWhitePointTo(al target) {
        target.g(whitePoint);
    }

    @Override
    protected byte[] buildBody() {
        // The body is 36 bytes: the 4-byte type, then eight 4-byte values in the order white, red,
        // green, blue, with X before Y. White X sits at offset 4 and blue Y at offset 32.
        byte[] result = new byte[36];
        x.c((('c') << 24) | (('H') << 16) | (('R') << 8) | (('M')), result, 0);
        x.c(whitePoint.getX() & 0xffffffffl, result, 4);
        x.c(whitePoint.getY() & 0xffffffffl, result, 8);
        x.c(redPoint.getX() & 0xffffffffl, result, 12);
        x.c(redPoint.getY() & 0xffffffffl, result, 16);
        x.c(greenPoint.getX() & 0xffffffffl, result, 20);
        x.c(greenPoint.getY() & 0xffffffffl, result, 24);
        x.c(bluePoint.getX() & 0xffffffffl, result, 28);
        x.c(bluePoint.getY() & 0xffffffffl, result, 32);
        return result;
    }
}
