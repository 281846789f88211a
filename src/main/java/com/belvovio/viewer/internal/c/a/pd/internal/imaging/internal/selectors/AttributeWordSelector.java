package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * The AttributeWordSelector implements element with a attr_name attribute whose
 * value is a space-separated list of words, one of which is exactly value.
 */
class AttributeWordSelector extends AttributeSelector {
    /**
     * Initializes a new instance of the AttributeWordSelector class.
     *
     * @param namespace Namespace
     * @param name      Attribute name
     * @param value     Attribute value should be the word
     */
    public AttributeWordSelector(String namespace, String name, String value) {
        super(namespace, name, value);
    }

    @Override
    public String toSelectorString() {
        return StringUtils.concat('[', getName(), "~=\"", getValue(), "\"]");
    }

    @Override
    public boolean matches(Element2 element, String pseudoElementName) {
        // A value that is empty or contains a space never matches, because the split words never
        // contain a space.
        if (StringUtils.isNullOrEmpty(getValue()) ||
                StringUtils.indexOf(getValue(), ' ') != -1) {
            return false;
        }

        if (!hasAttribute(element)){
            return false;
        }

        // Split on spaces, dropping empty entries.
        String[] words =
                StringUtils.split(getAttributeValue(element), new char[]{' '}, (short) 1);
        for (String word : words) {
            // Each word is compared exactly, so the value "bc" does not match the word "abc".
            if (StringUtils.equals(word, getValue())) {
                return true;
            }
        }

        return false;
    }
}
