/*
 * A field that only classifies switch keys; node creation and results come from Field2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class NumberField extends Field2 implements NameResolver2 {
    private static final NameIndex KEYS = new NameIndex("\\n", "\\t", "\\y", "\\l", "\\f", "\\s", "\\p", "\\v", "\\m");

    @Override // com.belvovio.viewer.internal.layout7.NameResolver2
    @Deprecated
    public int resolveId(String key) {
        // \n, \t and \y give 1, the six keys from \l to \m give 2, and anything else gives 0. For
        // example, resolveId("\p") returns 2.
        switch (KEYS.indexOf(key)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return 2;
            default:
                return 0;
        }
    }
}
