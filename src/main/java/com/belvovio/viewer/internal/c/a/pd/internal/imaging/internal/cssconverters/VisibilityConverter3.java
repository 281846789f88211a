/*
 * Maps visible and hidden to and from TagListG constants. formatValue turns getValue() 0 or 1 into
 * its keyword. tryParse normalizes the text, looks up its index in the static two-entry table and
 * writes the constant into r[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListG;

class VisibilityConverter3 extends EnumConverter<TagListG> {
    private static final KeywordTable keywords = new KeywordTable("visible", "hidden");

    @Override
    public String formatValue(TagListG value) {
        // Any number other than 0 or 1 throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TagListG[] r) {
        // Index 0 yields Visible and index 1 yields Hidden; any other index falls to the default.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = TagListG.Visible;
                return true;
            case 1:
                r[0] = TagListG.Hidden;
                return true;
            // Returns false and leaves r[0] unchanged.
            default:
                return false;
        }
    }
}
