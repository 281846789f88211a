/*
 * A field that only classifies switch keys: \s and \t both resolve to 2 and any other key to 0;
 * all other behaviour is inherited from Field2.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class TabField extends Field2 implements NameResolver2 {
    private static final NameIndex KEYS = new NameIndex("\\s", "\\t");

    @Override // com.belvovio.viewer.internal.layout7.NameResolver2
    @Deprecated
    public int resolveId(String key) {
        switch (KEYS.indexOf(key)) {
            case 0:
            case 1:
                return 2;
            default:
                return 0;
        }
    }
}
