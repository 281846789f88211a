/*
 * Maps small integer codes to code page numbers through a table filled once by the static
 * initializer. It also keeps several byte marker arrays, of which only the UTF-7 one has an
 * accessor.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.util.HashMap;

public class CodePages {
    private static final HashMap codePageMap = new HashMap();
    private static final byte[] utf7Marker = new byte[]{43, 47, 118, 56, 45};
    private static final byte[] utf8Bom = new byte[]{-17, -69, -65};
    private static final byte[] utf16LeBom = new byte[]{-1, -2};
    private static final byte[] utf16BeBom = new byte[]{-2, -1};
    private static final byte[] utf32LeBom = new byte[]{-1, -2, 0, 0};
    private static final byte[] utf32BeBom = new byte[]{0, 0, -2, -1};

    /**
     * The int is boxed to match the Integer keys. For example, lookupCodePage(128, 1252) gives
     * 932, and lookupCodePage(3, 1252) gives 1252 because 3 has no entry.
     */
    public static int lookupCodePage(int codePage, int defaultCodePage) {
        Object value = codePageMap.get(codePage);
        return value != null ? (Integer) value : defaultCodePage;
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes the marker for
     * every later caller.
     */
    public static byte[] getUtf7Marker() {
        return utf7Marker;
    }

    static {
        // Codes 0, 1 and 2 all map to the same code page, 1252.
        codePageMap.put(0, 1252);
        codePageMap.put(1, 1252);
        codePageMap.put(2, 1252);
        codePageMap.put(77, 10000);
        codePageMap.put(78, 10001);
        codePageMap.put(79, 10003);
        codePageMap.put(80, 10008);
        codePageMap.put(81, 10002);
        codePageMap.put(83, 10005);
        codePageMap.put(84, 10004);
        codePageMap.put(85, 10006);
        codePageMap.put(86, 10081);
        codePageMap.put(87, 10021);
        codePageMap.put(88, 10029);
        codePageMap.put(89, 10007);
        codePageMap.put(128, 932);
        codePageMap.put(129, 949);
        codePageMap.put(130, 1361);
        codePageMap.put(134, 936);
        codePageMap.put(136, 950);
        codePageMap.put(161, 1253);
        codePageMap.put(162, 1254);
        codePageMap.put(163, 1258);
        codePageMap.put(177, 1255);
        codePageMap.put(178, 1256);
        codePageMap.put(186, 1257);
        codePageMap.put(204, 1251);
        codePageMap.put(222, 874);
        codePageMap.put(238, 1250);
        codePageMap.put(254, 437);
        codePageMap.put(255, 850);
    }
}
