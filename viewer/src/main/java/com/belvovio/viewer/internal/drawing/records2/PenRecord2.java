/*
 * Record reading flag bit 15 as compressed and exposing getKind as getKindByte.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class PenRecord2 extends CommandBase {
    /**
     * Integer level, zero until setLevel is called, with no range check.
     */
    private int level;

    public PenRecord2(BaseRecord source) {
        super(source);
    }

    public boolean isCompressed() {
        return this.isFlagSet(15);
    }

    public byte getKindByte() {
        return this.getKind();
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int value) {
        this.level = value;
    }
}
