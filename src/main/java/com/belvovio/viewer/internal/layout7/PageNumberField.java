/*
 * Adds only flag resolution to Field2: resolveId maps \p to 2 and any other text to 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameSet;

public class PageNumberField extends Field2 implements NameResolver2 {
    private static final NameSet flagParser = new NameSet("\\p");

    @Override
    @Deprecated
    public int resolveId(String text) {
        switch (flagParser.indexOf(text)) {
            case 0:
                return 2;
            default:
                return 0;
        }
    }
}
