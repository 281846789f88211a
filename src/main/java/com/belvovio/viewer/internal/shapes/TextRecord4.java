/*
 * Serializes a CellData2 into a record of type 24. The constructor first sums the byte length of
 * every part, allocates data once, and then fills a 14-byte header followed by the main text and
 * up to four optional extra texts. The length pass and the write pass must agree, because the
 * array is sized before any byte is written.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.ByteConverter2;

class TextRecord4 extends DataRecord2 {
    TextRecord4(final CellData2 tv) {
        this.setTypeFromInt(24);
        final String txt = tv.getText();
        // Fourteen header bytes: flags, level, text length, two extra bytes, attributes and four
        // extra-text lengths.
        this.setDataLengthFromInt(14);
        if (tv.getExtraBytes() != null) {
            // The first two extra bytes sit in the header at offsets 4 and 5, so only the rest add
            // to the length; with fewer than two extra bytes this count goes negative and the
            // later copies fail.
            this.setDataLengthFromInt(this.getDataLength() + (short) (tv.getExtraBytes().length - 2));
        }
        // Text kind 0 stores no string, only two bytes at offsets 14 and 15.
        if (tv.getTextKind() == 0) {
            this.setDataLengthFromInt(this.getDataLength() + 2);
        } else if (!StringRecordCodec.isLatin1(tv.getText())) {
            this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getText().length() * 2));
        } else {
            this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getText().length()));
        }
        // Each extra text present adds the same flag-plus-characters count.
        if (tv.getExtraText1() != null) {
            if (!StringRecordCodec.isLatin1(tv.getExtraText1())) {
                this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getExtraText1().length() * 2));
            } else {
                this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getExtraText1().length()));
            }
        }
        if (tv.getExtraText2() != null) {
            if (!StringRecordCodec.isLatin1(tv.getExtraText2())) {
                this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getExtraText2().length() * 2));
            } else {
                this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getExtraText2().length()));
            }
        }
        if (tv.getExtraText3() != null) {
            if (!StringRecordCodec.isLatin1(tv.getExtraText3())) {
                this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getExtraText3().length() * 2));
            } else {
                this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getExtraText3().length()));
            }
        }
        if (tv.getExtraText4() != null) {
            if (!StringRecordCodec.isLatin1(tv.getExtraText4())) {
                this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getExtraText4().length() * 2));
            } else {
                this.setDataLengthFromInt(this.getDataLength() + (short) (1 + tv.getExtraText4().length()));
            }
        }
        // Header bytes 6 and 7 are never written and stay zero.
        this.data = new byte[this.getDataLength()];
        System.arraycopy(ByteConverter2.toBytes(tv.getFlags()), 0, this.data, 0, 2);
        this.data[2] = tv.getLevel();
        if (tv.getTextKind() == 0) {
            this.data[3] = 1;
        } else {
            // The (byte) cast keeps only the low 8 bits, so a 300-character text records 44.
            this.data[3] = (byte) tv.getText().length();
        }
        if (tv.getExtraBytes() != null) {
            System.arraycopy(tv.getExtraBytes(), 0, this.data, 4, 2);
        }
        System.arraycopy(ByteConverter2.toBytes(tv.getAttributes()), 0, this.data, 8, 2);
        // Character counts, not byte counts, go into bytes 10 to 13, cut to 8 bits like the main
        // length.
        this.data[10] = (byte) ((tv.getExtraText1() != null) ? tv.getExtraText1().length() : 0);
        this.data[11] = (byte) ((tv.getExtraText2() != null) ? tv.getExtraText2().length() : 0);
        this.data[12] = (byte) ((tv.getExtraText3() != null) ? tv.getExtraText3().length() : 0);
        this.data[13] = (byte) ((tv.getExtraText4() != null) ? tv.getExtraText4().length() : 0);
        int pos = 14;
        // For kind 0 the byte at offset 14 stays zero and the value goes to offset 15.
        if (tv.getTextKind() == 0) {
            this.data[15] = tv.getByteValue();
            pos = 16;
        } else if ("".equals(txt)) {
            this.data[pos++] = 0;
        } else {
            final byte[] arr = StringRecordCodec.toCompressedBytes(txt);
            // The flag is 0 when the encoded bytes match the character count, one byte each, and 1
            // otherwise; this relies on toCompressedBytes producing the byte count that isLatin1
            // predicted in the length pass.
            this.data[pos++] = (byte) ((arr.length == txt.length()) ? 0 : 1);
            System.arraycopy(arr, 0, this.data, pos, arr.length);
            pos += arr.length;
        }
        if (tv.getExtraBytes() != null) {
            // The remaining extra bytes follow the main text, after the two already copied into
            // the header.
            System.arraycopy(tv.getExtraBytes(), 2, this.data, pos, tv.getExtraBytes().length - 2);
            pos += tv.getExtraBytes().length - 2;
        }
        // Extra texts are written in order 1 to 4 with the same flag-then-bytes layout as the main
        // text.
        if (tv.getExtraText1() != null) {
            final String extraText = tv.getExtraText1();
            final byte[] arr2 = StringRecordCodec.toCompressedBytes(extraText);
            this.data[pos++] = (byte) ((arr2.length == extraText.length()) ? 0 : 1);
            System.arraycopy(arr2, 0, this.data, pos, arr2.length);
            pos += arr2.length;
        }
        if (tv.getExtraText2() != null) {
            final String extraText = tv.getExtraText2();
            final byte[] arr2 = StringRecordCodec.toCompressedBytes(extraText);
            this.data[pos++] = (byte) ((arr2.length == extraText.length()) ? 0 : 1);
            System.arraycopy(arr2, 0, this.data, pos, arr2.length);
            pos += arr2.length;
        }
        if (tv.getExtraText3() != null) {
            final String extraText = tv.getExtraText3();
            final byte[] arr2 = StringRecordCodec.toCompressedBytes(extraText);
            this.data[pos++] = (byte) ((arr2.length == extraText.length()) ? 0 : 1);
            System.arraycopy(arr2, 0, this.data, pos, arr2.length);
            pos += arr2.length;
        }
        if (tv.getExtraText4() != null) {
            final String extraText = tv.getExtraText4();
            final byte[] arr2 = StringRecordCodec.toCompressedBytes(extraText);
            this.data[pos++] = (byte) ((arr2.length == extraText.length()) ? 0 : 1);
            System.arraycopy(arr2, 0, this.data, pos, arr2.length);
            pos += arr2.length;
        }
    }
}
