/*
 * Static lookup tables map symbol-set strings such as 10U to code-page encodings, small signed
 * weight numbers to java.awt TextAttribute weights, and numeric typeface ids to font names and
 * back. The static initializer fills all three maps once, and registerTypefaceName can add names
 * later; because the maps are static, every caller shares those additions. Unknown keys fall back
 * to a default code page, a null weight, or a search of related ids for names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pclpage;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.awt.font.TextAttribute;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FontTables {
    /**
     * getTypefaceId uses the literal 3, not this constant, so changing it does not alter
     * getTypefaceId.
     */
    private static final int DEFAULT_TYPEFACE = 3;
    /**
     * getCharsetByName uses this for any symbol set not in codePages, including null, since
     * HashMap.containsKey(null) is false here.
     */
    private static final int DEFAULT_CODE_PAGE = 20127;
    /**
     * Keys run from -7 to 7 with -5 absent, so getWeight returns null for -5 and for anything
     * outside that range.
     */
    private static Map<Integer, Float> weights = new HashMap();
    private static Map<Integer, String> typefaceNames = new HashMap();
    private static Map<String, Integer> codePages = new HashMap();

    public static Encoding2 getCharsetByName(String symbolSet) {
        int codepage = DEFAULT_CODE_PAGE;
        if (codePages.containsKey(symbolSet)) {
            codepage = codePages.get(symbolSet);
        }

        return Encoding2.forCodePage(codepage);
    }

    public static Float getWeight(int weight) {
        return (Float)weights.get(weight);
    }

    /**
     * The first registration wins: an id that is already present, including the built-in ones,
     * keeps its name, so registering 3 still leaves Courier New.
     */
    public static void registerTypefaceName(int typefaceId, String typefaceName) {
        if (!typefaceNames.containsKey(typefaceId)) {
            typefaceNames.put(typefaceId, typefaceName);
        }
    }

    public static String getTypefaceName(int typefaceId) {
        String typefaceName = (String)typefaceNames.get(typefaceId);
        // When an id below 4096 misses, it is retried at id + 4096 * i for i from 1 to 8. For
        // example, 266 misses, then 266 + 4096 = 4362 finds Albertus. Ids of 4096 or more that
        // miss return null.
        if (typefaceName == null && typefaceId < 4096) {
            for(int i = 1; i < 9; ++i) {
                typefaceName = (String)typefaceNames.get(typefaceId + i * 4096);
                if (typefaceName != null) {
                    break;
                }
            }

            if (typefaceName == null) {
                // fall back to the high byte of the typeface id
                ByteBuffer bb = ByteBuffer.allocate(2);
                // ByteBuffer is big-endian by default, so byte 0 holds bits 8 to 15. For id 1000,
                // 0x03E8, all eight retries miss and byte 0 is 3, giving Courier New.
                bb.putShort((short)typefaceId);
                return (String)typefaceNames.get((int)bb.get(0));
            }

            return typefaceName;
        } else {
            return typefaceName;
        }
    }

    /**
     * Scans the names case-insensitively and returns the first matching key in HashMap iteration
     * order, which is unspecified. A name stored under two ids, such as Courier New at 3 and 4099,
     * may therefore yield either id. With no match it returns 3, and a null fontName throws
     * NullPointerException because the map is never empty.
     */
    public static int getTypefaceId(String fontName) {
        Iterator<Map.Entry<Integer, String>> iterator = typefaceNames.entrySet().iterator();

        Map.Entry<Integer, String> entry;
        do {
            if (!iterator.hasNext()) {
                return 3;
            }

            entry = iterator.next();
        } while(!fontName.equalsIgnoreCase((String)entry.getValue()));

        return (Integer)entry.getKey();
    }

    static {
        Float extraLight = TextAttribute.WEIGHT_EXTRA_LIGHT;
        Float ultraBold = TextAttribute.WEIGHT_ULTRABOLD;

        weights.put(-7, extraLight);
        weights.put(-6, extraLight);
        weights.put(-4, extraLight);
        weights.put(-3, extraLight);
        weights.put(-2, TextAttribute.WEIGHT_LIGHT);
        weights.put(-1, TextAttribute.WEIGHT_DEMILIGHT);
        weights.put(0, TextAttribute.WEIGHT_REGULAR);
        weights.put(1, TextAttribute.WEIGHT_SEMIBOLD);
        weights.put(2, TextAttribute.WEIGHT_BOLD);
        weights.put(3, TextAttribute.WEIGHT_HEAVY);
        weights.put(4, TextAttribute.WEIGHT_EXTRABOLD);
        weights.put(5, ultraBold);
        weights.put(6, ultraBold);
        weights.put(7, ultraBold);



        typefaceNames.put(0, "Line Printer");
        typefaceNames.put(3, "Courier New");
        typefaceNames.put(4, "Helvetica");
        typefaceNames.put(5, "Times New Roman");
        typefaceNames.put(6, "Letter Gothic");
        typefaceNames.put(7, "Script");
        typefaceNames.put(8, "Prestige");
        typefaceNames.put(52, "Univers");
        typefaceNames.put(4362, "Albertus");
        typefaceNames.put(4168, "Antique Olive");
        typefaceNames.put(16602, "Arial");
        typefaceNames.put(4113, "CG Omega");
        typefaceNames.put(4101, "CG Times");
        typefaceNames.put(4140, "Clarendon");
        typefaceNames.put(4116, "Coronet");
        typefaceNames.put(4099, "Courier New");
        typefaceNames.put(4197, "Garamond Antiqua");
        typefaceNames.put(48, "HP-GL Stick font");
        typefaceNames.put(4102, "Letter Gothic");
        typefaceNames.put(4297, "Marigold");
        typefaceNames.put(16901, "Times New Roman");
        typefaceNames.put(16686, "Symbol");
        typefaceNames.put(4148, "Univers");
        typefaceNames.put(31402, "Wingdings");
        // Matching is exact and case-sensitive, and several symbol sets share one code page, as
        // 0U, 8U and 19U do.
        codePages.put("0U", 20127);
        codePages.put("8U", 20127);
        codePages.put("10U", 437);
        codePages.put("11U", 865);
        codePages.put("12U", 850);
        codePages.put("17U", 852);
        codePages.put("19U", 20127);
        codePages.put("26U", 770);
        codePages.put("0N", 1250);
        codePages.put("2N", 1111);
        codePages.put("5N", 920);
        codePages.put("6N", 919);
        codePages.put("9N", 28605);
        codePages.put("10N", 808);
        codePages.put("12N", 813);
        codePages.put("5T", 1254);
        codePages.put("9T", 857);
        codePages.put("9E", 882);
        codePages.put("1G", 20106);
        codePages.put("8G", 737);
        codePages.put("9G", 111);
        codePages.put("12G", 813);
        codePages.put("2S", 854);
        codePages.put("3R", 866);
        codePages.put("9R", 1124);
        codePages.put("7H", 916);
        codePages.put("8H", 856);
        codePages.put("15H", 862);
        codePages.put("8V", 151);
        codePages.put("9V", 1256);
        codePages.put("10V", 916);
    }
}
