/*
 * Base for pseudo-classes that apply only to form controls. It checks an element name, ignoring
 * case, against a fixed list of ten form element names. It also offers a helper that tests whether
 * an attribute exists and holds an expected value. Subclasses such as EnabledPseudoClass first
 * call isFormElement, then read attributes whose names come from FormInputAttributes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The <b>FormPseudoClass</b> abstract base class for pseudo class for HTML5 form elements.
 */
abstract class FormPseudoClass extends PseudoSelector {
    protected FormPseudoClass(String name) {
        super(name);
    }

    protected static boolean isFormElement(Element2 element) {
        // The name is lowered inside isFormElement, so "INPUT" and "input" both count as form
        // elements.
        return FormElements.FormElementNames.isFormElement(element.getElementName());
    }

    /**
     * Returns true if specified attribute has expected value otherwise false.
     */
    protected static boolean matchesAttribute(Element2 element, String attributeName, String attributeValue) {
        // A missing attribute fails even when an empty value is expected.
        if (!element.hasAttribute(attributeName)) {
            return false;
        }

        String value = element.getAttribute(attributeName);
        // An empty or null expected value means the attribute must be present but empty. For
        // example, expecting "" matches checked="" but not checked="checked".
        if (StringUtils.isNullOrEmpty(attributeValue)) {
            return StringUtils.isNullOrEmpty(value);
        }

        // Otherwise the values are compared with StringUtils.compare mode 5, the same mode
        // EnabledPseudoClass uses for the disabled attribute.
        return StringUtils.compare(attributeValue, value, (short) 5);
    }

    /**
     * Supported HTML5 elements for form pseudo classes.
     */
    protected static class FormElements {
        public static final class FormElementNames {
            public static final String FORM = "form";
            public static final String INPUT = "input";
            public static final String TEXTAREA = "textarea";
            public static final String LABEL = "label";
            public static final String FIELDSET = "fieldset";
            public static final String LEGEND = "legend";
            public static final String SELECT = "select";
            public static final String OPTGROUP = "optgroup";
            public static final String OPTION = "option";
            public static final String BUTTON = "button";

            /**
             * Private constructor, since the class only holds constants and one static check.
             */
            private FormElementNames() {
            }

            public static boolean isFormElement(String name) {
                // Lowering first makes the equality tests against the lower-case constants ignore
                // case.
                String loweredName = StringUtils.toLowerCase(name);
                return FORM.equals(loweredName) ||
                        INPUT.equals(loweredName) ||
                        TEXTAREA.equals(loweredName) ||
                        LABEL.equals(loweredName) ||
                        FIELDSET.equals(loweredName) ||
                        LEGEND.equals(loweredName) ||
                        SELECT.equals(loweredName) ||
                        OPTGROUP.equals(loweredName) ||
                        OPTION.equals(loweredName) ||
                        BUTTON.equals(loweredName);
            }
        }
    }

    /**
     * Supported HTML5 attributes for form elements.
     */
    protected static final class FormInputAttributes {
        /**
         * Holds attribute values, while the outer class holds attribute names. DISABLED appears in
         * both with the same text.
         */
        public static final class InputTypeValues {

            public static final String DISABLED = "disabled";
            public static final String ENABLED = "enabled";
            public static final String CHECKED = "checked";
            public static final String CHECKBOX = "checkbox";
            public static final String RADIO = "radio";
            public static final String NUMBER = "number";

            private InputTypeValues() {
            }
        }

        /**
         * Attribute names read by form pseudo-classes. For example, EnabledPseudoClass reads
         * DISABLED.
         */
        public static final String DISABLED = "disabled";
        public static final String CHECKED = "checked";
        public static final String TYPE = "type";
        public static final String PATTERN = "pattern";
        public static final String VALUE = "value";
        public static final String REQUIRED = "required";
        public static final String MIN = "min";
        public static final String MAX = "max";
        public static final String READONLY = "readonly";
        public static final String DIR = "dir";
        public static final String INDETERMINATE = "indeterminate";

        private FormInputAttributes() {
        }
    }
}
