package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.platform.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNode2;

/**
 * An iterator that yields the children of a {@link PropertyContext}
 * node whose name equals (case-sensitive) the target name supplied to
 * the constructor.
 *
 * <p>The initial match is resolved eagerly in the constructor.
 * Forward-only.
 */
final class MatchingIterator extends SingleValueIterator<PropertyContext>
{
    private final String targetName;
    private boolean found;
    // next matching node to yield, or null when exhausted
    private PropertyContext current2;

    public MatchingIterator(PropertyContext context, String name)
    {
        targetName = name;
        XmlNode2 node = context.getNode();
        if (node == null)
        {
            found = false;
            current2 = null;
            return;
        }
        current2 = findMatching(node);
        found = current2 != null;
    }

    /**
     * Find first matching context by name across siblings.
     */
    private PropertyContext findMatching(XmlNode2 node)
    {
        if (node == null)
            return null;
        XmlNode2 cur = node;
        for (; cur != null; cur = cur.getNextNode())
        {
            PropertyContext ctx = TypeHelper.coerce(cur, PropertyContext.class);
            if (ctx != null && StringHelper.areEqual(ctx.getName(), targetName))
                return ctx;
        }
        return null;
    }

    public final boolean isFound()
    {
        return found;
    }

    // Makes the pending match current and looks ahead for the next one.
    @Override
    public boolean hasNext()
    {
        if (current2 == null)
            return false;
        setCurrent(current2);
        current2 = findMatching(next().getNextNode());
        return true;
    }
}
