/*
 * Packs text three characters at a time into two bytes using a 40-value table, after latch 238.
 * The one or two trailing characters go to AsciiEncoder after 254. These literals equal the
 * x12Latch and unlatchChar fields. encode always writes 254, even when nothing follows, while
 * encodeSegment writes it only when a tail exists. Any character outside the table stops encoding
 * with a BarcodeException from x12Value.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

import com.belvovio.viewer.internal.vendor.barcode.core.BarcodeException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X12Encoder extends BarcodeEncoder {

    protected char x12Latch = 238;
    protected char unlatchChar = 254;

    @Override
    public byte[] encode(String codeText) {
        List<Byte> encodedData = new ArrayList<Byte>();
        encodedData.add((byte) 238);
        int position = 0;
        while (position <= codeText.length() - 3) {
            // Example "ABC": values 14, 15, 16 give 1600 * 14 + 40 * 15 + 16 + 1 = 23017, written
            // as 89 and 233. The largest possible sum, 1600 * 39 + 40 * 39 + 39 + 1 = 64000, still
            // fits in two bytes.
            int asciiPart =
                    1600 * x12Value((byte) codeText.charAt(position)) +
                            40 * x12Value((byte) codeText.charAt(position + 1)) +
                            x12Value((byte) codeText.charAt(position + 2)) + 1;

            byte byte1 = (byte) (asciiPart / 256);
            byte byte2 = (byte) (asciiPart % 256);

            encodedData.add((byte) byte1);
            encodedData.add((byte) byte2);
            position += 3;
        }

        int leftChars = codeText.length() - position;
        encodedData.add((byte) 254);

        if (leftChars > 0) {
            BarcodeEncoder asciiEncoder = new AsciiEncoder();
            byte[] asciiEncodedData = asciiEncoder.encode(codeText.substring(position));
            for (byte b : asciiEncodedData) {
                encodedData.add(b);
            }
        }



        byte[] encData = new byte[encodedData.size()];
        for (int i = 0; i < encData.length; i++) encData[i] = encodedData.get(i);

        return encData;
    }

    @Override
    public byte[] encodeSegment(String codeText, int symbolSize, int usedSize) {
        List<Byte> encodedData = new ArrayList<Byte>();
        encodedData.add((byte) 238);
        int position = 0;
        while (position <= codeText.length() - 3) {
            int asciiPart =
                    1600 * x12Value((byte) codeText.charAt(position)) +
                            40 * x12Value((byte) codeText.charAt(position + 1)) +
                            x12Value((byte) codeText.charAt(position + 2)) + 1;

            byte byte1 = (byte) (asciiPart / 256);
            byte byte2 = (byte) (asciiPart % 256);

            encodedData.add(byte1);
            encodedData.add(byte2);
            position += 3;
        }

        // leftChars is 0, 1 or 2, because the loop stops once fewer than three characters remain.
        int leftChars = codeText.length() - position;

        if (leftChars > 0) {
            encodedData.add((byte) 254);
            BarcodeEncoder asciiEncoder = new AsciiEncoder();
            byte[] asciiEncodedData = asciiEncoder.encode(codeText.substring(position));
            for (byte b : asciiEncodedData) {
                encodedData.add(b);
            }
        }

        byte[] encData = new byte[encodedData.size()];
        for (int i = 0; i < encData.length; i++) encData[i] = encodedData.get(i);

        return encData;
    }

    /**
     * Maps carriage return to 0 and otherwise returns the character's index in the table, so '*'
     * is 1, '>' 2, space 3, '0' 4 and 'A' 14. The search starts at 1 because carriage return is
     * already handled.
     */
    private byte x12Value(int b) {
        if (b == 13) return (byte) 0;

        for (int i = 1; i < "\r*> 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); i++) {
            if (b == "\r*> 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i)) {
                return (byte) i;
            }
        }
        throw new BarcodeException(
                StringUtils.format("Symbol {0} is not valid for selected encoding.", new Object[]{(char) b}));
    }

}
