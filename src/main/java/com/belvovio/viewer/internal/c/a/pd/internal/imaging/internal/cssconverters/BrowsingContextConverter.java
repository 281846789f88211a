/*
 * Converts BrowsingContext values to and from five keywords: current, root, parent, new and modal.
 * format switches on getValue() and returns the keyword for codes 0 to 4. tryParse normalizes the
 * text with StringUtils.normalize, looks it up in KEYWORDS and writes the matching constant into
 * result[0]. The table lists the keywords in the same order as format's codes, so code 3 gives
 * "new" and the fourth entry parses to New.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.BrowsingContext;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class BrowsingContextConverter
        extends StrokeStyle2<BrowsingContext> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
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
                // Codes other than 0 to 4 throw ArgumentException, and a null value throws
                // NullPointerException at getValue() first.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, BrowsingContext[] result) {
        // result must have at least one slot, since every match writes result[0] before returning
        // true.
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = BrowsingContext.Current;
                return true;
            case 1:
                result[0] = BrowsingContext.Root;
                return true;
            case 2:
                result[0] = BrowsingContext.Parent;
                return true;
            case 3:
                result[0] = BrowsingContext.New;
                return true;
            case 4:
                result[0] = BrowsingContext.Modal;
                return true;
            default:
                return false;

        }
    }
}
