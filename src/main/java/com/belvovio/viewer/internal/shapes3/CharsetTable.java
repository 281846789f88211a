/*
 * Converts a single character into bytes for a one-byte charset code. The static table maps each
 * listed code to an encoding name. encodeChar first encodes the character with the default
 * encoding. When the code is in the table, it then converts those bytes into the named encoding.
 * Codes missing from the table get the default-encoding bytes back unchanged.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.units.FontFactory;

/* package */ class CharsetTable {
    /**
     * Filled once in the static block and only read after that; codes 77 and -128 both map to the
     * same name.
     */
    private static final Dictionary2<Byte, String> charsetMap = new Dictionary2<>();

    static {
        charsetMap.addItem(Byte.valueOf((byte) 0), "ISO-8859-1");
        charsetMap.addItem(Byte.valueOf((byte) 77), "shift_jis");
        charsetMap.addItem(Byte.valueOf((byte) -128), "shift_jis");
        charsetMap.addItem(Byte.valueOf((byte) -127), "ks_c_5601-1987");
        charsetMap.addItem(Byte.valueOf((byte) -126), "Johab");
        charsetMap.addItem(Byte.valueOf((byte) -122), "gb2312");
        charsetMap.addItem(Byte.valueOf((byte) -120), "big5");
        charsetMap.addItem(Byte.valueOf((byte) -95), "windows-1253");
        charsetMap.addItem(Byte.valueOf((byte) -94), "iso-8859-9");
        charsetMap.addItem(Byte.valueOf((byte) -93), "windows-1258");
        charsetMap.addItem(Byte.valueOf((byte) -79), "windows-1255");
        charsetMap.addItem(Byte.valueOf((byte) -78), "windows-1256");
        charsetMap.addItem(Byte.valueOf((byte) -70), "windows-1257");
        charsetMap.addItem(Byte.valueOf((byte) -52), "windows-1251");
        charsetMap.addItem(Byte.valueOf((byte) -34), "windows-874");
        charsetMap.addItem(Byte.valueOf((byte) -18), "windows-1250");
    }

    /**
     * Example: code 0 finds "ISO-8859-1", gets that encoding from FontFactory and converts the
     * default-encoded bytes into it. A code not in the table, such as 5, returns the default bytes
     * as they are.
     */
    public static byte[] encodeChar(char charValue, byte charsetCode) {
        byte[] bytes = Encoding3.getDefaultEncoding().getBytes(new char[] { charValue });
        if (!charsetMap.containsKey(charsetCode)) {
            return bytes;
        }

        String encodingName = charsetMap.get_Item(charsetCode);
        Encoding3 destEncoding = FontFactory.createFontByName(encodingName);
        return Encoding3.convert(Encoding3.getDefaultEncoding(), destEncoding, bytes);
    }
}
