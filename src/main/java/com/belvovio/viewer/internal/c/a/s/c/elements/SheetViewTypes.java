/*
 * Converts sheet view type names to integer codes and back through one StringIndex; names absent
 * from the table give 0 from fromName.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SheetViewTypes {
    private static final StringIndex viewTypes = new StringIndex(1, new String[] {
            "normal",
            "pageBreakPreview",
            "pageLayout"
    });

    public static int fromName(String self) {
        return viewTypes.contains(self) ? viewTypes.indexOf(self) : 0;
    }

    public static String toName(int self) {
        return viewTypes.nameAt(self);
    }
}
