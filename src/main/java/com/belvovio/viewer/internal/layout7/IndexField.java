/*
 * Hands this field to PageImageBuilder to build its output. Through TextSource3 it supplies
 * positional argument 0 as its text, and hasMore reports whether the \d switch is present.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class IndexField extends Field2 implements NameResolver2, TextSource3 {

    @Override
    final ChildHandler createOwnerNode() throws Exception {
        return PageImageBuilder.build(this);
    }

    @Override
    @Deprecated
    public int resolveId(String id) {
        // \c maps to 2; \d, \x and \y map to 1; any other key maps to 0.
        switch (SWITCH_KEYS.indexOf(id)) {
            case 0:
                return 2;
            case 1:
            case 2:
            case 3:
                return 1;
        }
        return 0;
    }

    @Override
    public String readText() {
        return getResultInfo().getPositionalArg(0);
    }

    @Override
    public boolean hasMore() {
        return getResultInfo().hasSwitch("\\d");
    }

    private static final NameIndex SWITCH_KEYS = new NameIndex(new String[] { "\\c", "\\d", "\\x", "\\y" });
}
