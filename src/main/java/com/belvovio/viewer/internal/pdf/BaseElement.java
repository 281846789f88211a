/*
 * Abstract base for elements named by their tag: getName59 returns the tag name, and
 * createInstance hands off to the subclass's newInstance factory.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.Node3;

abstract class BaseElement extends PropertyContainer {
    @Override
    public String getName59() {
        return getTagName();
    }

    /**
     * Elements tagged xfa or template keep their current name, while any other tag takes its name
     * from the parsed node.
     */
    void applyData(ParseContext renderContext, Node3 node) {
        if (!"xfa".equals(getTagName()) && !"template".equals(getTagName()))
            setName(node.getName());
    }

    protected BaseElement() {
    }

    abstract BaseElement newInstance();

    abstract String getTagName();

    @Override
    public PropertyContainer createInstance() {
        return newInstance();
    }

}
