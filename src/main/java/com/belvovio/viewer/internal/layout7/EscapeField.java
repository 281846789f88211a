/*
 * A field whose result range comes from FieldUpdater and whose switches are read from its result
 * info: \e by presence and \s as a string argument.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class EscapeField extends Field2 implements NameResolver2 {
    private static final NameIndex KEYS = new NameIndex("\\e", "\\s");

    @Override // com.belvovio.viewer.internal.layout7.Field2
    final ContentRange2 getSelection() throws Exception {
        return FieldUpdater.createResult(this);
    }

    public boolean hasEscape() {
        return getResultInfo().containsName("\\e");
    }

    public String getSpacing() {
        return getResultInfo().getStringArg("\\s", false);
    }

    @Override // com.belvovio.viewer.internal.layout7.NameResolver2
    @Deprecated
    public int resolveId(String key) {
        // Maps \e to 1 and \s to 2, matching the presence check and the string read above; any
        // other index, including one for an unknown key, gives 0. For example, resolveId("\s")
        // returns 2.
        switch (KEYS.indexOf(key)) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }
}
