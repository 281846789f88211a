/*
 * Keeps a two-way mapping between glyph names and integer codes, filled through addMapping. A name
 * maps to one array of codes, while a code collects every name added for it in insertion order.
 * Lookups on unknown keys fall back to code 0 or the .notdef name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

abstract class GlyphNameMap
{
    protected static final int NOTDEF_INDEX = 0;
    public static final String NOTDEF_NAME = ".notdef";
    private Dictionary3<String, int[]> codesByName = new Dictionary3<>();
    private Dictionary3<Integer, GenericList<String>> namesByCode = new Dictionary3<>();

    public GlyphNameMap() {}

    public int getCode(String name) {
        if (this.codesByName.containsKey(name)) {
            return this.codesByName.get_Item(name)[0];
        }
        return 0;
    }

    public int[] getCodes(String name) {
        if (this.codesByName.containsKey(name)) {
            return this.codesByName.get_Item(name);
        }
        return new int[] { 0 };
    }

    public String getName(int code) {
        // When several names share a code, the first one added wins.
        if (this.namesByCode.containsKey(code)) {
            return this.namesByCode.get_Item(code).get_Item(0);
        }
        return ".notdef";
    }

    public String[] getNames(int code) {
        if (this.namesByCode.containsKey(code)) {
            return this.namesByCode.get_Item(code).toArray(new String[0]);
        }
        return new String[] { ".notdef" };
    }

    /**
     * A repeat call for the same name replaces its code array but leaves the name in the lists of
     * its earlier codes, so reverse lookups still find it there.
     */
    void addMapping(String name, int... codes) {
        this.codesByName.set_Item(name, codes);
        for (final int code : codes) {
            if (!this.namesByCode.containsKey(code)) {
                this.namesByCode.addItem(Integer.valueOf(code), new GenericList());
            }
            this.namesByCode.get_Item(code).addItem(name);
        }
    }

    int[] getAllCodes() {
        final int[] codes = new int[this.namesByCode.getKeys().size()];
        int i = 0;
        for (final int k : this.namesByCode.getKeys()) {
            codes[i++] = k;
        }
        return codes;
    }
}
