/*
 * Matches number inputs whose integer value falls below min or above max. Missing or unparsable
 * bounds leave that side open, and a missing or unparsable value is never out of range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

public class OutOfRangeSelector extends InputPseudoClassSelector {
    public OutOfRangeSelector() {
        super("out-of-range");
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
        // Without a value there is nothing that could be out of range.
        if (!element.hasAttribute("value")) {
            return false;
        }
        int value = 0;
        int[] parsedValue = new int[1];
        boolean valueInvalid = !IntParser.tryParse(element.getAttribute("value"), parsedValue);
        int value2 = parsedValue[0];
        // An unparsable value also does not match, the opposite of InRangeSelector.
        if (valueInvalid) {
            return false;
        }
        int min2 = 0;
        if (element.hasAttribute("min")) {
            int[] parsedMin = new int[1];
            boolean minInvalid = !IntParser.tryParse(element.getAttribute("min"), parsedMin);
            min = parsedMin[0];
            if (minInvalid) {
                // An unparsable min acts as no lower bound, so then only max can reject.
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
        // Both tests are strict: value 15 with max 10 matches, while value 10 with max 10 does
        // not.
        if (value2 < min || max < value2) {
            return true;
        }
        return false;
    }
}
