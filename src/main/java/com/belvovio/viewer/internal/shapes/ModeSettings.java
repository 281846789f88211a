/*
 * Sets up a control of type 8 by filling a CheckRecord with fixed defaults at construction and,
 * when an anchor is present, sizing it from the anchor's percentage dimensions.
 */
package com.belvovio.viewer.internal.shapes;

public class ModeSettings extends FontControl
{
    ModeSettings(final Shape2 shape) {
        super(shape);
        this.checkRecord = new CheckRecord();
        this.checkRecord.objectType = 27;
        this.checkRecord.lineStyle = 0;
        this.checkRecord.lineWidth = 1;
        this.checkRecord.lineColor = -2147483642;
        this.checkRecord.fillColor = -2147483633;
        this.checkRecord.fillMode = 2;
    }
    
    @Override
    public int getType() {
        return 8;
    }
    
    /**
     * Does nothing without an anchor; otherwise replaces flags with 512 (the bit toFlag gives for
     * code 8) rather than adding to them, and converts the anchor's width and height through
     * UnitConverter.fromPercent.
     */
    @Override
    void applySize() {
        if (this.anchor != null) {
            this.flags = 512;
            this.checkRecord.width = UnitConverter.fromPercent(this.anchor.getWidth());
            this.checkRecord.height = UnitConverter.fromPercent(this.anchor.getHeight());
            this.controlType = ControlType.SIZED;
        }
    }
    
    /**
     * Each listed code maps to a single power of two, e.g. 9 gives 1024 and 13 gives 4; unlisted
     * codes such as 0, 3 or 12 yield 0.
     */
    @Override
    int toFlag(final int code) {
        switch (code) {
            case 2: {
                return 8;
            }
            case 1: {
                return 32;
            }
            case 4: {
                return 16;
            }
            case 5: {
                return 64;
            }
            case 6: {
                return 128;
            }
            case 7: {
                return 256;
            }
            case 8: {
                return 512;
            }
            case 9: {
                return 1024;
            }
            case 10: {
                return 2048;
            }
            case 11: {
                return 4096;
            }
            case 14: {
                return 8192;
            }
            case 15: {
                return 16384;
            }
            case 13: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }
}
