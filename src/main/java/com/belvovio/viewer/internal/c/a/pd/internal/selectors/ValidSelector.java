/*
 * Matches an input element with a non-empty pattern attribute whose value is absent, empty, or
 * accepted by that pattern. An input without a usable pattern never matches.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

public class ValidSelector extends InputPseudoClassSelector {
    public ValidSelector() {
        super("valid");
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        if (!StringHelper.equalsWithComparison("input", element.getTagName(), (short) 5)) {
            return false;
        }
        if (!element.hasAttribute("pattern")) {
            return false;
        }
        String pattern = element.getAttribute("pattern");
        if (StringHelper.isNullOrEmpty(pattern)) {
            return false;
        }
        // A missing or empty value is treated as valid without running the pattern.
        if (!element.hasAttribute("value")) {
            return true;
        }
        String value = element.getAttribute("value");
        if (StringHelper.isNullOrEmpty(value)) {
            return true;
        }
        try {
            return new Regex2(pattern).match(value).isSuccess();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
