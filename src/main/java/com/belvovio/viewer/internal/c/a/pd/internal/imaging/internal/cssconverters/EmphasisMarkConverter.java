/*
 * Translates EmphasisMark values to and from eight CSS keywords for EnumConverter. format keys on
 * the number from getValue(), while tryParse keys on where the normalized text sits in an
 * alphabetically ordered keyword table, so the two sides use separate numberings. For example,
 * "none" is table index 4 and parses to NONE, while format emits "none" for value 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.EmphasisMark;

class EmphasisMarkConverter extends EnumConverter<EmphasisMark> {
    /**
     * Entries are in alphabetical order, not value order, and the case labels in tryParse must
     * follow any change to this order.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "circle",
            "dot",
            "double-circle",
            "filled",
            "none",
            "open",
            "sesame",
            "triangle"
    );

    @Override
    public String format(EmphasisMark value) {
        // Values 0 to 7 each have one keyword, and any other number reaches the throw below.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "filled";
            case 2:
                return "open";
            case 3:
                return "dot";
            case 4:
                return "circle";
            case 5:
                return "double-circle";
            case 6:
                return "triangle";
            case 7:
                return "sesame";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, EmphasisMark[] result) {
        // Parsing succeeds only when the normalized text is one of the eight listed keywords, and
        // the matching constant is stored in result[0].
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = EmphasisMark.CIRCLE;
                return true;
            case 1:
                result[0] = EmphasisMark.DOT;
                return true;
            case 2:
                result[0] = EmphasisMark.DOUBLE_CIRCLE;
                return true;
            case 3:
                result[0] = EmphasisMark.FILLED;
                return true;
            case 4:
                result[0] = EmphasisMark.NONE;
                return true;
            case 5:
                result[0] = EmphasisMark.OPEN;
                return true;
            case 6:
                result[0] = EmphasisMark.SESAME;
                return true;
            case 7:
                result[0] = EmphasisMark.TRIANGLE;
                return true;
        }
        // A failed parse leaves result[0] unchanged, so callers must check the return value before
        // reading it.
        return false;
    }
}
