/*
 * Represents a charset at-rule whose label quotes the stored charset name.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.css.style.values.NamedNode;
import com.belvovio.viewer.internal.css.style.values.Node2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class CharsetRule extends AbstractCssRule implements NamedNode {
    /**
     * Starts empty rather than null, so calling getLabel before setName yields an empty quoted
     * name.
     */
    private String charset = Strings.EMPTY;

    public CharsetRule(Stylesheet stylesheet, Node2 node) {
        super(stylesheet, node, (short) 2);
    }

    @Override
    public String getLabel() {
        return Strings.format("@charset \"{0}\";", new Object[]{charset});
    }

    @Override
    public void setValue(String value) {
        throw new NotImplementedException2();
    }

    /**
     * The charset name arrives through setName, which replaces any earlier value.
     */
    @Override
    public void setName(String value) {
        charset = value;
    }
}
