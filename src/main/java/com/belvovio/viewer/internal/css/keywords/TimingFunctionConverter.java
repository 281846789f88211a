/*
 * Converts transition timing-function keywords to TransitionTimingFunction values and back.
 * tryParse lowercases the text, looks up its index in the six-entry keyword list and stores the
 * constant for that index in values[0]. format switches on the integer code and returns the
 * keyword, throwing ArgumentException for codes outside 0 to 5. Only the bare keywords in the list
 * are recognised, so a change to the set must touch the list and both switches.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.TransitionTimingFunction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TimingFunctionConverter extends EnumConverter<TransitionTimingFunction> {
    /**
     * Entry order equals both the tryParse cases and the format codes: "ease-in-out" is entry 4,
     * parses to EASE_IN_OUT and is printed for code 4.
     */
    private static final StringIndex timingFunctionKeywords = new StringIndex("linear", "ease", "ease-in", "ease-out", "ease-in-out", "cubic-bezier");

    @Override
    public String format(TransitionTimingFunction value) {
        switch (value.getValue()) {
            case 0:
                return "linear";
            case 1:
                return "ease";
            case 2:
                return "ease-in";
            case 3:
                return "ease-out";
            case 4:
                return "ease-in-out";
            case 5:
                return "cubic-bezier";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TransitionTimingFunction[] values) {
        // "Ease-In" lowercases to "ease-in" at index 2, giving EASE_IN. An unmatched string
        // returns false and writes nothing.
        switch (timingFunctionKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = TransitionTimingFunction.LINEAR;
                return true;
            case 1:
                values[0] = TransitionTimingFunction.EASE;
                return true;
            case 2:
                values[0] = TransitionTimingFunction.EASE_IN;
                return true;
            case 3:
                values[0] = TransitionTimingFunction.EASE_OUT;
                return true;
            case 4:
                values[0] = TransitionTimingFunction.EASE_IN_OUT;
                return true;
            case 5:
                values[0] = TransitionTimingFunction.CUBIC_BEZIER;
                return true;
            default:
                return false;
        }
    }
}
