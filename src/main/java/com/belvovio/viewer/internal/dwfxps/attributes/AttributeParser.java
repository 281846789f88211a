package com.belvovio.viewer.internal.dwfxps.attributes;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.dwfxps.values.ParsedValue;

/**
 * Base class for the XPS Schema attribute parser meta-data.
 */
public abstract class AttributeParser {
    /**
     * Cached after the first successful parse, so later calls return it whatever node is passed.
     */
    private ParsedValue value;

    /**
     * Attribute name.
     */
    public abstract String getName();

    /**
     * Get parsed value for this attribute. If current attribute does not exists in the given node, then method returns null.
     *
     * @param node  Node for checking this attribute inside.
     */
    public final ParsedValue getValue(Element2 node) {
        // While nothing is cached, every call parses again, so an absent or invalid attribute is
        // rechecked each time.
        if (this.value == null)
        {
            parseNode(node);
        }
        return this.value;
    }

    /**
     * Implementations must return true only when value[0] holds the parsed result.
     */
    abstract boolean tryParse(String svalue, ParsedValue[] value);

    private void parseNode(Element2 node)
    {
        // A null node or a missing attribute leaves the cache empty, and getValue returns null.
        if (node == null)
        {
            return;
        }
        if (!node.hasAttribute(getName()))
        {
            return;
        }

        ParsedValue[] referencedValue = new ParsedValue[]{null};
        final boolean result = tryParse(node.getAttribute(getName()), referencedValue);
        ParsedValue value = referencedValue[0];
        //Only a successfully parsed value is stored.
        if (result)
        {
            this.value = value;
        }
    }
}
