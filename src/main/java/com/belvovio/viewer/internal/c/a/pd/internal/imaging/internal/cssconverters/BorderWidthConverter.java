/*
 * Maps thin, medium and thick to and from ScanMode constants. formatValue picks a keyword by its
 * getValue() number. tryParse normalizes the text, looks up its index in the static table and
 * writes the constant into r[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.ScanMode;

class BorderWidthConverter extends EnumConverter<ScanMode> {
    /**
     * This list is alphabetical, unlike formatValue's numbering: index 0 here is "medium", while
     * number 0 formats as "thin".
     */
    private static final KeywordTable keywords = new KeywordTable("medium", "thick", "thin");

    @Override
    public String formatValue(ScanMode value) {
        // Numbers other than 0, 1 and 2 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "thin";
            case 1:
                return "medium";
            case 2:
                return "thick";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ScanMode[] r) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = ScanMode.Medium;
                return true;
            case 1:
                r[0] = ScanMode.Thick;
                return true;
            case 2:
                r[0] = ScanMode.Thin;
                return true;
            default:
                // Any other index returns false and leaves r[0] unchanged.
                return false;
        }
    }
}
