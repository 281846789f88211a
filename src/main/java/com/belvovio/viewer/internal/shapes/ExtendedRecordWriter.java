/*
 * Builds a fixed 30-byte record of type 4126 and fills it from an AutoShape2's tick settings and
 * its number-format label data. The constructor writes default bytes, and fillFlags then
 * overwrites bytes by position. Bytes 0 to 2 come from the tick types and label position, bytes 3
 * to 6 and 26 to 27 from the explicit format's index and color, bytes 24 and 25 are bit flags, and
 * byte 28 comes from rotation. Inputs that match no case leave the earlier byte as it was.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.system.runtime.ByteConverter2;
import com.belvovio.viewer.internal.util.SystemColors;

class ExtendedRecordWriter extends DataRecord2 {
    ExtendedRecordWriter() {
        setTypeFromInt(4126);
        setDataLengthFromInt(30);
        this.data = new byte[30];
        // Bytes 24 and 26 are later edited bit by bit or replaced, so these starting values decide
        // the result whenever fillFlags skips them.
        this.data[26] = (byte)77;
        this.data[24] = (byte)35;

        this.data[0] = (byte)1;
        this.data[2] = (byte)1;
        this.data[3] = (byte)1;
    }

    void fillFlags(AutoShape2 shape) {
        // Tick types 0, 1, 2 and 3 map to 3, 1, 0 and 2, and the same table fills byte 1 from the
        // minor type.
        switch (shape.getMajorTickType()) {
            case 0: {
                this.data[0] = (byte)3;
                break;
            }
            case 1: {
                this.data[0] = (byte)1;
                break;
            }
            case 2: {
                this.data[0] = (byte)0;
                break;
            }
            case 3: {
                this.data[0] = (byte)2;
                break;
            }
        }

        switch (shape.getMinorTickType()) {
            case 0: {
                this.data[1] = (byte)3;
                break;
            }
            case 1: {
                this.data[1] = (byte)1;
                break;
            }
            case 2: {
                this.data[1] = (byte)0;
                break;
            }
            case 3: {
                this.data[1] = (byte)2;
                break;
            }
        }

        // Label positions 0, 1, 2 and 3 map to 2, 1, 3 and 0.
        switch (shape.getTickLabelPosition()) {
            case 0: {
                this.data[2] = (byte)2;
                break;
            }
            case 1: {
                this.data[2] = (byte)1;
                break;
            }
            case 2: {
                this.data[2] = (byte)3;
                break;
            }
            case 3: {
                this.data[2] = (byte)0;
            }
        }

        TickLabels tickLabels = shape.peekNumberFormat();
        if (tickLabels != null) {
            FontInfo3 largeFont = tickLabels.getExplicitFormat();
            if (largeFont != null) {
                boolean original = false;
                boolean[] src = new boolean[]{original};
                // resolveIndex takes a one-element boolean array as an out parameter.
                int label = largeFont.resolveIndex(false, src);
                original = src[0];
                // Only a non-negative index other than 32767 and 32759, together with a non-empty
                // color, writes the font block. The first two bytes of the index's encoding go
                // over byte 26, byte 3 becomes 1, red, green and blue go into bytes 4 to 6, and
                // bit 0x01 of byte 24 is cleared (-2 is ~1).
                if (label >= 0 && label != 32767 && label != 32759 && !SystemColors.isNullOrEmpty(largeFont.getColor())) {
                    System.arraycopy(ByteConverter2.toBytes(label), 0, this.data, 26, 2);
                    this.data[3] = 1;
                    this.data[4] = SystemColors.getRed(largeFont.getColor());
                    this.data[5] = SystemColors.getGreen(largeFont.getColor());
                    this.data[6] = SystemColors.getBlue(largeFont.getColor());
                    this.data[24] = (byte)(this.data[24] & -2);
                }
            }

            // Byte 28 is set only for rotations from -90 to 90 or exactly 255. Auto writes 0xFF,
            // and a negative value becomes 90 minus the value, so -45 gives 135 and -90 gives 180.
            // Any other value is stored as is, and outside this range byte 28 stays 0.
            if (tickLabels.getRotation() >= -90 && tickLabels.getRotation() <= 90 || tickLabels.getRotation() == 255) {
                if (tickLabels.isAuto()) {
                    this.data[28] = -1;
                }
                else if (tickLabels.getRotation() < 0) {
                    this.data[28] = (byte)(90 - tickLabels.getRotation());
                }
                else {
                    this.data[28] = (byte)tickLabels.getRotation();
                }
            }

            // In byte 24, -33 clears 0x20 and -13 clears 0x0C. Auto and 255 set 0x04, -90 sets
            // 0x0C, 90 sets 0x08, and 0 or any other value clears 0x0C. Rotation 0 leaves 0x20 as
            // it was only when inverted.
            if (tickLabels.isAuto()) {
                this.data[24] = (byte)(this.data[24] | 4);
                this.data[24] = (byte)(this.data[24] & -33);
            }
            else {
                switch (tickLabels.getRotation()) {
                    case -90: {
                        this.data[24] = (byte)(this.data[24] | 12);
                        this.data[24] = (byte)(this.data[24] & -33);
                        break;
                    }
                    case 0: {
                        this.data[24] = (byte)(this.data[24] & -13);
                        if (!tickLabels.isInverted()) {
                            this.data[24] = (byte)(this.data[24] & -33);
                        }
                        break;
                    }
                    case 90: {
                        this.data[24] = (byte)(this.data[24] | 8);
                        this.data[24] = (byte)(this.data[24] & -33);
                        break;
                    }
                    case 255: {
                        this.data[24] = (byte)(this.data[24] | 4);
                        this.data[24] = (byte)(this.data[24] & -33);
                        break;
                    }
                    default:
                        this.data[24] = (byte)(this.data[24] & -13);
                        this.data[24] = (byte)(this.data[24] & -33);
                }
            }

            // Alignment mode 1 sets 0x40 and mode 2 sets 0x80 in byte 25; this method only adds
            // bits to that byte.
            switch (tickLabels.getAlignmentMode()) {
                case 1: {
                    this.data[25] = (byte)(this.data[25] | 64);
                    break;
                }
                case 2: {
                    this.data[25] = (byte)(this.data[25] | 128);
                }
            }

            // This runs after the font block, so layout modes 1 and 2 overwrite byte 3 with 2 or
            // 1; both modes also clear 0x02 in byte 24 (-3 is ~2).
            switch (tickLabels.getLayoutMode()) {
                case 1: {
                    this.data[24] = (byte)(this.data[24] & -3);
                    this.data[3] = 2;
                    break;
                }
                case 2: {
                    this.data[24] = (byte)(this.data[24] & -3);
                    this.data[3] = 1;
                }
            }
        }
    }
}
