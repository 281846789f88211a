package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>EnabledPseudoClass</b> implements :enabled pseudo class.
 * This pseudo-class represents a form element whose "disabled" attribute is absent or not set to "disabled".
 */
class EnabledPseudoClass extends FormPseudoClass {
    /**
     * Matches only form elements. An element without "disabled" is enabled.
     */
    public EnabledPseudoClass() {
        super("enabled");
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        if (!isFormElement(element)){
            return false;
        }

        if (!element.hasAttribute(FormInputAttributes.DISABLED)){
            return true;
        } else {
            // An element stays enabled when its "disabled" value does not compare equal to
            // "disabled". For example, `disabled=""` still counts as enabled.
            return !StringUtils.compare(
                    FormInputAttributes.DISABLED,
                    element.getAttribute(FormInputAttributes.DISABLED),
                    (short) 5);
        }
    }
}
