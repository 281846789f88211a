/*
 * Matches an object element whose data value, after PathUtils2.normalize, is one of the rule
 * strings; non-element nodes and elements of other types never match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class ObjectDataSelector extends RuleListNode<String>
{
    public ObjectDataSelector(String... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // node type 1 is an element node
        if (context.getCurrentNode2().getNodeType() == 1)
        {
            HTMLObjectElement value = TypeHelper.asType(context.getCurrentNode2(), HTMLObjectElement.class);
            // The data value is normalized before the lookup, so the rule strings are compared
            // against the normalized form, not the raw value.
            if (value != null)
                return rules.containsItem(PathUtils2.normalize(value.getData()));
        }
        return false;
    }
}
