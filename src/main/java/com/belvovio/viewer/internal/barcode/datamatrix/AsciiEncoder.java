/*
 * Turns text into one codeword per character. Digit pairs are merged into a single codeword, and
 * characters above 127 are split into a prefix codeword and a reduced value. Results collect in an
 * ArrayList2 and are then copied into a byte array. encodeSegment ignores its size arguments and
 * returns the same bytes as encode.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

import com.belvovio.viewer.internal.collections3.ArrayList2;

public class AsciiEncoder extends BarcodeEncoder {
    @Override
    public byte[] encode(String codeText) {
        ArrayList2<Byte> encodedData = new ArrayList2<Byte>();
        int len = codeText.length();
        for (int i = 0; i < len; i++) {
            int val = (int) codeText.charAt(i);
            // Character 232 is written as its own value, without the +1 offset that other
            // characters get.
            if (val == 232) {
                encodedData.addItem((byte) val);
            } else {
                if (val >= 128) {
                    // prefix for characters above 127
                    encodedData.addItem((byte) 235);
                    // Example: character 200 gives prefix 235, then 200 - 128 + 1 = 73.
                    val -= 128;
                    val++;
                } else {
                    if ((val >= 48) && (val <= 57)) {
                        // double digits
                        if (((i + 1) < len) && (codeText.charAt(i + 1) >= 48) && (codeText.charAt(i + 1) <= 57)) {
                            // found second digit
                            val = ((int) (codeText.charAt(i) - 48)) * 10 + (codeText.charAt(i + 1) - 48);
                            // Example: "42" becomes 4 * 10 + 2 + 130 = 172, and i then skips the
                            // second digit.
                            val += 130;
                            i += 1;
                        } else {
                            // A lone digit is written as its code + 1, like any other character
                            // below 128; for example '7' (55) gives 56.
                            val++;
                        }
                    } else {
                        val++;
                    }
                }
                // The byte cast keeps the low eight bits, so values up to 229 read back as
                // unsigned codewords.
                encodedData.addItem((byte) val);
            }
        }

        byte[] result = new byte[encodedData.size()];
        for (int i = 0; i < encodedData.size(); i++) {
            result[i] = (Byte) encodedData.getItem(i);
        }

        return result;
    }

    @Override
    public byte[] encodeSegment(String codeText, int symbolSize, int usedSize) {
        return encode(codeText);
    }

}
