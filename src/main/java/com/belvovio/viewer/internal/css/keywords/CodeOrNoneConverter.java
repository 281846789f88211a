/*
 * Converts CodeOrNone values to and from the keywords code and none. format is keyed by the
 * getValue code, and tryParse is keyed by the keyword's position after StringHelper normalization.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.CodeOrNone;

class CodeOrNoneConverter extends EnumConverter<CodeOrNone> {

    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "code",
                    "none");

    @Override
    public String format(CodeOrNone value) {
        // A null value throws a NullPointerException at getValue, and any code other than 0 or 1
        // throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "code";
            case 1:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, CodeOrNone[] result) {
        // Text normalizing to "none" is position 1 and stores CodeOrNone.NONE; any other position
        // returns false without touching result.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = CodeOrNone.CODE;
                return true;
            case 1:
                result[0] = CodeOrNone.NONE;
                return true;
            default:
                return false;
        }
    }
}
