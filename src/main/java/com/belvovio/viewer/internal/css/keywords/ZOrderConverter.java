/*
 * Maps ZOrder values to and from the keywords above, behind, front and back. format switches on
 * the numeric code from getValue. tryParse normalizes the text with StringHelper, finds its
 * position in KEYWORDS and writes the matching constant into the caller's one-element array.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.ZOrder;

class ZOrderConverter extends EnumConverter<ZOrder> {

    /**
     * tryParse's case numbers are positions in this list, so reordering the words would change
     * which constant each keyword yields.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "above",
                    "behind",
                    "front",
                    "back");

    @Override
    public String format(ZOrder value) {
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
                // Codes outside 0 to 3 have no keyword and throw ArgumentException; a null value
                // throws a NullPointerException at getValue.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ZOrder[] result) {
        // Only positions 0 to 3 write result[0] and return true; for example, text normalizing to
        // "front" is position 2 and stores ZOrder.FRONT.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = ZOrder.ABOVE;
                return true;
            case 1:
                result[0] = ZOrder.BEHIND;
                return true;
            case 2:
                result[0] = ZOrder.FRONT;
                return true;
            case 3:
                result[0] = ZOrder.BACK;
                return true;
            default:
                return false;
        }
    }
}
