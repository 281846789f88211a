/*
 * Defines the picture element, which stores its node's text as a value and copies that value when
 * cloned.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;

class Picture extends ContentElement2 {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Object deepClone() {

        // The value is copied explicitly after the base clone so that the clone keeps the same
        // string.
        Picture g = (Picture) super.deepClone();
        g.value = this.value;
        return g;
    }

    @Override
    void bindAttributes(ParseContext renderContext, Node3 node) {
        // The value is taken before the base binding runs, and empty text becomes null.
        this.value = renderContext.getNonEmptyText(node);
        super.bindAttributes(renderContext, node);
    }

    @Override
    ContentElement2 newElement() {
        return new Picture();
    }

    static String getElementName11() {
        return "picture";
    }

    @Override
    String getElementName() {
        return getElementName11();
    }

}
