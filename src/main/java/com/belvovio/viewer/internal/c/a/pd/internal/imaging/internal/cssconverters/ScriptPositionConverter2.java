/*
 * Converts Transparency values to and from the three keywords normal, sub and super. format maps
 * codes 0 to 2 to those words, and tryParse maps a normalized name's table index back to the
 * matching constant in slot[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.Transparency;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class ScriptPositionConverter2 extends StrokeStyle2<Transparency> {
    /**
     * The index order matches format's codes, so "sub" is 1 in both directions.
     */
    private static final KeywordTable keywords = new KeywordTable("normal", "sub", "super");

    @Override
    public String format(Transparency value) {
        // Any code other than 0, 1 or 2 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String name, Transparency[] slot) {
        // Returns false for any index other than 0 to 2 and leaves slot[0] unchanged.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = Transparency.NORMAL;
                return true;
            case 1:
                slot[0] = Transparency.SUB;
                return true;
            case 2:
                slot[0] = Transparency.SUPER;
                return true;
            default:
                return false;
        }
    }
}
