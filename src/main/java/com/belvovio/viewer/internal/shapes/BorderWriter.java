/*
 * Builds a fixed 20-byte record of type 4105 that holds a marker's colors, line style and size.
 * The constructor fills default bytes, and writeBorders overwrites them from a Marker2. Alignment
 * sets byte 12, either from markerColor, from bit 0x20 of byte 10, or from an explicit color
 * written to bytes 0-2. Formatting2 does the same for byte 14, bit 0x10 and bytes 4-6. The type
 * then picks a code for byte 8, and the size goes into bytes 16-17.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;
import com.belvovio.viewer.internal.util.SystemColors;

class BorderWriter extends DataRecord2 {

    private ColorPalette3 resolver;

    BorderWriter(ColorPalette3 resolver) {
        // The declared data length and the array size are both 20, so they must change together;
        // the bytes set below are defaults that writeBorders may overwrite.
        this.setTypeFromInt(4105);
        this.resolver = resolver;
        this.setDataLengthFromInt(20);

        this.data = new byte[20];

        this.data[10] = 0x01;

        this.data[12] = 0x4D;
        this.data[14] = 0x4D;

        this.data[16] = 0x3C;
    }

    /**
     * Bits 0x20 and 0x10 of byte 10 are only ever set, so they stay set if the same instance is
     * written twice. Alignment or formatting values outside 0 to 2 leave their byte unchanged.
     */
    void writeBorders(Marker2 marker, int markerColor) {
        if (marker.getMarkerType() == 0) {
            this.data[10] &= ~0x01;
        } else {
            this.data[10] &= ~0x01;
        }

        switch (marker.getAlignment()) {
            case 0: {
                // Wraps an index from markerColor into 0 to 55: markerColor 3 gives 35, while 30
                // gives 62 % 56 = 6.
                this.data[12] = (byte) ((0x20 + markerColor) % 0x38);
                break;
            }
            case 1: {
                this.data[10] |= 0x20;
                break;
            }
            case 2: {
                // A null or empty font skips the write, so byte 12 keeps its earlier value.
                if (!SystemColors.isNullOrEmpty(marker.getFont())) {
                    int index = this.resolver.indexOfColor(marker.getFont());
                    this.writeStartBorder(marker.getFont(), index);
                }
                break;
            }
        }

        switch (marker.getFormatting2()) {
            case 0: {
                this.data[14] = (byte) ((0x20 + markerColor) % 0x38);
                break;
            }
            case 1: {
                this.data[10] |= 0x10;
                break;
            }
            case 2: {
                if (!SystemColors.isNullOrEmpty(marker.getBackground())) {
                    int index = this.resolver.indexOfColor(marker.getBackground());
                    this.writeEndBorder(marker.getBackground(), index);
                }
                break;
            }
        }

        this.writeBorderStyle(marker.getMarkerType(), markerColor);
        this.writeSpacing(marker.getMarkerSize());
    }

    private void writeStartBorder(ArgbColor color, int index) {
        // An index of -1 means the palette has no exact match, so the nearest entry is used.
        if (index == -1) {
            index = this.resolver.findNearestIndex(color);
        }

        this.data[0] = SystemColors.getRed(color);
        this.data[1] = SystemColors.getGreen(color);
        this.data[2] = SystemColors.getBlue(color);
        this.data[12] = (byte) index;
    }

    private void writeEndBorder(ArgbColor color, int index) {
        if (index == -1) {
            index = this.resolver.findNearestIndex(color);
        }

        this.data[4] = SystemColors.getRed(color);
        this.data[5] = SystemColors.getGreen(color);
        this.data[6] = SystemColors.getBlue(color);
        this.data[14] = (byte) index;
    }

    // Stores the value multiplied by 20 as two bytes at offset 16.
    private void writeSpacing(int value) {
        // Only two bytes are copied: for example, marker size 3 stores the converted form of 60.
        System.arraycopy(ByteConverter2.getBytes(value * 20), 0, this.data, 16, 2);
    }

    private void writeBorderStyle(int style, int markerColor) {
        // Style 0 is replaced by one derived from markerColor before the lookup; unlisted styles
        // return without touching byte 8.
        if (style == 0) {
            style = this.mapBorderType(markerColor);
        }

        switch (style) {
            case 0:
            case 3:
                this.data[8] = 2;
                break;
            case 1:
                this.data[8] = 8;
                break;
            case 2:
                this.data[8] = 7;
                break;
            case 4:
                this.data[8] = 6;
                break;
            case 5:
                this.data[8] = 0;
                break;
            case 6:
                this.data[8] = 9;
                break;
            case 7:
                this.data[8] = 1;
                break;
            case 8:
                this.data[8] = 5;
                break;
            case 9:
                this.data[8] = 3;
                break;
            case 10:
                this.data[8] = 4;
                break;
            default:
                return;
        }
    }

    // Picks an automatic style from the color index.
    private int mapBorderType(int markerColor) {
        // For markerColor 5 the switch sees 7 and returns 1, which writeBorderStyle stores as 8. A
        // negative color other than -1, such as -2, gives 0 and takes the default 5.
        if (markerColor == -1) {
            return 7;
        }

        switch (2 + markerColor % 9) {
            case 2:
                return 3;
            case 3:
                return 7;
            case 4:
                return 9;
            case 5:
                return 10;
            case 6:
                return 8;
            case 7:
                return 1;
            case 8:
                return 6;
            case 9:
                return 4;
            case 10:
                return 2;
            default:
                return 5;
        }
    }
}
