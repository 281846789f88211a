/*
 * A field that builds its result range with FieldUpdater and reads a single switch, \s, as its
 * spacing string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class SpacingField extends Field2 implements NameResolver2 {
    private static final NameIndex KEYS = new NameIndex("\\s");

    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ContentRange2 getSelection() throws Exception {
        return FieldUpdater.createResult(this);
    }

    public String getSpacing() {
        return getResultInfo().getStringArg("\\s", false);
    }

    @Override // com.belvovio.viewer.internal.layout7.NameResolver2
    @Deprecated
    public int resolveId(String key) {
        // \s is the only known key and resolves to 2, matching its read as a string argument; any
        // other key gives 0.
        switch (KEYS.indexOf(key)) {
            case 0:
                return 2;
            default:
                return 0;
        }
    }
}
