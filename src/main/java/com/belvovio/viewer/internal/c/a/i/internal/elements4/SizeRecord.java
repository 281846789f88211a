/*
 * Holds an x and y float pair and reads bit 13 of the flag word as a flag; there is no setter for
 * that bit here.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

public class SizeRecord extends ChartCategoryData {
        private float x;
        private float y;

    public SizeRecord(BaseRecord data) {
        super(data);
    }

    public final boolean isFlagSet() {
        // Bit 13 is mask 0x2000, so a flag word of 0x2000 reads true.
        return this.getFlag(13);
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float value) {
        this.x = value;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float value) {
        this.y = value;
    }
}
