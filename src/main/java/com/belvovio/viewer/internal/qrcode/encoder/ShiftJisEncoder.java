/*
 * Handles the Shift JIS side of Kanji mode. encode turns text into Shift JIS bytes, and isKanji
 * converts one char to its Shift JIS code and checks that code against the two Kanji ranges in
 * QrTables.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.shaded.vendor.barcode.impl.platform.encoding.codec.ConnectionState;

import java.util.ArrayList;
import java.util.List;

class ShiftJisEncoder implements ByteEncoder {

    @Override
    public List<Byte> encode(String data) {
        List<Byte> result = new ArrayList<>();
        byte[] bytes = ConnectionState.forName("shift_jis").getBytes(data);
        for (byte b : bytes) {
            result.add(b);
        }
        return result;
    }

    public static boolean isKanji(char character) {
        int code = toShiftJisCode(character);
        if ((QrTables.firstKanjiRange[0] <= code && code <= QrTables.firstKanjiRange[1]) || (QrTables.secondKanjiRange[0] <= code && code <= QrTables.secondKanjiRange[1])) {
            return true;
        }
        return false;
    }

    public static int toShiftJisCode(char character) {
        byte[] bytes = ConnectionState.forName("shift_jis").getBytes(new char[]{character});
        // A one-byte result gives its unsigned value; otherwise the first two bytes form a
        // big-endian code, e.g. 0x88 and 0x9F give 0x889F.
        if (bytes.length == 1) {
            return bytes[0] & 0xFF;
        }
        return ((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF);
    }
}
