/*
 * Maps TileMode values to "mix" or "repeat" and back. Code 0 and list position 0 both stand for
 * "mix", and code 1 and position 1 for "repeat".
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.html.engine.internal.values.tiling.TileMode;

class TileModeConverter extends EnumConverter<TileMode> {

    private static final StringIndex keywords = new StringIndex("mix", "repeat");

    @Override
    public String toKeyword(TileMode value) {
        // Codes other than 0 and 1 throw ArgumentException; a null value fails at getValue.
        switch (value.getValue()) {
            case 0:
                return "mix";
            case 1:
                return "repeat";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, TileMode[] result) {

        // A miss on the toLowerInvariant form of keyword returns false and leaves result[0]
        // untouched.
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = TileMode.MIX;
                return true;
            case 1:
                result[0] = TileMode.REPEAT;
                return true;
            default:
                return false;
        }
    }
}
