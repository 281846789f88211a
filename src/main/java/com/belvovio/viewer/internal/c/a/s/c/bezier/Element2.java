/*
 * Base of every node in the element tree: it holds a name that starts at StringUtil.DEFAULT_FONT,
 * a parent link, and an attributes object that it builds once and hands a reference to itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class Element2 {
    private String name = StringUtil.DEFAULT_FONT;
    private Element2 parent;
    private ElementAttributes attributes = new ElementAttributes(this);

    protected Element2() {
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final Element2 getParent() {
        return parent;
    }

    /**
     * Only stores the link; it neither adds this element to the parent's children nor removes it
     * from an earlier parent.
     */
    public final void setParent(Element2 value) {
        parent = value;
    }
}
