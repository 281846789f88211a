/*
 * Matches when the walk context's layout context contains any of the integer ids in the rule list,
 * scanning them in order and stopping at the first id found.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ids;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

import java.util.Iterator;

public class IdSetSelector extends RuleListNode<Integer>
{
    public IdSetSelector(Integer... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        // Without a layout context nothing can match, so the rule list is not scanned at all.
        if (context.getLayoutContext() == null)
            return false;

        Iterator iterator = rules.iterator();
        try
        {
            while (iterator.hasNext())
            {
                int id = TypeHelper.castTo(iterator.next(), int.class).intValue();
                if (context.getLayoutContext().contains(id))
                    return true;
            }
        }
        finally
        {
            // Disposes a Disposable iterator whether the loop returned early or finished.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }

        return false;
    }
}
