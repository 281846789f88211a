/*
 * Converts an AnimationSpeed to and from one of three keywords: slow, normal and fast. format
 * turns the value's number into its keyword. tryParse normalizes the input text, looks it up in
 * the shared keyword table and turns the table index back into a constant. The table lists the
 * keywords in the same order as format's cases.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.bundled.libs.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.bundled.libs.ps.internal.css.AnimationSpeed;

class AnimationSpeedConverter extends AbstractKeywordConverter<AnimationSpeed> {

    /**
     * Built once and shared by every instance; tryParse reads only the index it returns.
     */
    private static final FunctionNameTable keywords = new FunctionNameTable("slow", "normal", "fast");

    @Override
    public String format(AnimationSpeed value) {
        // A number outside 0 to 2 falls past the switch to the exception below.
        switch (value.getValue()) {
            case 0:
                return "slow";
            case 1:
                return "normal";
            case 2:
                return "fast";
        }
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, AnimationSpeed[] result) {
        // result is an out-parameter: only its first slot is written, and only on a match. When
        // this returns false, result is left as the caller passed it.
        switch (keywords.indexOf(StringFormatter.normalize(value))) {
            case 0:
                result[0] = AnimationSpeed.SLOW;
                return true;
            case 1:
                result[0] = AnimationSpeed.NORMAL;
                return true;
            case 2:
                result[0] = AnimationSpeed.FAST;
                return true;
        }
        return false;
    }
}
