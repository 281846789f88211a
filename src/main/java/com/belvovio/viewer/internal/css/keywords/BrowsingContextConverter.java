/*
 * Maps BrowsingContext values to and from five keywords: current, root, parent, new and modal.
 * format takes the getValue code to its keyword, and tryParse normalizes the text, finds its
 * position in KEYWORDS and stores the matching constant in the caller's one-element array.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.BrowsingContext;

class BrowsingContextConverter extends EnumConverter<BrowsingContext> {

    /**
     * tryParse's cases 0 to 4 are these positions, so a new keyword needs both a list entry and a
     * case for its position.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "current",
                    "root",
                    "parent",
                    "new",
                    "modal");

    @Override
    public String format(BrowsingContext value) {
        switch (value.getValue()) {
            case 0:
                return "current";
            case 1:
                return "root";
            case 2:
                return "parent";
            case 3:
                return "new";
            case 4:
                return "modal";
            default:
                // Only codes 0 to 4 have a keyword, and any other code ends here with an exception
                // naming the value argument.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, BrowsingContext[] result) {
        // result[0] is set only on a match, and the array needs at least one slot; for example,
        // text normalizing to "modal" is position 4 and stores BrowsingContext.MODAL.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = BrowsingContext.CURRENT;
                return true;
            case 1:
                result[0] = BrowsingContext.ROOT;
                return true;
            case 2:
                result[0] = BrowsingContext.PARENT;
                return true;
            case 3:
                result[0] = BrowsingContext.NEW;
                return true;
            case 4:
                result[0] = BrowsingContext.MODAL;
                return true;
            default:
                return false;
        }
    }
}
