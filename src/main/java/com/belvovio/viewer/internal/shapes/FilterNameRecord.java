/*
 * Builds the byte body of a fixed-type record from a page-settings object: a 38-byte header
 * holding two constant bytes, an optional 16-byte block, a flags byte and four 2-byte length
 * slots, followed by up to four length-prefixed UTF-16 strings taken from getSectionText.
 * writeRecordData sizes and fills the array in one pass, and writeString appends each string at a
 * cursor it advances.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class FilterNameRecord extends DataRecord2 {
    /**
     * Every instance gets the same record type number; writeRecordData only fills the body.
     */
    FilterNameRecord() {
        setTypeFromInt(2204);
    }

    /**
     * Replaces this.data on each call. The four strings are read as (true,0), (false,0), (true,2)
     * and (false,2), and that order is kept for both the length slots and the string bodies.
     */
    void writeRecordData(PageSettings2 pageSettings, byte[] bArr) throws Exception {
        String sectionText = pageSettings.getSectionText(true, 0);
        // An empty text is treated like an absent one, so it costs no bytes and its length slot
        // stays zero.
        if ("".equals(sectionText)) {
            sectionText = null;
        }
        String sectionText2 = pageSettings.getSectionText(false, 0);
        if ("".equals(sectionText2)) {
            sectionText2 = null;
        }
        String sectionText3 = pageSettings.getSectionText(true, 2);
        if ("".equals(sectionText3)) {
            sectionText3 = null;
        }
        String sectionText4 = pageSettings.getSectionText(false, 2);
        if ("".equals(sectionText4)) {
            sectionText4 = null;
        }
        // Each present string adds 3 + 2 * length bytes: a 2-byte count, one marker byte and two
        // bytes per character. For example, a single string "ab" gives 38 + 3 + 4 = 45 bytes.
        setDataLengthFromInt(38);
        if (sectionText != null) {
            setDataLengthFromInt(getDataLength() + ((short) (3 + (sectionText.length() * 2))));
        }
        if (sectionText2 != null) {
            setDataLengthFromInt(getDataLength() + ((short) (3 + (sectionText2.length() * 2))));
        }
        if (sectionText3 != null) {
            setDataLengthFromInt(getDataLength() + ((short) (3 + (sectionText3.length() * 2))));
        }
        if (sectionText4 != null) {
            setDataLengthFromInt(getDataLength() + ((short) (3 + (sectionText4.length() * 2))));
        }
        // A new array is zero-filled, so the slots for missing strings and any header bytes not
        // written below read as zero.
        this.data = new byte[getDataLength()];
        this.data[0] = -100;
        this.data[1] = 8;
        if (bArr != null) {
            // A non-null bArr must hold at least 16 bytes; they land at offsets 12 to 27.
            System.arraycopy(bArr, 0, this.data, 12, 16);
        }
        int i = 28;
        // The flags fill byte 28 only; byte 29 stays zero.
        this.data[28] = pageSettings.getFlags();
        int i2 = 28 + 2;
        // The length slots sit at offsets 30, 32, 34 and 36, one per string in reading order.
        if (sectionText != null) {
            System.arraycopy(ByteConverter2.toShortBytes(sectionText.length()), 0, this.data, i2, 2);
        }
        int i3 = i2 + 2;
        if (sectionText2 != null) {
            System.arraycopy(ByteConverter2.toShortBytes(sectionText2.length()), 0, this.data, i3, 2);
        }
        int i4 = i3 + 2;
        if (sectionText3 != null) {
            System.arraycopy(ByteConverter2.toShortBytes(sectionText3.length()), 0, this.data, i4, 2);
        }
        int i5 = i4 + 2;
        if (sectionText4 != null) {
            System.arraycopy(ByteConverter2.toShortBytes(sectionText4.length()), 0, this.data, i5, 2);
        }
        int i6 = i5 + 2;
        // Bodies start right after the header at 38, and each writeString moves the cursor past
        // what it wrote, so a missing string leaves no gap.
        if (sectionText != null) {
            int[] iArr = {38};
            writeString(iArr, sectionText);
            i6 = iArr[0];
        }
        if (sectionText2 != null) {
            int[] iArr2 = {i6};
            writeString(iArr2, sectionText2);
            i6 = iArr2[0];
        }
        if (sectionText3 != null) {
            int[] iArr3 = {i6};
            writeString(iArr3, sectionText3);
            i6 = iArr3[0];
        }
        if (sectionText4 != null) {
            int[] iArr4 = {i6};
            writeString(iArr4, sectionText4);
            int i7 = iArr4[0];
        }
    }

    /**
     * Writes at iArr[0] a 2-byte character count, a marker byte of 1 and two bytes per character,
     * then leaves iArr[0] just past them, so the single-element array acts as an in-out cursor.
     * For "ab" starting at 38 it fills offsets 38 to 44 and leaves the cursor at 45.
     */
    void writeString(int[] iArr, String str) throws Exception {
        System.arraycopy(ByteConverter2.toShortBytes(str.length()), 0, this.data, iArr[0], 2);
        iArr[0] = iArr[0] + 2;
        byte[] bArr = this.data;
        int i2 = iArr[0];
        iArr[0] = i2 + 1;
        bArr[i2] = 1;
        System.arraycopy(Encoding2.forUnicode().encode4(str), 0, this.data, iArr[0], str.length() * 2);
        iArr[0] = iArr[0] + (str.length() * 2);
    }
}
