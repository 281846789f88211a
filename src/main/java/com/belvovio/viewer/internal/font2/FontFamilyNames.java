/*
 * Maps numeric font family codes to display names through a static dictionary that is filled once
 * when the class loads. getFamilyName returns the name for a code, or null when the code is not
 * listed.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class FontFamilyNames
{
    private static Dictionary2<Integer, String> familyNames;

    public FontFamilyNames() {
    }

    /**
     * Checking containsKey first means an unlisted code, for example 1, returns null, and get_Item
     * is only called for keys that are present.
     */
    public static String getFamilyName(int code)
    {
        return familyNames.containsKey(code) ? familyNames.get_Item(code) : null;
    }

    static {
        // All 21 keys are distinct, but some names appear under two codes: Courier New under 3 and
        // 4099, Times New Roman under 5 and 16901, and Univers under 52 and 4148. A name therefore
        // does not lead back to a single code.
        familyNames = new Dictionary2<Integer, String>();
        familyNames.addItem(Integer.valueOf(0), "Lineprinter");
        familyNames.addItem(Integer.valueOf(3), "Courier New");
        familyNames.addItem(Integer.valueOf(4), "Helvetica");
        familyNames.addItem(Integer.valueOf(5), "Times New Roman");
        familyNames.addItem(Integer.valueOf(52), "Univers");
        familyNames.addItem(Integer.valueOf(4362), "Albertus");
        familyNames.addItem(Integer.valueOf(4168), "Antique Olive");
        familyNames.addItem(Integer.valueOf(16602), "Arial");
        familyNames.addItem(Integer.valueOf(4113), "CG Omega");
        familyNames.addItem(Integer.valueOf(4101), "CG Times");
        familyNames.addItem(Integer.valueOf(4140), "Clarendon");
        familyNames.addItem(Integer.valueOf(4116), "Coronet");
        familyNames.addItem(Integer.valueOf(4099), "Courier New");
        familyNames.addItem(Integer.valueOf(4197), "Garamond Antiqua");
        familyNames.addItem(Integer.valueOf(48), "HP-GL Stick font");
        familyNames.addItem(Integer.valueOf(4102), "Letter Gothic");
        familyNames.addItem(Integer.valueOf(4297), "Marigold");
        familyNames.addItem(Integer.valueOf(16901), "Times New Roman");
        familyNames.addItem(Integer.valueOf(16686), "Symbol");
        familyNames.addItem(Integer.valueOf(4148), "Univers");
        familyNames.addItem(Integer.valueOf(31402), "Wingdings");
    }
}
