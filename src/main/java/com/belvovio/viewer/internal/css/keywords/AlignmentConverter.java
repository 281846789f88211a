/*
 * Maps Alignment values to and from the keywords start, end, center and stretch. format picks a
 * keyword from the numeric code returned by getValue. tryParse runs the text through
 * StringHelper.normalize, looks up its position in KEYWORDS and writes the matching constant into
 * the caller's one-element array.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.Alignment;

class AlignmentConverter extends EnumConverter<Alignment> {

    /**
     * tryParse's case numbers are positions in this list, so reordering or inserting a word
     * changes which constant each keyword yields.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "start",
                    "end",
                    "center",
                    "stretch");

    @Override
    public String format(Alignment value) {
        switch (value.getValue()) {
            case 0:
                return "start";
            case 1:
                return "end";
            case 2:
                return "center";
            case 3:
                return "stretch";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Alignment[] result) {
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = Alignment.START;
                return true;
            case 1:
                result[0] = Alignment.END;
                return true;
            case 2:
                result[0] = Alignment.CENTER;
                return true;
            case 3:
                result[0] = Alignment.STRETCH;
                return true;
            default:
                return false;
        }
    }
}
