/*
 * Converts BlendMode values to and from ten keywords: normal, none, and four pairs that each have
 * a plain form and a no- form, such as common-ligatures and no-common-ligatures. format maps the
 * integer from getValue() to one keyword. tryParse looks up a normalized name in a keyword table
 * and writes the matching BlendMode into slot[0]. Both methods follow the same 0-to-9 ordering.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.BlendMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class LigaturesConverter extends StrokeStyle2<BlendMode> {
    /**
     * Each plain keyword sits directly before its no- form, so each even index from 2 up pairs
     * with the next odd one; for example, 6 is historical-ligatures and 7 is
     * no-historical-ligatures.
     */
    private static final KeywordTable keywords = new KeywordTable("normal", "none", "common-ligatures", "no-common-ligatures", "discretionary-ligatures", "no-discretionary-ligatures", "historical-ligatures", "no-historical-ligatures", "contextual", "no-contextual");

    @Override
    public String format(BlendMode value) {
        // The codes follow the table order; for example, code 9 yields "no-contextual". Anything
        // outside 0 to 9 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "none";
            case 2:
                return "common-ligatures";
            case 3:
                return "no-common-ligatures";
            case 4:
                return "discretionary-ligatures";
            case 5:
                return "no-discretionary-ligatures";
            case 6:
                return "historical-ligatures";
            case 7:
                return "no-historical-ligatures";
            case 8:
                return "contextual";
            case 9:
                return "no-contextual";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String name, BlendMode[] slot) {
        // Index 1 maps to BlendMode.NONE, which is distinct from NORMAL at index 0. Unmatched
        // indices return false and leave slot[0] as the caller set it. On the success path, slot
        // needs at least one element.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = BlendMode.NORMAL;
                return true;
            case 1:
                slot[0] = BlendMode.NONE;
                return true;
            case 2:
                slot[0] = BlendMode.COMMON_LIGATURES;
                return true;
            case 3:
                slot[0] = BlendMode.NO_COMMON_LIGATURES;
                return true;
            case 4:
                slot[0] = BlendMode.DISCRETIONARY_LIGATURES;
                return true;
            case 5:
                slot[0] = BlendMode.NO_DISCRETIONARY_LIGATURES;
                return true;
            case 6:
                slot[0] = BlendMode.HISTORICAL_LIGATURES;
                return true;
            case 7:
                slot[0] = BlendMode.NO_HISTORICAL_LIGATURES;
                return true;
            case 8:
                slot[0] = BlendMode.CONTEXTUAL;
                return true;
            case 9:
                slot[0] = BlendMode.NO_CONTEXTUAL;
                return true;
            default:
                return false;
        }
    }
}
