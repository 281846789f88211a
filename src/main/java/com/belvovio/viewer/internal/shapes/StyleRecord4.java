/*
 * Encodes a style record with tag 513. Byte 0 packs bold 0x1, italic 0x2, underline 0x4 and
 * strikeout 0x8, so bold with underline gives 0x5. The name is written starting at offset 2.
 */
package com.belvovio.viewer.internal.shapes;

class StyleRecord4 extends RecordEncoder {

    StyleRecord4(StyleOptions options) throws Exception {
        this.tag = 513;
        // The size is six bytes plus two per name character; a null name leaves it at six.
        int size = 6;

        if (options.getName() != null) {
            size += options.getName().length() * 2;
        }

        this.bytes = new byte[size];
        byte data = 0;

        if (options.isBold()) {
            data |= 0x1;
        }

        if (options.isItalic()) {
            data |= 0x2;
        }

        if (options.isUnderline()) {
            data |= 0x4;
        }

        if (options.isStrikeout()) {
            data |= 0x8;
        }

        this.bytes[0] = data;
        int len = 2;

        if (options.getName() != null) {
            BinaryRecordCodec.writeNullableString(bytes, len, options.getName());
        }
    }
}
