/*
 * Converts TextDecorationStyle between numeric codes and the keywords dashed, dotted, double,
 * solid and wavy. The keyword table is in alphabetical order, so tryParse's position numbers are
 * independent of the codes that toText switches on. For example, code 0 prints "dotted", whereas
 * table position 0 parses to DASHED.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.converters;

import com.belvovio.viewer.internal.core.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.drawing.ps.internal.collections.FunctionNameTable;
import com.belvovio.viewer.internal.core.drawing.ps.internal.css.TextDecorationStyle;

@SuppressWarnings("Duplicates")
class TextDecorationStyleConverter extends AbstractKeywordConverter<TextDecorationStyle> {

    /**
     * tryParse reads positions from this list; "solid", for example, is position 3 and yields
     * SOLID, so the list and those cases must stay in step.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable(
            "dashed",
            "dotted",
            "double",
            "solid",
            "wavy");

    @Override
    public String toText(TextDecorationStyle value) {
        switch (value.getValue()) {
            case 0:
                return "dotted";
            case 1:
                return "dashed";
            case 2:
                return "solid";
            case 3:
                return "double";
            case 4:
                return "wavy";
        }
        // Codes outside 0 to 4 throw, and a null value fails earlier at getValue().
        throw new ArgumentException("value");
    }

    /**
     * Stores the parsed constant in result[0] only on a match, so result must have at least one
     * element.
     */
    @Override
    public boolean tryParse(String text, TextDecorationStyle[] result) {
        switch (keywords.indexOf(StringFormatter.normalize(text))) {
            case 0:
                result[0] = TextDecorationStyle.DASHED;
                return true;
            case 1:
                result[0] = TextDecorationStyle.DOTTED;
                return true;
            case 2:
                result[0] = TextDecorationStyle.DOUBLE;
                return true;
            case 3:
                result[0] = TextDecorationStyle.SOLID;
                return true;
            case 4:
                result[0] = TextDecorationStyle.WAVY;
                return true;
        }

        // Reached for any position without a case, including a failed lookup; result keeps
        // whatever the caller put there.
        return false;
    }
}
