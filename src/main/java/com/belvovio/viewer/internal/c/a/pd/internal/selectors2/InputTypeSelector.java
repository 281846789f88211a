/*
 * Matches an input element whose type value, converted to a CssKindC, is one of the rule values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.selectors2;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.ConverterRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.kinds.CssKindC;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public class InputTypeSelector extends RuleListNode<CssKindC>
{
    public InputTypeSelector(CssKindC... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // node type 1 is an element node
        if (context.getCurrentNode2().getNodeType() == 1)
        {
            // The null check below lets elements that are not HTMLInputElement fall through to
            // false.
            HTMLInputElement element = TypeHelper.asType(context.getCurrentNode2(), HTMLInputElement.class);

            if (element != null)
            {
                try
                {
                    // The converter is fetched from the registry for CssKindC on every call and
                    // turns the type string into a kind before the lookup.
                    return rules.containsItem(ConverterRegistry.getConverter(CssKindC.class).convert(element.getType()));
                }
                catch (ArgumentException3 ignore)
                {
                    // A type string the converter rejects with ArgumentException3 counts as no
                    // match, rather than ending the walk with an exception.
                    return false;
                }
            }
        }
        return false;
    }
}
