/*
 * Matches an object element whose type value is one of the rule strings, compared as given without
 * any normalization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLObjectElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class ObjectTypeSelector extends RuleListNode<String>
{
    public ObjectTypeSelector(String... values)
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
            // The null check skips elements that are not HTMLObjectElement instances, so they fall
            // through to false.
            if (value != null)
                return rules.containsItem(value.getType());
        }
        return false;
    }
}
