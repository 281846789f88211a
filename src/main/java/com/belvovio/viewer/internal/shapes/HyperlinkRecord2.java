/*
 * Serializes a cell hyperlink into the data buffer of a record typed 0x1B8. writeLink looks at the
 * address and picks one of four writers: UNC paths, drive-letter paths, dotted addresses treated
 * as relative paths, and everything else through writeLinkAux. Each writer first sums the exact
 * record length and allocates data of that size, then fills it at fixed offsets. The range goes in
 * bytes 0 to 7, a fixed 20-byte block at offset 8, option bits at offset 28, and strings from
 * offset 32. Unwritten bytes stay zero and act as string terminators.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.components.cells.shapes.common.util.ByteConverter2;
import com.belvovio.viewer.internal.components.cells.shapes.common.util.StringUtils;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;

class HyperlinkRecord2 extends DataRecord2 {
    HyperlinkRecord2(CellArea range, String displayText, String address, Hyperlink link) {
        this.setTypeFromInt(0x1B8);
        this.writeLink(range, displayText, address, link);
    }

    /**
     * Scratch buffer for the constant blocks copied into data; each writer reassigns it before
     * copying.
     */
    private byte[] constants;
    private byte[] constantsAlt;
    private CellArea targetHeader;
    /**
     * Handles an address whose second character is a colon, and reads the address, text and range
     * from link rather than from writeLink's arguments. The path is stored as single bytes, and
     * also as two-byte characters when it is not ANSI. Worked size for an eight-character path
     * with no text and no bookmark: 32 + 18 + (8 + 1 + 4) + 28 = 91 bytes.
     */
    private void writeFileLink(Hyperlink link) {
        // split the address into path and fragment
        String address = link.getAddress();
        String text = link.getText();
        String fragment = null;
        // Splits at the first '#', so "C:\a.xls#S!A1#x" yields the fragment "S!A1#x".
        int fragmentIndex = link.getAddress().indexOf('#');
        if (fragmentIndex != -1)
        {
            fragment = address.substring(fragmentIndex + 1);
            address = address.substring(0, 0 + fragmentIndex);
        }
        boolean hasText = !StringUtils.isNullOrEmpty(text);

        // get the unicode path as a byte[]
        byte[] pathBytes = Encoding2.forUnicode().encode4(address);

        // step-1
        // count the non-zero bytes; unless they are exactly half, the path cannot be represented in ANSI
        int nonZeroBytesCount = 0;
        for (byte b : pathBytes)
        {
            if (b != 0)
                nonZeroBytesCount++;
        }
        // The path counts as ANSI only when the non-zero bytes are exactly half the encoded
        // length, that is, one per two-byte character.
        boolean isANSI = (nonZeroBytesCount == (pathBytes.length / 2));

        // step-2
        // remove the zero-bytes
        byte[] testPathBytes = new byte[nonZeroBytesCount];
        int k = 0;
        for (int i = 0; i < pathBytes.length; i++)
        {
            byte b = pathBytes[i];
            if (b != 0)
            {
                testPathBytes[k] = b;
                k++;
            }
        }

        this.setTypeFromInt(0x1B8);

        // compute length for pascal-style (prefixed with length) strings
        /////// length of all fields stored prior pascal-style-ascii-path
        {
            // The 32 bytes cover the range, the 20-byte constant block and the four option bytes
            // at offset 28.
            this.setDataLengthFromInt(32);

            if (hasText)
                this.setDataLengthFromInt(this.getDataLength() + (short)(6 + (text.length() * 2)));
        }

        /////// step-1: pascal-style-ascii-path - path including filename
        {
            // 18 bytes for the 16-byte constant block plus two zero bytes, then a four-byte count,
            // the single-byte path and a one-byte terminator.
            this.setDataLengthFromInt(this.getDataLength() + 18);
            this.setDataLengthFromInt(this.getDataLength() + (short)(testPathBytes.length + 1 + 4));
        }

        /////// opaque structure
        this.setDataLengthFromInt(this.getDataLength() + 28);

        /////// step-2: pascal-style-unicode-path - path including filename
        if (!isANSI)
        {
            this.setDataLengthFromInt(this.getDataLength() + (short)(2 + 4 + address.length() * 2 + 2));
        }

        /////// step-3: bookmark
        if (fragment != null)
        {
            // Room for a four-byte count, two bytes per character and a two-byte terminator.
            this.setDataLengthFromInt(this.getDataLength() + (short)(4 + fragment.length() * 2 + 2));
        }

        /////// data buffer has been set-up; length has been computed; begin filling-up

        this.data = new byte[this.getDataLength()];

        targetHeader = link.getRange();

        System.arraycopy(ByteConverter2.toBytes(targetHeader.startColumn), 0, data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(targetHeader.endColumn), 0, data, 2, 2);
        this.data[4] = (byte)targetHeader.startRow;
        this.data[6] = (byte)targetHeader.endRow;

        constants = new byte[] { (byte)0xD0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA, (byte)0xCE, 0x11, (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B, 0x02, 0x00, 0x00, 0x00 };
        System.arraycopy(constants, 0, this.data, 8, 20);
        constants = null;

        // The option bits start at 3; a bookmark adds 8 and display text adds 0x14.
        this.data[28] = 3;

        if (fragment != null)
        {
            // bookmark has been set
            this.data[28] |= 8;
        }

        int index = 32;

        if (hasText)
        {
            this.data[28] |= 0x14;

            // The count includes the terminator, so "Go" stores 3 and takes 4 + 4 + 2 = 10 bytes.
            System.arraycopy(ByteConverter2.toBytes(text.length() + 1), 0, this.data, index, 4);
            index += 4;
            System.arraycopy(Encoding2.forUnicode().encode4(text), 0, this.data, index, text.length() * 2); // 2byte chars
            index += (text.length() * 2) + 2;
        }

        constants = new byte[] { 0x03, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte)0xC0, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x46 };
        System.arraycopy(constants, 0, this.data, index, 16);
        constants = null;
        // Advances 18 past the 16 copied bytes, leaving the two zero bytes that the length above
        // counted.
        index += 18;

        System.arraycopy(ByteConverter2.toBytes(testPathBytes.length + 1), 0, this.data, index, 4);
        index += 4;
        System.arraycopy(testPathBytes, 0, this.data, index, testPathBytes.length); // single byte chars
        index += (testPathBytes.length + 1);

        // The 24-byte block gets only its first four bytes set; with the four bytes skipped in the
        // ANSI case it makes up the 28 bytes reserved after the path.
        constants = new byte[24];
        constants[0] = (byte)0xFF;
        constants[1] = (byte)0xFF;
        constants[2] = (byte)0xAD;
        constants[3] = (byte)0xDE;

        System.arraycopy(constants, 0, this.data, index, 24);
        index += 24;

        if (!isANSI)
        {
            // The first count is the path's byte length plus 6, which is the bytes that follow it:
            // the byte count, the 0x03 marker pair and the path.
            System.arraycopy(ByteConverter2.toBytes(pathBytes.length + 6), 0, this.data, index, 4);
            index += 4;
            System.arraycopy(ByteConverter2.toBytes(pathBytes.length), 0, this.data, index, 4);
            index += 4;
            this.data[index] = 0x03;
            index += 2;
            System.arraycopy(pathBytes, 0, this.data, index, pathBytes.length); // 2byte chars
            index += pathBytes.length;
        }
        else
        {
            index += 4;
        }

        if (fragment != null)
        {
            // Same count-plus-terminator form as the display text; the terminator is the zero tail
            // of data.
            System.arraycopy(ByteConverter2.toBytes(fragment.length() + 1), 0, this.data, index, 4);
            index += 4;
            System.arraycopy(Encoding2.forUnicode().encode4(fragment), 0, this.data, index, fragment.length() * 2); // 2byte chars
        }
    }

    /**
     * Handles an address starting with two backslashes and stores the display text and the address
     * as counted two-byte strings. The text after the last '#' becomes a bookmark.
     */
    private void writeUncLink(CellArea range, String displayText, String address) {
        String bookmark = null;

        int index = address.lastIndexOf('#');
        if (index != -1) {
            bookmark = address.substring(index + 1);
            address = address.substring(0, 0 + index);
        }

        // The base 0x2C (44) is the 32-byte header plus a four-byte count and a two-byte
        // terminator for each of the two strings, so a five-character address with one-character
        // text needs 44 + 2 × 6 = 56 bytes.
        this.setDataLength((short)((0x2C + (2 * (address.length() + displayText.length())))));

        if (bookmark != null) {
            this.setDataLengthFromInt(this.getDataLength() + (short)(4 + bookmark.length() * 2 + 2));
        }

        this.data = new byte[this.getDataLength()];

        System.arraycopy(ByteConverter2.toBytes(range.startColumn), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(range.endColumn), 0, this.data, 2, 2);
        this.data[4] = (byte)range.startRow;
        this.data[6] = (byte)range.endRow;


        this.constants = new byte[] { (byte)0xD0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA, (byte)0xCE, 0x11, (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B, 0x02, 0x00, 0x00, 0x00 };
        System.arraycopy(constants, 0, this.data, 8, 20);
        // Fixed option bits 0x17, with 0x01 in the next byte; a bookmark adds 8.
        this.data[28] = 0x17;
        this.data[29] = 0x01;

        if (bookmark != null) {
            this.data[28] |= 0x8;
        }

        System.arraycopy(ByteConverter2.toBytes(displayText.length() + 1), 0, this.data, 32, 4);
        System.arraycopy(Encoding2.forUnicode().encode4(displayText), 0, this.data, 36, 2 * displayText.length());

        index = 38 + (2 * displayText.length());
        System.arraycopy(ByteConverter2.toBytes(address.length() + 1), 0, this.data, index, 4);
        index += 4;
        System.arraycopy(Encoding2.forUnicode().encode4(address), 0, this.data, index, 2 * address.length());
        index += 2 + 2 * address.length();

        if (bookmark != null) {
            System.arraycopy(ByteConverter2.toBytes(bookmark.length() + 1), 0, this.data, index, 4);
            index += 4;
            System.arraycopy(Encoding2.forUnicode().encode4(bookmark), 0, this.data, index, bookmark.length() * 2);
        }
    }

    /**
     * Handles a dotted path that writeLink did not recognise as a web address or a sheet
     * reference. Leading "..\" markers become an up-level count and are removed, then '#' splits
     * off a bookmark. The path is always written as single bytes, and also as two-byte characters
     * when it is not plain ASCII.
     */
    private void writeRelativeLink(CellArea range, String displayText, String address) {
        int upLevel = 0;
        String bookmark = null;

        int upMarkerIndex = address.lastIndexOf("..\\");

        if (upMarkerIndex != -1)
        {
            // Markers are three characters each, so "..\..\a.xls" finds the last one at index 3,
            // which gives 3 / 3 + 1 = 2 levels and leaves "a.xls".
            upLevel = (upMarkerIndex / 3) + 1;

            address = address.substring(upMarkerIndex + 3);
        }

        String[] addressTokens = StringUtils.split(address, '#');

        address = addressTokens[0];

        if (addressTokens.length > 1)
        {
            bookmark = addressTokens[1];
        }

        byte[] pathBytesANSI = Encoding2.forAscii().encode4(address);
        byte[] pathBytesUnicode = Encoding2.forUnicode().encode4(address);

        boolean isANSI = true;

        // isANSI stays true only when every two-byte pair has a zero second byte and a first byte
        // equal to that character's single-byte encoding.
        for (int i = 0; i < pathBytesUnicode.length; i += 2)
        {
            if (pathBytesUnicode[i + 1] != 0)
            {
                isANSI = false;
                break;
            }
            else if (pathBytesUnicode[i] != pathBytesANSI[i / 2])
            {
                isANSI = false;
                break;
            }
        }

        // The base 0x59 (89) is 38 header and terminator bytes, 16 marker bytes, 2 for the
        // up-level, 5 for the path count and terminator, a 24-byte block and 4 bytes skipped in
        // the ANSI case.
        this.setDataLength((short)(0x59 + (2 * displayText.length()) + pathBytesANSI.length));

        if (!isANSI)
        {
            // Adds a four-byte total, a four-byte byte count, two marker bytes and the two-byte
            // path, which take the place of the 4 skipped bytes.
            this.setDataLengthFromInt(this.getDataLength() + (short)(6 + pathBytesUnicode.length));
        }

        if (bookmark != null)
        {
            this.setDataLengthFromInt(this.getDataLength() + (short)(4 + bookmark.length() * 2 + 2));
        }

        this.data = new byte[this.getDataLength()];

        System.arraycopy(ByteConverter2.toBytes(range.startColumn), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(range.endColumn), 0, this.data, 2, 2);
        this.data[4] = (byte)range.startRow;
        this.data[6] = (byte)range.endRow;


        this.constants = new byte[] { (byte)0xD0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA, (byte)0xCE, 0x11, (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B, 0x02, 0x00, 0x00, 0x00 };
        System.arraycopy(constants, 0, this.data, 8, 20);
        this.data[28] = 0x15;

        if (bookmark != null)
        {
            this.data[28] |= 0x8;
        }

        System.arraycopy(ByteConverter2.toBytes(displayText.length() + 1), 0, this.data, 32, 4);
        System.arraycopy(Encoding2.forUnicode().encode4(displayText), 0, this.data, 36, 2 * displayText.length());

        int index = 38 + (2 * displayText.length());
        // Writes the 16-byte marker byte by byte, leaving the gaps of six zero bytes untouched.
        this.data[index++] = 0x03;
        this.data[index++] = 0x03;

        index += 6;
        this.data[index++] = (byte)0xC0;

        index += 6;
        this.data[index++] = 0x46;

        System.arraycopy(ByteConverter2.toBytes((short)upLevel), 0, this.data, index, 2);
        index += 2;

        System.arraycopy(ByteConverter2.toBytes(pathBytesANSI.length + 1), 0, this.data, index, 4);
        index += 4;


        System.arraycopy(pathBytesANSI, 0, this.data, index, pathBytesANSI.length);
        index += pathBytesANSI.length + 1;

        this.data[index++] = (byte)0xFF;
        this.data[index++] = (byte)0xFF;
        this.data[index++] = (byte)0xAD;
        this.data[index++] = (byte)0xDE;

        // Together with the four bytes just written, this spans the 24-byte block; the rest of the
        // block stays zero.
        index += 20;


        if (isANSI)
        {
            index += 4;
        }
        else
        {
            System.arraycopy(ByteConverter2.toBytes(pathBytesUnicode.length + 6), 0, this.data, index, 4);
            index += 4;
            System.arraycopy(ByteConverter2.toBytes(pathBytesUnicode.length), 0, this.data, index, 4);
            index += 4;

            this.data[index++] = 0x3;
            this.data[index++] = 0x0;

            System.arraycopy(pathBytesUnicode, 0, this.data, index, pathBytesUnicode.length);
            index += pathBytesUnicode.length;
        }

        if (bookmark != null)
        {
            System.arraycopy(ByteConverter2.toBytes(bookmark.length() + 1), 0, this.data, index, 4);
            System.arraycopy(Encoding2.forUnicode().encode4(bookmark), 0, this.data, index + 4, bookmark.length() * 2);
        }
    }



    /**
     * A null or empty display text is replaced by the address before the writer is chosen.
     */
    private void writeLink(CellArea range, String displayText, String address, Hyperlink link)
    {
        if (displayText == null || "".equals(displayText)) {
            displayText = address;
        }
        if (address.startsWith("\\\\"))
        {
            writeUncLink(range, displayText, address);
        }
        else if (address.length() > 1 && address.charAt(1) == ':')
        {
            // A colon as the second character, as in "C:\x", selects the drive-path writer.
            writeFileLink(link);
        }
        else if (address.indexOf(".") != -1)
        {
            boolean relative = true;

            String testUrl = address.toLowerCase();

            // Web and mail prefixes go to writeLinkAux even though the address contains a dot.
            if (testUrl.startsWith("http:") || testUrl.startsWith("www.") || testUrl.startsWith("https:") || testUrl.startsWith("mailto:"))
            {
                relative = false;
            }
            else if (address.indexOf("!") != -1 && address.lastIndexOf('#')== -1)
            {
                // A '!' without any '#' splits the address, and when BitMaskUtil.isValidReference
                // accepts the part after the '!', the address goes to writeLinkAux instead of the
                // relative writer.
                String[] addressTokens = StringUtils.split(address, '!');

                if (!StringUtils.isNullOrEmpty(addressTokens[1]))
                {
                    relative = !BitMaskUtil.isValidReference(addressTokens[1]);
                }
            }

            if (relative)
                writeRelativeLink(range, displayText, address);
            else
                writeLinkAux(range, displayText, address);
        }
        else
        {
            // Every address without a dot goes through writeLinkAux.
            writeLinkAux(range, displayText, address);
        }
    }

    private void writeLinkAux(CellArea range, String displayText, String address) {
        boolean isUrl = true;

        String testUrl = address.toLowerCase();

        if (RegexSplitter.match(testUrl, "^\\w+:", 66).isSuccess() || testUrl.startsWith("www."))
        {
            isUrl = false;
        }

        if (!isUrl)
        {
            this.setDataLength((short)((0x3C + (2 * (displayText.length() + address.length())))));
        }
        else
        {
            this.setDataLength((short)((0x2C + (2 * (displayText.length() + address.length())))));
        }

        this.data = new byte[this.getDataLength()];

        System.arraycopy(ByteConverter2.toBytes(range.startColumn), 0, this.data, 0, 2);
        System.arraycopy(ByteConverter2.toBytes(range.endColumn), 0, this.data, 2, 2);
        this.data[4] = (byte)range.startRow;
        this.data[6] = (byte)range.endRow;

        this.constants = new byte[] { (byte)0xD0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA, (byte)0xCE, 0x11, (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B, 0x02, 0x00, 0x00, 0x00 };
        System.arraycopy(constants, 0, this.data, 8, 20);


        if (isUrl) {
            // The option byte at 28 is 28 for addresses without a scheme and 23 for addresses with
            // one.
            this.data[28] = 28;
        }
        else {
            this.data[28] = 23;
        }


        System.arraycopy(ByteConverter2.toBytes(displayText.length() + 1), 0, this.data, 32, 4);
        System.arraycopy(Encoding2.forUnicode().encode4(displayText), 0, this.data, 36, 2 * displayText.length());

        int index = 38 + (2 * displayText.length());

        constantsAlt = new byte[] { (byte)0xE0, (byte)0xC9, (byte)0xEA, 0x79, (byte)0xF9, (byte)0xBA, (byte)0xCE, 0x11, (byte)0x8C, (byte)0x82, 0x00, (byte)0xAA, 0x00, 0x4B, (byte)0xA9, 0x0B};
        if (!isUrl) {
            System.arraycopy(constantsAlt, 0, this.data, index, 16);
            index += 16;
        }


        if (isUrl) {
            System.arraycopy(ByteConverter2.toBytes(address.length() + 1), 0, this.data, index, 4);
        }
        else {
            System.arraycopy(ByteConverter2.toBytes(2 * address.length() + 2), 0, this.data, index, 4);
        }
        index += 4;
        System.arraycopy(Encoding2.forUnicode().encode4(address), 0, this.data, index, 2 * address.length());

        index += 2 * address.length() + 2;
    }

    /**
     * Sets only the record type; data stays unset here.
     */
    HyperlinkRecord2() {
        this.setTypeFromInt(0x1B8);
    }
}
