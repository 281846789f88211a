/*
 * Converts OnceOrAlways values to and from the keywords once and always. format is keyed by the
 * getValue code, and tryParse is keyed by the keyword's position after StringHelper normalization.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.OnceOrAlways;

class OnceOrAlwaysConverter extends EnumConverter<OnceOrAlways> {

    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "once",
                    "always");

    @Override
    public String format(OnceOrAlways value) {
        // A null value throws a NullPointerException at getValue, and codes other than 0 and 1
        // throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "once";
            case 1:
                return "always";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, OnceOrAlways[] result) {
        // For example, text normalizing to "always" is position 1 and stores OnceOrAlways.ALWAYS;
        // other positions return false and leave the caller's array unchanged.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = OnceOrAlways.ONCE;
                return true;
            case 1:
                result[0] = OnceOrAlways.ALWAYS;
                return true;
            default:
                return false;
        }
    }
}
