/*
 * Configures a FontControl-based control. The constructor creates its CheckRecord with a fixed
 * alignment value. When a source font is attached, applyStyle fills the record's masks, text
 * length and minimum size from that font, tags the control as ALIGNMENT and then calls initFont.
 * getType reports 7, and toFlagValue maps offset codes to single-bit flags.
 */
package com.belvovio.viewer.internal.shapes;

public class AlignmentStyle extends FontControl {
    AlignmentStyle(Shape2 parent) {
        super(parent);
        this.checkRecord = new CheckRecord();
        this.checkRecord.alignment = 8388635;
    }

    @Override
    void applyStyle() {
        // Without a source font nothing changes, so the record keeps only the alignment set in the
        // constructor.
        if (this.sourceFont != null) {
            this.typeCode = 43;
            this.checkRecord.maskE = -2147483642;
            this.checkRecord.maskB = -2147483640;
            this.checkRecord.maskC = -2147483643;
            this.checkRecord.textLength = this.sourceFont.getTextLength();
            // Width and height are converted from points to microns before being stored as minimum
            // dimensions.
            this.checkRecord.minWidth = UnitConverter.pointsToMicrons(this.sourceFont.getWidth());
            this.checkRecord.minHeight = UnitConverter.pointsToMicrons(this.sourceFont.getHeight());

            this.controlType = ControlType.ALIGNMENT;
            // initFont runs last, after controlType and the record have been filled in.
            initFont();
        }
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    int toFlagValue(int offset) {
        // Each listed offset maps to a distinct power of two, so results can be OR-combined; for
        // example offsets 3 and 4 give 1 | 2 = 3.
        switch (offset) {
            case 0: {
                return 2048;
            }
            case 5: {
                return 64;
            }
            case 7: {
                return 512;
            }
            case 8: {
                return 32;
            }
            case 2: {
                return 128;
            }
            case 4: {
                return 2;
            }
            case 3: {
                return 1;
            }
            case 12: {
                return 16;
            }
            case 15: {
                return 4096;
            }
            case 14: {
                return 4;
            }
            case 16: {
                return 8;
            }
            case 9: {
                return 1024;
            }
            case 1: {
                return 256;
            }
        }
        // Offsets not listed, such as 6, 10, 11, 13 or negative values, add no flag.
        return 0;
    }
}
