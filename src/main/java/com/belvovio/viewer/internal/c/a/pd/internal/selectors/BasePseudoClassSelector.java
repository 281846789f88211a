/*
 * Base class for pseudo-class selectors that need tag and attribute checks: it passes the
 * pseudo-class name up to PseudoClassSelector and gives subclasses static helpers. isFormElement
 * hands the tag name to Tags.FormTags, which lowercases it before comparing it with the form tag
 * constants. attributeMatches reads an attribute by name and compares it with an expected value.
 * Tags and Attributes hold the string constants these checks use, so every subclass compares
 * against one set of names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

/**
 * Base pseudo class selector.
 */
public abstract class BasePseudoClassSelector extends PseudoClassSelector {
    /**
     * Creates base pseudo class selector instance.
     *
     * @param name Name of pseudo class.
     */
    protected BasePseudoClassSelector(String name) {
        super(name);
    }

    /**
     * The raw tag name is passed on and lowercased inside FormTags.isFormElement, so "INPUT" and
     * "input" give the same answer.
     */
    protected static boolean isFormElement(Element element) {
        return Tags.FormTags.isFormElement(element.getTagName());
    }

    /**
     * Presence is checked first, so a missing attribute gives false even when value is empty. A
     * null or empty value asks for an attribute that is present but empty: disabled="" passes
     * attributeMatches(e, "disabled", "") and disabled="disabled" does not. Any other value is
     * compared with StringExtensions.equals in comparison mode 5; for example, type="checkbox"
     * against "checkbox" gives true.
     */
    protected static boolean attributeMatches(Element element, String attributeName, String value) {
        if (!element.hasAttribute(attributeName))
            return false;
        String attr = element.getAttribute(attributeName);
        if (value == null || value.length() == 0)
            return attr == null || attr.length() == 0;
        return StringExtensions.equals(value, attr, (short) 5);
    }

    protected static class Tags {
        public static class FormTags {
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
             * isControl leaves out form, label and legend, which isFormElement accepts, so seven
             * of the ten tag constants count as controls.
             */
            public static boolean isControl(String tagName) {
                tagName = StringExtensions.toLowerInvariant(tagName);
                return INPUT.equals(tagName) || TEXTAREA.equals(tagName) ||
                        FIELDSET.equals(tagName) || SELECT.equals(tagName) ||
                        OPTGROUP.equals(tagName) || OPTION.equals(tagName) ||
                        BUTTON.equals(tagName);
            }

            public static boolean isFormElement(String tagName) {
                tagName = StringExtensions.toLowerInvariant(tagName);
                return FORM.equals(tagName) || INPUT.equals(tagName) || TEXTAREA.equals(tagName) ||
                        LABEL.equals(tagName) || FIELDSET.equals(tagName) || LEGEND.equals(tagName) ||
                        SELECT.equals(tagName) || OPTGROUP.equals(tagName) || OPTION.equals(tagName) ||
                        BUTTON.equals(tagName);
            }
        }
    }

    protected static class Attributes {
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

        public static class InputValues {
            public static final String DISABLED = "disabled";
            public static final String ENABLED = "enabled";
            public static final String CHECKED = "checked";
            public static final String CHECKBOX = "checkbox";
            public static final String RADIO = "radio";
            public static final String NUMBER = "number";
        }
    }
}
