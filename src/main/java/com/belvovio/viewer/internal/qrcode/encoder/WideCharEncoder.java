/*
 * Encodes text byte by byte, delegating to DefaultEncoder when every char is at most 255.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import java.util.ArrayList;
import java.util.List;

class WideCharEncoder implements ByteEncoder {
    private static boolean fitsLatin1(String data) {
        for (int i = 0; i < data.length(); i++) {
            if (255 < data.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<Byte> encode(String data) {
        if (fitsLatin1(data)) {
            return new DefaultEncoder().encode(data);
        }
        // Otherwise chars up to 255 take one byte and wider chars take two, low byte first: "A"
        // plus U+0416 gives 0x41, 0x16, 0x04.
        List<Byte> result = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c <= 255) {
                result.add((byte) c);
            } else {
                result.add((byte) c);
                result.add((byte) (c >> 8));
            }
        }
        return result;
    }
}
