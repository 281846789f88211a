/*
 * Hands this field to PageImageBuilder to build its output. It supplies positional argument 0 as
 * its text, and hasMore reports whether the \d switch is present.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class LayoutContext2 extends Field2 implements NameResolver2, TextSource3 {

    private static final NameIndex SWITCH_KEYS = new NameIndex(new String[] { "\\c", "\\d" });

    @Override
    final ChildHandler createOwnerNode() throws Exception {
        return PageImageBuilder.build(this);
    }

    @Override
    public String readText() {
        return getResultInfo().getPositionalArg(0);
    }

    @Override
    public boolean hasMore() {
        return getResultInfo().hasSwitch("\\d");
    }

    @Override
    @Deprecated
    public int resolveId(String id) {
        // \c maps to 2 and \d to 1; this field recognises no other switch keys, and those map to
        // 0.
        switch (SWITCH_KEYS.indexOf(id)) {
            case 0:
                return 2;
            case 1:
                return 1;
        }
        return 0;
    }
}
