/*
 * Exposes the first result name as a file name and reports the \f flag; resolveId maps \f to 1 and
 * any other text to 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameSet;

public class IncludeTextField extends Field2 implements NameResolver2 {
    private static final NameSet flagParser = new NameSet("\\f");

    public String getFileName() {
        return this.getResultInfo().getName(0);
    }

    public boolean hasFileFlag() {
        return this.getResultInfo().containsName("\\f");
    }

    @Override
    @Deprecated
    public int resolveId(String text) {
        switch (flagParser.indexOf(text)) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }
}
