/*
 * Converts LayerOrder values to and from the keywords above, behind, front and back. format maps
 * getValue() codes 0 to 3 to those keywords in that order. tryParse normalizes the text, looks it
 * up in KEYWORDS and pairs cases 0 to 3 with Above, Behind, Front and Back, so the table order and
 * the code order agree. A round trip such as code 2 to "front" and back to Front relies on that
 * agreement.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.LayerOrder;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class LayerOrderConverter
        extends StrokeStyle2<LayerOrder> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "above",
                    "behind",
                    "front",
                    "back");

    @Override
    public String format(LayerOrder value) {
        switch (value.getValue()) {
            case 0:
                return "above";

            case 1:
                return "behind";

            case 2:
                return "front";

            case 3:
                return "back";

            default:
                // Other codes throw ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, LayerOrder[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = LayerOrder.Above;
                return true;
            case 1:
                result[0] = LayerOrder.Behind;
                return true;
            case 2:
                result[0] = LayerOrder.Front;
                return true;
            case 3:
                result[0] = LayerOrder.Back;
                return true;
            // No match returns false and writes nothing to result.
            default:
                return false;

        }
    }
}
