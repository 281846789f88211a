package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class License2 extends Field2 implements NameResolver2 {
    private static final NameIndex KEYS = new NameIndex("\\d", "\\l", "\\r", "\\u", "\\x", "\\y");

    @Override // com.belvovio.viewer.internal.layout7.NameResolver2
    @Deprecated
    public int resolveId(String key) {
        // All six switches map to kind 2; any key outside these six maps to 0.
        switch (KEYS.indexOf(key)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 2;
            default:
                return 0;
        }
    }
}
