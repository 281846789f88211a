/*
 * A field that only classifies switch keys: each of \l, \f and \m resolves to 2 and any other key
 * to 0; everything else comes from Field2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class FormatField extends Field2 implements NameResolver2 {
    private static final NameIndex KEYS = new NameIndex("\\l", "\\f", "\\m");

    @Override // com.belvovio.viewer.internal.layout7.NameResolver2
    @Deprecated
    public int resolveId(String key) {
        switch (KEYS.indexOf(key)) {
            case 0:
            case 1:
            case 2:
                return 2;
            default:
                return 0;
        }
    }
}
