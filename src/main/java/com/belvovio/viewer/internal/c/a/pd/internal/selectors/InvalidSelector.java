/*
 * Matches an input element whose pattern attribute is a non-empty regular expression that a
 * non-empty value attribute does not satisfy. Every other case yields false, including a pattern
 * that fails to compile, so this is not the exact opposite of ValidSelector.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;

public class InvalidSelector extends InputPseudoClassSelector {
    public InvalidSelector() {
        super("invalid");
    }

    @Override
    public boolean matches(Element element, String pseudoElement) {
        boolean result;
        // The tag name is compared with comparison mode 5, as in ValidSelector.
        if (StringHelper.equalsWithComparison("input", element.getTagName(), (short) 5)) {
            if (element.hasAttribute("pattern")) {
                String pattern = element.getAttribute("pattern");
                if (StringHelper.isNullOrEmpty(pattern)) {
                    return false;
                }
                if (element.hasAttribute("value")) {
                    String value = element.getAttribute("value");
                    // An empty value is never reported invalid, so the pattern is not run on it.
                    if (StringHelper.isNullOrEmpty(value)) {
                        return false;
                    }
                    try {
                        return !new Regex2(pattern).match(value).isSuccess();
                    } catch (RuntimeException e) {
                        return false;
                    }
                }
                result = false;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
