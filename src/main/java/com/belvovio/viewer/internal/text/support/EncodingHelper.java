/*
 * Holds fixed encoding data built once when the class loads: a table from font encoding numbers to
 * code page numbers, byte signatures for several Unicode forms, and a list of Encoding3 objects.
 * lookupCodePage reads the table and falls back to a caller default for unmapped numbers.
 * getUtf7Preamble hands out the UTF-7 preamble bytes.
 */
package com.belvovio.viewer.internal.text.support;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.units.AutoShape2;

/**
 * Helper class.
 */
public class EncodingHelper {

    /**
     * Filled by populateCodePageMap during static initialization, before any method here can run.
     */
    private static final Dictionary2<Integer, Integer> CODE_PAGE_MAP = populateCodePageMap();

    private static final byte[] UTF7_PREAMBLE = {0x2B, 0x2F, 0x76, 0x38, 0x2D}; // "+/v8-"

    private static final byte[] UTF8_BOM = {-17, -69, -65};
    private static final byte[] UTF16_LE_BOM = {-1, -2};
    private static final byte[] UTF16_BE_BOM = {-2, -1};
    private static final byte[] UTF32_LE_BOM = {-1, -2, 0, 0};
    private static final byte[] UTF32_BE_BOM = {0, 0, -2, -1};

    /**
     * UTF32_LE_BOM begins with the same two bytes as UTF16_LE_BOM and is listed ahead of it.
     */
    private static final byte[][] BOM_TABLE = new byte[][]{UTF8_BOM, UTF7_PREAMBLE, UTF32_LE_BOM, UTF32_BE_BOM, UTF16_LE_BOM, UTF16_BE_BOM};

    private static final Encoding3[] SUPPORTED_ENCODINGS = new Encoding3[]{
            Encoding3.getUtf8(),
            Encoding3.getUtf7(),
            Encoding3.getUtf32(),
            AutoShape2.getEncoding(12001),
            Encoding3.getUtf16(),
            Encoding3.getUtf16BigEndian()
    };

    /**
     * Keys 0 and 1 both map to 1252; keys not added here, such as 2 or 82, make lookupCodePage
     * return its default instead.
     */
    private static Dictionary2<Integer, Integer> populateCodePageMap() {
        Dictionary2<Integer, Integer> m = new Dictionary2<Integer, Integer>();
        m.addItem(0, 1252);
        m.addItem(1, 1252);
        m.addItem(77, 10000);
        m.addItem(78, 10001);
        m.addItem(79, 10003);
        m.addItem(80, 10008);
        m.addItem(81, 10002);
        m.addItem(83, 10005);
        m.addItem(84, 10004);
        m.addItem(85, 10006);
        m.addItem(86, 10081);
        m.addItem(87, 10021);
        m.addItem(88, 10029);
        m.addItem(89, 10007);
        m.addItem(128, 932);
        m.addItem(129, 949);
        m.addItem(130, 1361);
        m.addItem(134, 936);
        m.addItem(136, 950);
        m.addItem(161, 1253);
        m.addItem(162, 1254);
        m.addItem(163, 1258);
        m.addItem(177, 1255);
        m.addItem(178, 1256);
        m.addItem(186, 1257);
        m.addItem(204, 1251);
        m.addItem(222, 874);
        m.addItem(238, 1250);
        m.addItem(254, 437);
        m.addItem(255, 850);
        return m;
    }

    /**
     * Returns the code page mapped to the given font encoding, or the given default code page
     * if there is no mapping for it.
     *
     * @param fontEncoding    Font encoding
     * @param defaultCodePage Default code page number
     * @return Code page number
     */
    public static int lookupCodePage(int fontEncoding, int defaultCodePage) {
        // Example: (128, 1252) finds 932 and returns it, while (2, 1252) finds no key and returns
        // 1252 whatever tryGetValue left in the slot.
        Integer[] codepage = {0};
        boolean found = CODE_PAGE_MAP.tryGetValue(fontEncoding, codepage);
        int value = codepage[0];
        return found ? value : defaultCodePage;
    }

    /**
     * Returns the preamble byte array for UTF-7
     *
     * @return byte array
     */
    public static byte[] getUtf7Preamble() {
        // Returns the shared static array itself, so callers must not change its bytes.
        return UTF7_PREAMBLE;
    }
}
