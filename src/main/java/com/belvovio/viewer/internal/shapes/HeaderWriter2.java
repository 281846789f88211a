/*
 * Serializes a drawing header into the 16-byte body of record 47: two bytes each of rotation,
 * origin X, origin Y, extent X and extent Y, then an indent byte, a rotation-angle byte, an
 * alignment byte and two flag bytes. The alignment, wrap and reading-order bits come from the fill
 * style when there is one, otherwise from the clip-path cell style. Byte 15 is never written and
 * stays zero.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Encodes the 16-byte body of record 47.
 */
class HeaderWriter2 extends RecordEncoder {
    HeaderWriter2() {
        super();
        tag = 47;
    }

    void writeHeader(DrawingAttributes dHeader) {
        // A fresh array is made on every call; bytes left unset, including 10 and 11 when there is
        // no fill style, stay zero.
        bytes = new byte[16];
        // A hidden header stores 0xFF 0xFF instead of its rotation.
        if (!dHeader.visibleFlag) {
            bytes[0] = (byte) 0xFF;
            bytes[1] = (byte) 0xFF;
        } else {
            // Only the first two bytes of the converted value are copied, here and for each field
            // below.
            System.arraycopy(com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2.getBytes(dHeader.rotation), 0, bytes, 0, 2);
        }

        System.arraycopy(com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2.getBytes(dHeader.originX), 0, bytes, 2, 2);
        // An origin Y above 4 is written one lower, so 7 becomes 6, while 4 and below are written
        // unchanged.
        if (dHeader.originY > 4) {
            System.arraycopy(com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2.getBytes(dHeader.originY - 1), 0, bytes, 4, 2);
        } else {
            System.arraycopy(com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2.getBytes(dHeader.originY), 0, bytes, 4, 2);
        }

        System.arraycopy(com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2.getBytes(dHeader.extentX), 0, bytes, 6, 2);
        System.arraycopy(com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2.getBytes(dHeader.extentY), 0, bytes, 8, 2);

        // Byte 12 packs both alignment codes; bytes 13 and 14 are flag bits
        CellStyle cStyle = null;
        int hFlags = 0;
        if (dHeader.fillStyle != null) {
            bytes[10] = (byte) dHeader.fillStyle.getIndentLevel();
            bytes[11] = (byte) dHeader.fillStyle.getRotationAngle();
            // The horizontal code is ORed in at bit 0 and the vertical code shifted to bit 3, so
            // codes 2 and 1 give 2 | 8 = 10, and bit 6 is added for justify-last-line.
            hFlags |= DecimalValues.encodeHorizontal(dHeader.fillStyle.horizontalAlignment) | (DecimalValues.encodeVertical(dHeader.fillStyle.verticalAlignment) << 3);
            if (dHeader.fillStyle.isJustifyLastLine()) {
                hFlags |= 1 << 6;
            }
            bytes[12] = (byte) hFlags;
            // hFlags is cleared and reused for byte 13: bit 0 means wrapped text, and bit 2 or bit
            // 3 means reading order 1 or 2.
            hFlags = 0;
            if (dHeader.fillStyle.isTextWrapped()) {
                hFlags |= 1;
            }

            if (dHeader.fillStyle.getReadingOrder() == 1) {
                hFlags |= 1 << 2;
            } else if (dHeader.fillStyle.getReadingOrder() == 2) {
                hFlags |= 1 << 3;
            }
        } else {
            // Without its own alignment the values come from the cell style
            cStyle = dHeader.clipPath;
            int horAlign = cStyle.getHorizontalAlignment();
            int verAlign = cStyle.getVerticalAlignment();
            hFlags |= DecimalValues.encodeHorizontal(horAlign) | (DecimalValues.encodeVertical(verAlign) << 3);
            bytes[12] = (byte) hFlags;
            hFlags = 0;
            if (cStyle.isTextWrapped()) {
                hFlags |= 1;
            }
            if (cStyle.getReadingOrder() == 1) {
                hFlags |= 1 << 2;
            } else if (cStyle.getReadingOrder() == 2) {
                hFlags |= 1 << 3;
            }
        }

        // Bits 4 and 5 of byte 13 copy the line style's locked and hidden flags; with no line
        // style, bit 4 is set as if it were locked.
        if (dHeader.lineStyle != null) {
            if (dHeader.lineStyle.locked) {
                hFlags |= (1 << 4);
            }

            if (dHeader.lineStyle.hidden) {
                hFlags |= (1 << 5);
            }
        } else {
            hFlags |= (1 << 4);
        }

        if (dHeader.dirty) {
            hFlags |= (1 << 7);
        }

        bytes[13] = (byte) hFlags;
        hFlags = 0;

        // Flags are stored as set when visible and inverted otherwise
        if (dHeader.visibleFlag) {
            if (dHeader.locked) {
                hFlags |= 1;
            }

            if (dHeader.selected) {
                hFlags |= (1 << 1);
            }

            if (dHeader.resized) {
                hFlags |= (1 << 2);
            }

            if (dHeader.printable) {
                hFlags |= (1 << 3);
            }

            if (dHeader.expanded) {
                hFlags |= (1 << 4);
            }

            if (dHeader.clipped) {
                hFlags |= (1 << 5);
            }
        } else {
            // For example, a hidden header with only locked set gives 2+4+8+16+32 = 62, which is
            // the visible form's value of 1 inverted in the six low bits.
            if (!dHeader.locked) {
                hFlags |= 1;
            }

            if (!dHeader.selected) {
                hFlags |= (1 << 1);
            }

            if (!dHeader.resized) {
                hFlags |= (1 << 2);
            }

            if (!dHeader.printable) {
                hFlags |= (1 << 3);
            }

            if (!dHeader.expanded) {
                hFlags |= (1 << 4);
            }

            if (!dHeader.clipped) {
                hFlags |= (1 << 5);
            }
        }

        bytes[14] = (byte) hFlags;
    }
}
