/*
 * Matches when any integer in the rule list resolves, through the walk context's metrics, to a
 * node whose own id equals that integer. The ids are tried in list order and the scan stops at the
 * first hit; an empty list or no resolvable id gives false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ids;

import com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes.RuleListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.NodeInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

import java.util.Iterator;

public class IdLookupSelector extends RuleListNode<Integer>
{
    public IdLookupSelector(Integer... values)
    {
        super(values);
    }

    @Override
    public boolean matches(WalkContext context)
    {
        Iterator iterator = rules.iterator();
        try
        {
            while (iterator.hasNext())
            {
                int id = TypeHelper.castTo(iterator.next(), int.class).intValue();
                NodeInfo nodeInfo = resolveNode(context.getMetrics(), id);
                // resolveNode may give null or a node with a different id; both count as a miss
                // and the loop moves on to the next id.
                if (nodeInfo != null && nodeInfo.getId() == id)
                    return true;
            }
        }
        finally
        {
            // Runs on both the early return and the normal end of the loop, disposing the iterator
            // only when it implements Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        return false;
    }
}
