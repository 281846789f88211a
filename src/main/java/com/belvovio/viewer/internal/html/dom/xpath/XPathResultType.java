/*
 * Integer codes for the XPath result types a caller can request, from Any (0) to FirstOrderedNode
 * (9). They are registered with EnumBase under matching names and values.
 */
package com.belvovio.viewer.internal.html.dom.xpath;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class XPathResultType extends EnumBase {
    /**
     * Asks XPathResultImpl to derive the type from the expression's return type instead of forcing
     * one.
     */
    public static final int Any = 0;
    public static final int Number = 1;
    public static final int String = 2;
    public static final int Boolean = 3;
    public static final int UnorderedNodeIterator = 4;
    public static final int OrderedNodeIterator = 5;
    public static final int UnorderedNodeSnapshot = 6;
    public static final int OrderedNodeSnapshot = 7;
    public static final int AnyUnorderedNode = 8;
    public static final int FirstOrderedNode = 9;

    private XPathResultType() {
    }

    static {
        // The names and numbers registered here must stay in step with the constants above, since
        // both describe the same codes.
        EnumBase.register(new EnumBase.EnumBuilder(XPathResultType.class, Integer.class) {{
            addValue("Any", 0L);
            addValue("Number", 1L);
            addValue("String", 2L);
            addValue("Boolean", 3L);
            addValue("UnorderedNodeIterator", 4L);
            addValue("OrderedNodeIterator", 5L);
            addValue("UnorderedNodeSnapshot", 6L);
            addValue("OrderedNodeSnapshot", 7L);
            addValue("AnyUnorderedNode", 8L);
            addValue("FirstOrderedNode", 9L);
        }});
    }
}
