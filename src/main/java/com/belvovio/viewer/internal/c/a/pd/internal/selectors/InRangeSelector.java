/*
 * Matches number inputs whose integer value lies within their min and max attributes, inclusive.
 * Missing or unparsable bounds are treated as unbounded. A missing or unparsable value counts as
 * in range, the reverse of what OutOfRangeSelector does in the same cases.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

public class InRangeSelector extends InputPseudoClassSelector {
    public InRangeSelector() {
        super("in-range");
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        int min;
        int max;
        if (!isApplicable(element)) {
            return false;
        }
        if (!hasAttributeValue(element, "type", "number")) {
            return false;
        }
        // With no value attribute there is nothing to compare, so the element is taken as in
        // range.
        if (!element.hasAttribute("value")) {
            return true;
        }
        int value = 0;
        int[] parsedValue = new int[1];
        boolean valueInvalid = !IntParser.tryParse(element.getAttribute("value"), parsedValue);
        int value2 = parsedValue[0];
        // A value that does not parse as an integer also counts as in range.
        if (valueInvalid) {
            return true;
        }
        int min2 = 0;
        if (element.hasAttribute("min")) {
            int[] parsedMin = new int[1];
            boolean minInvalid = !IntParser.tryParse(element.getAttribute("min"), parsedMin);
            min = parsedMin[0];
            if (minInvalid) {
                // An unparsable min removes the lower bound, just as an absent one does.
                min = Integer.MIN_VALUE;
            }
        } else {
            min = Integer.MIN_VALUE;
        }
        if (element.hasAttribute("max")) {
            int[] parsedMax = new int[1];
            boolean maxInvalid = !IntParser.tryParse(element.getAttribute("max"), parsedMax);
            max = parsedMax[0];
            if (maxInvalid) {
                max = Integer.MAX_VALUE;
            }
        } else {
            max = Integer.MAX_VALUE;
        }
        // Both ends are inclusive: value 10 with min 10 and max 20 matches, while value 5 with min
        // 10 does not.
        if (min <= value2 && value2 <= max) {
            return true;
        }
        return false;
    }
}
