/*
 * Position settings: float X and Y coordinates stored without checks, and an absolute flag read
 * from bit 13 of the extended flags.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

public class PositionFormat extends BaseRecordB {
    private float posX;
    private float posY;

    public PositionFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean isAbsolute() {
        return testBit(13);
    }

    public final float getPosX() {
        return posX;
    }
    public final void setPosX(float value) {
        posX = value;
    }

    public final float getPosY() {
        return posY;
    }
    public final void setPosY(float value) {
        posY = value;
    }
}
