/*
 * Maps border-box, padding-box and content-box to and from Interpolation constants. formatValue
 * chooses a keyword by its getValue() number. tryParse normalizes the text, finds its index in the
 * static table and writes the constant into r[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Interpolation;

class BoxSizingConverter extends EnumConverter<Interpolation> {
    /**
     * This list uses the same order as formatValue's numbers, so "content-box" is index 2 when
     * parsed and number 2 when formatted. That order is the reverse of the one
     * BackgroundOriginConverter uses.
     */
    private static final KeywordTable keywords = new KeywordTable("border-box", "padding-box", "content-box");

    @Override
    public String formatValue(Interpolation value) {
        // Numbers outside 0 to 2 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "border-box";
            case 1:
                return "padding-box";
            case 2:
                return "content-box";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Interpolation[] r) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = Interpolation.BorderBox;
                return true;
            case 1:
                r[0] = Interpolation.PaddingBox;
                return true;
            case 2:
                r[0] = Interpolation.ContentBox;
                return true;
            // With no match, this returns false and leaves r[0] untouched.
            default:
                return false;
        }
    }
}
