/*
 * Builds the body bytes of two kinds of format record. The first constructor makes a 12-byte
 * record of type 0x1007, which applyCell, applyCellStyle and resetFormat then fill in from an
 * AxisFormat2 and the workbook palette. The second constructor makes a separate 4-byte record of
 * type 0x103E from a CellFormat's locked and hidden flags. In the 12-byte layout, bytes 0 to 2
 * hold red, green and blue, byte 4 the style, bytes 6 and 7 the format index, byte 8 flags and
 * byte 10 a palette index.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemColors;

class CellFormatRecord extends DataRecord2 {
    /**
     * Palette the apply methods use to map a cell colour to an index; only the 12-byte constructor
     * sets it.
     */
    private Palette workbook;
    private AxisFormat2 cell;

    CellFormatRecord(Palette workbook) {
        this.workbook = workbook;
        this.setTypeFromInt(0x1007);
        this.setDataLengthFromInt(12);

        this.data = new byte[12];
        // Bytes 6 and 7 both at 0xff mean no format index, the same bytes the apply methods write
        // when getFormatIndex returns -1.
        this.data[6] = (byte) 0xff;
        this.data[7] = (byte) 0xff;
        this.data[8] = 9;
        this.data[10] = 0x4d;
    }

    /**
     * Sets style, flags and palette index to the values used for an invisible cell; the colour
     * bytes and the format index keep their earlier values.
     */
    void resetFormat() {
        this.data[4] = 5;
        this.data[8] = 8;
        this.data[10] = 0x4d;
    }

    void applyCell(AxisFormat2 cell, int index) {
        this.cell = cell;
        // An invisible cell gets fixed style, format, flag and index bytes. The colour bytes keep
        // whatever an earlier call stored.
        if (!this.cell.isVisible()) {
            this.data[4] = 5;
            this.data[6] = (byte) 0xff;
            this.data[7] = (byte) 0xff;
            this.data[8] = 8;
            // color
            this.data[10] = 0x4d;
        } else {
            // color
            if (!SystemColors.isNullOrEmpty(this.cell.getColor())) {
                // An exact palette match supplies byte 10; when there is no match, the nearest
                // palette index is used instead.
                int idx = this.workbook.indexOfColor(this.cell.getColor());
                if (idx != -1) {
                    this.data[0] = SystemColors.getRed(this.cell.getColor());
                    this.data[1] = SystemColors.getGreen(this.cell.getColor());
                    this.data[2] = SystemColors.getBlue(this.cell.getColor());
                    this.data[10] = (byte) idx;
                    this.data[8] = 0;
                } else {
                    // find nearest color index
                    ArgbColor color = this.cell.getColor();
                    idx = this.workbook.findNearestIndex(color);

                    this.data[0] = SystemColors.getRed(this.cell.getColor());
                    this.data[1] = SystemColors.getGreen(this.cell.getColor());
                    this.data[2] = SystemColors.getBlue(this.cell.getColor());
                    this.data[10] = (byte) idx;
                    this.data[8] = 0;
                }
            } else if (cell.isAuto()) {
                this.data[0] = 0;
                this.data[1] = 0;
                this.data[2] = 0;
                this.data[10] = 0x4d;
                this.data[8] = 9;
            } else {
                // With no colour and no auto setting, the index rotates through 56 slots starting
                // at 32: an index of 30 gives (32 + 30) % 56 = 6. The colour bytes are not
                // touched.
                int col = (32 + index) % 56;
                this.data[10] = (byte) col;
                this.data[8] = 0;
            }
            // style
            this.data[4] = (byte) this.cell.getStyle();

            if (this.cell.getFormatIndex() == -1) {
                this.data[6] = (byte) 0xff;
                this.data[7] = (byte) 0xff;
            } else {
                this.data[6] = (byte) this.cell.getFormatIndex();
                this.data[7] = 0;
            }

            // Bit 0 of byte 8 mirrors isAuto and is set last, so it overrides the low bit of the
            // flag values chosen above.
            if (this.cell.isAuto()) {
                this.data[8] |= 0x01;
            } else {
                this.data[8] &= 0xfe;
            }
        }
    }

    /**
     * Like applyCell, but colour handling runs whatever the visibility. When usePalette is set,
     * byte 8 becomes 4 if a palette index was found, if the cell is invisible or if the style byte
     * is nonzero, and only then is the auto bit applied. For example, usePalette with style 2 and
     * no auto setting ends with byte 8 = 4.
     */
    void applyCellStyle(AxisFormat2 cell, boolean usePalette) {
        this.cell = cell;
        // color
        if (!SystemColors.isNullOrEmpty(this.cell.getColor())) {
            int idx = this.workbook.indexOfColor(this.cell.getColor());
            if (idx != -1) {
                this.data[0] = SystemColors.getRed(this.cell.getColor());
                this.data[1] = SystemColors.getGreen(this.cell.getColor());
                this.data[2] = SystemColors.getBlue(this.cell.getColor());
                this.data[10] = (byte) idx;
                // Keeps only the low three bits of the previous flag value.
                this.data[8] &= 7;
                if (usePalette) {
                    this.data[8] = 4;
                }
            } else {
                // find nearest color index
                idx = this.workbook.findNearestIndex(this.cell.getColor());
                // If no nearest index is found, the colour, index and flag bytes keep their
                // earlier values.
                if (idx != -1) {
                    this.data[0] = SystemColors.getRed(this.cell.getColor());
                    this.data[1] = SystemColors.getGreen(this.cell.getColor());
                    this.data[2] = SystemColors.getBlue(this.cell.getColor());
                    this.data[10] = (byte) idx;
                    this.data[8] &= 7;
                    if (usePalette) {
                        this.data[8] = 4;
                    }
                }
            }
        } else {
            this.data[0] = 0;
            this.data[1] = 0;
            this.data[2] = 0;
            this.data[10] = 0x4d;
            this.data[8] = 9;
        }
        // style
        this.data[4] = (byte) this.cell.getStyle();
        if (!this.cell.isVisible()) {
            this.data[4] = 5;
            if (usePalette) {
                this.data[8] = 4;
            }
        }

        // The test reads the stored byte, so an invisible cell, stored as style 5, counts as
        // nonzero here too.
        if (this.data[4] != 0) {
            if (usePalette) {
                this.data[8] = 4;
            }
        }

        if (this.cell.getFormatIndex() == -1) {
            this.data[6] = (byte) 0xff;
            this.data[7] = (byte) 0xff;
        } else {
            this.data[6] = (byte) this.cell.getFormatIndex();
            this.data[7] = 0;
        }

        if (this.cell.isAuto()) {
            this.data[8] |= 0x01;
        } else {
            this.data[8] &= 0xfe;
        }
    }

    /**
     * Standalone 4-byte record; the workbook field is not set by this constructor.
     */
    CellFormatRecord(CellFormat value) {
        this.setTypeFromInt(0x103E);
        this.setDataLengthFromInt(4);

        this.data = new byte[4];

        // flags
        if (value.isLocked()) data[0] |= 0x01;
        if (value.isHidden()) data[0] |= 0x02;

        // The array starts zeroed, so ORing byte 2 with 18 leaves it at 18.
        data[2] |= 18;
    }
}
