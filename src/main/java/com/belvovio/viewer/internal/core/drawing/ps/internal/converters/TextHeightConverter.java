/*
 * Converts TextHeight between numeric codes and the keywords auto, font-size, text-size and
 * max-size. The code order in toText and the position order in the keyword table used by tryParse
 * are the same, so "text-size" is 2 on both sides.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextHeight;

@SuppressWarnings("Duplicates")
class TextHeightConverter extends AbstractKeywordConverter<TextHeight> {
    /**
     * Positions here are tryParse's case numbers; entries and cases must move together.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "auto",
            "font-size",
            "text-size",
            "max-size");

    @Override
    public String toText(TextHeight value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "font-size";
            case 2:
                return "text-size";
            case 3:
                return "max-size";
        }
        // Codes beyond 0 to 3 throw.
        throw new ArgumentException("value");
    }

    /**
     * result needs at least one element and is written only on a match.
     */
    @Override
    public boolean tryParse(String text, TextHeight[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextHeight.AUTO;
                return true;
            case 1:
                result[0] = TextHeight.FONT_SIZE;
                return true;
            case 2:
                result[0] = TextHeight.TEXT_SIZE;
                return true;
            case 3:
                result[0] = TextHeight.MAX_SIZE;
                return true;
        }

        // Unmatched text returns false without touching result.
        return false;
    }
}
