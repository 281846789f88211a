/*
 * Maps variant type names such as i4, r8 and bstr to integer codes and back through one
 * StringIndex; parse gives 0 for names not in the list, and format looks a code up by position.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class VariantTypeParser {

    private static final StringIndex variantTypes = new StringIndex(1, new String[]{
            "variant", "i1", "i2", "i4", "i8", "ui1", "ui2", "ui4", "ui8", "r4", "r8",
            "lpstr", "lpwstr", "bstr", "date", "filetime", "bool", "cy", "error", "clsid", "cf"});

    public static int parse(String str) {
        return variantTypes.contains(str) ? variantTypes.indexOf(str) : 0;
    }

    public static String format(int variantType) {
        return variantTypes.nameAt(variantType);
    }
}
