/*
 * Converts text-transform values to and from keywords. fromKeyword looks up the keyword's position
 * in a lowercase table whose first four entries are alphabetical. toKeyword switches on the
 * numeric code and returns capitalized names for codes 0–3, so formatting code 1 gives
 * 'Uppercase', although 'uppercase' sits at table position 3. parse and format cast and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.shared.layout.css.constants.TextTransformValue;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class TextTransformConverter extends KeywordConverter {
    /**
     * 'full-width' is last, at position 4, and parses to TextTransformValue.FullWidth.
     */
    private static final StringIndexMap textTransformNames = new StringIndexMap("capitalize", "lowercase", "none", "uppercase", "full-width");

    /**
     * Only code 4 returns a lowercase keyword; codes outside 0–4 throw.
     */
    public String toKeyword(TextTransformValue value) {
        switch (value.getValue()) {
            case 0:
                return "Capitalize";
            case 1:
                return "Uppercase";
            case 2:
                return "Lowercase";
            case 3:
                return "None";
            case 4:
                return "full-width";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Returns true for each of the five table entries, writing value[0], and throws for anything
     * else.
     */
    public boolean fromKeyword(String keyword, TextTransformValue[] value) {
        switch (TextTransformConverter.textTransformNames.indexOf(Strings.normalize(keyword))) {
            case 0:
                value[0] = TextTransformValue.Capitalize;
                return true;
            case 1:
                value[0] = TextTransformValue.Lowercase;
                return true;
            case 2:
                value[0] = TextTransformValue.None;
                return true;
            case 3:
                value[0] = TextTransformValue.Uppercase;
                return true;
            case 4:
                value[0] = TextTransformValue.FullWidth;
                return true;
        }
        throw new ArgumentException2("value");
    }

    @Override
    public boolean parse(String keyword, BitFlags[] value) {
        return fromKeyword(keyword, (TextTransformValue[]) value);
    }

    @Override
    public String format(BitFlags value) {
        return toKeyword((TextTransformValue) value);
    }
}
