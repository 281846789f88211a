/*
 * Exposes a field's font switches by querying its parsed result info. Flag switches are tested for
 * presence, and valued switches are read as strings or as a range. resolveId assigns each switch
 * name a numeric class.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

public class FontStyle3 extends Field2 implements NameResolver2 {
    /**
     * resolveId switches on each name's position in this list, so reordering or inserting names
     * changes the codes it returns.
     */
    private static final NameIndex fontKeys = new NameIndex("\\b", "\\i", "\\c", "\\l", "\\r", "\\s");

    public boolean isBold() {
        return this.getResultInfo().containsName("\\b");
    }

    public String getColor() {
        return this.getResultInfo().getString("\\c", false);
    }

    public boolean isItalic() {
        return this.getResultInfo().containsName("\\i");
    }

    public String getLocale() {
        return this.getResultInfo().getString("\\l", false);
    }

    public String getRegion() {
        return this.getResultInfo().getString("\\r", false);
    }

    /**
     * Uses the same \r switch that getRegion reads, but only tests whether it is present and
     * ignores its value.
     */
    final boolean isRevision() {
        return this.getResultInfo().containsName("\\r");
    }

    final ContentRange2 getLinkRun() {
        return this.getResultInfo().getLinkRange("\\l");
    }

    @Override
    @Deprecated
    public int resolveId(String str) {
        // Positions 0 and 1 (\b, \i) give 1, positions 2 to 5 (\c, \l, \r, \s) give 2, and any
        // other index gives 0.
        switch (fontKeys.indexOf(str)) {
            case 0:
            case 1:
                return 1;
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
