/*
 * Base for attribute-matching parts that stores a namespace, a name and a value. It also supplies
 * a default toCss, which the subclasses for other operators replace.
 */
package com.belvovio.viewer.internal.css.selectors;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

abstract class AttributeSelector extends BaseSelector implements SimpleSelector {
    private String namespace;
    private String attributeName;
    private String attributeValue;

    /**
     * Subclasses fix some of these arguments, e.g. ClassSelector passes "class" as the name and
     * AttributePresentSelector passes a null value.
     */
    protected AttributeSelector(String namespace, String attributeName, String attributeValue) {
        this.namespace = namespace;
        this.attributeName = attributeName;
        this.attributeValue = attributeValue;
    }

    public String getAttributeName() {
        return this.attributeName;
    }

    public String getAttributeValue() {
        return this.attributeValue;
    }

    @Override
    public String toCss() {
        // A null value means presence only, e.g. "[title]". Otherwise the name and the quoted
        // value are joined with "=", e.g. title "a" gives [title="a"].
        if (this.attributeValue == null) {
            return Strings.concatValues(Character.valueOf('['), this.attributeName, Character.valueOf(']'));
        }
        return Strings.concatValues(Character.valueOf('['), this.attributeName, "=\"", this.attributeValue, "\"]");
    }
}
