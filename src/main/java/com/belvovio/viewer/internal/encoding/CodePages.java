package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.core.base.platform.system.collections.AttributeMap;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Maps character set values to Windows code pages and holds
 * byte order marks and their encodings.
 */
public final class CodePages {

    /**
     * Unmapped character set values fall through to the caller's default, and values 0 and 1 share
     * a code page.
     */
    private static final AttributeMap codePageMap;
    private static final byte[] UTF7_SIGNATURE = {(byte) '+', (byte) '/', 'v', '8', (byte) '-'};
    private static final byte[] UTF8_BOM = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
    private static final byte[] UTF16_LE_BOM = {(byte) 0xff, (byte) 0xfe};
    private static final byte[] UTF16_BE_BOM = {(byte) 0xfe, (byte) 0xff};
    private static final byte[] UTF32_LE_BOM = {(byte) 0xff, (byte) 0xfe, (byte) 0x00, (byte) 0x00};
    private static final byte[] UTF32_BE_BOM = {(byte) 0x00, (byte) 0x00, (byte) 0xfe, (byte) 0xff};
    /**
     * BOMS and ENCODINGS are parallel arrays, so entry i of one belongs with entry i of the other;
     * reorder both together.
     */
    private static final byte[][] BOMS = {UTF8_BOM, UTF7_SIGNATURE, UTF16_LE_BOM, UTF16_BE_BOM};
    /**
     * The UTF-32 marks have no entry here, and UTF32_LE_BOM begins with the same two bytes as
     * UTF16_LE_BOM.
     */
    private static final Charsets[] ENCODINGS = {Charsets.getUtf8(), Charsets.getUtf7(), Charsets.getUnicode(), Charsets.getBigEndianUnicode()};

    static {
        codePageMap = new AttributeMap();
        codePageMap.put(0, 1252); codePageMap.put(1, 1252); codePageMap.put(77, 10000); codePageMap.put(78, 10001);
        codePageMap.put(79, 10003); codePageMap.put(80, 10008); codePageMap.put(81, 10002); codePageMap.put(83, 10005);
        codePageMap.put(84, 10004); codePageMap.put(85, 10006); codePageMap.put(86, 10081); codePageMap.put(87, 10021);
        codePageMap.put(88, 10029); codePageMap.put(89, 10007); codePageMap.put(128, 932); codePageMap.put(129, 949);
        codePageMap.put(130, 1361); codePageMap.put(134, 936); codePageMap.put(136, 950); codePageMap.put(161, 1253);
        codePageMap.put(162, 1254); codePageMap.put(163, 1258); codePageMap.put(177, 1255); codePageMap.put(178, 1256);
        codePageMap.put(186, 1257); codePageMap.put(204, 1251); codePageMap.put(222, 874); codePageMap.put(238, 1250);
        codePageMap.put(254, 437); codePageMap.put(255, 850);
    }

    /**
     * Gets the code page value for a character set value, or a default.
     *
     * @param characterSetValue The character set value.
     * @param defaultValue The default if not found.
     * @return The code page or default.
     */
    public static int getCodePageOrDefault(int characterSetValue, int defaultValue) {
        Object val = codePageMap.get(characterSetValue);
        if (val != null) {
            return TypeHelper.cast(val, int.class);
        }
        return defaultValue;
    }

    /**
     * Gets the UTF-7 signature byte array.
     *
     * @return The UTF-7 signature.
     */
    public static byte[] getUtf7Signature() {
        // Returns the shared array itself, so a caller writing into it changes the signature for
        // every later caller.
        return UTF7_SIGNATURE;
    }
}
