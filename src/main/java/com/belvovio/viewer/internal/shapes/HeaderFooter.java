/*
 * Builds a header record (type 20) or footer record (type 21) whose data holds up to three section
 * strings. Each section gets a left, center or right tag. The data is a 2-byte character count and
 * a format byte of 1, followed by the encoded sections in order. When no text has been set,
 * writeTo emits only the type and a zero length.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.sheets.core.shapes.platform.runtime.ByteConverter2;
import com.belvovio.viewer.internal.sheets.core.shapes.platform.runtime.StringUtils;

class HeaderFooter extends DataRecord2 {


    HeaderFooter(boolean isHeader) {
        super();
        if (isHeader) {
            setTypeFromInt(20) ;
        }
        else {
            setTypeFromInt(21);
        }
    }

    /**
     * A non-null value must hold at least three elements. Null or empty sections are skipped, and
     * a tag is added only if it is missing: "Page" in slot 1 becomes "&CPage". The data length
     * starts at 3 and grows by each encoded length. A null value leaves data null.
     */
    void setHeaderFooterText(String[] value) {
        byte[][] result = new byte[3][];
        this.setDataLengthFromInt(3); // character count and format indicator

        this.data = null;
        int diff = 0;
        if (value != null) {
            for (int index = 0; index < 3; index++) {
                String str = value[index];
                if (StringUtils.isNullOrEmpty(str)) {
                    continue;
                }
                // insert the position tag.
                switch (index) {
                case 0:
                    if (!str.startsWith("&L")) // left .
                    {
                        str = "&L" + str;
                    }
                    break;
                case 1:
                    if (!str.startsWith("&C")) // center.
                    {
                        str = "&C" + str;
                    }
                    break;
                case 2:
                    if (!str.startsWith("&R")) // right.
                    {
                        str = "&R" + str;
                    }
                    break;
                }

                result[index] = Encoding2.forUnicode().encode4(str);
                // change the header footer length.
                this.setDataLengthFromInt(this.getDataLength() + (short) result[index].length);
                // diff counts characters, not encoded bytes. "&CPage" adds 6, and the total is
                // written as a short.
                diff += str.length();
            }

            // create data value.
            this.data = new byte[this.getDataLength()];
            byte[] cch = ByteConverter2.toBytes((short) diff); // character count.
            System.arraycopy(cch, 0, this.data, 0, 2);

            this.data[2] = 1; // unicode format indicator.

            // The sections are copied back to back after the three header bytes, in left, center,
            // right order, with skipped sections taking no space.
            int offset = 3; // skip the character count and format indicator.
            for (int index = 0; index < 3; index++) {
                if (result[index] != null) {
                    System.arraycopy(result[index], 0, this.data, offset, result[index].length);
                    offset += result[index].length;
                }
            }
        }
    }

    @Override
    void writeTo(RecordWriter13 writer) throws Exception  {
        if (this.data == null)
        {
            writer.writeShort(this.getType5());
            writer.writeInt(0); // empty data.
        }
        else {
            super.writeTo(writer);
        }
    }

}
