/*
 * Serializes a font descriptor into a byte array under tag 639. The size is computed first because
 * the array cannot grow. Then a 14-byte header, the label, and either the binary data or the
 * family name are written in that order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.binary.ByteConverter2;

class Rb extends Record
{
    Rb(final FontDescriptor font) throws Exception {
        this.tag = 639;
        // For example, label "Ab" with non-binary family "Arial" gives 14 + (4 + 2*2) + (4 + 5*2)
        // = 36 bytes.
        int i = 14;
        byte[] vbaFont = null;
        if (font.font.isBinary()) {
            vbaFont = font.font.getBinaryData();
        }
        if (font.font.getLabel() != null && font.font.getLabel().length() > 0) {
            i += 4 + font.font.getLabel().length() * 2;
        }
        else {
            i += 4;
        }
        if (font.font.isBinary()) {
            i += ((vbaFont == null) ? 0 : vbaFont.length);
        }
        else {
            i += 4 + font.familyName.length() * 2;
        }
        this.bytes = new byte[i];
        this.bytes[0] = (byte)(font.font.isExtended() ? 4 : 1);
        if (font.font.isActive()) {
            this.bytes[4] = 1;
        }
        System.arraycopy(ByteConverter2.getBytes(NumberParser.toInt(font.name)), 0, this.bytes, 8, 4);
        byte value = 0;
        if (font.font.isBinary()) {
            value |= 0x1;
        }
        if (font.font.isLinked()) {
            value |= 0x2;
        }
        this.bytes[12] = value;
        // The label is written at offset 14, and the returned position is where the binary data or
        // family name begins.
        final int index = StringWriter2.writeString(this.bytes, 14, font.font.getLabel());
        if (font.font.isBinary()) {
            if (vbaFont != null) {
                System.arraycopy(vbaFont, 0, this.bytes, index, vbaFont.length);
            }
        }
        else {
            StringWriter2.writeNullableString(this.bytes, index, font.familyName);
        }
    }
}
