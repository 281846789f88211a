/*
 * Collects the kind-3 items reachable from the reference's first node and returns the ones before
 * the reference. When first yields null the result is empty; when the reference is not among the
 * items it is described, onReferenceNotFound runs and the whole list is returned.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class FrameWalker extends NodeWalker
{
    public FrameWalker(ModelNavigator navigator, boolean strict)
    {
        super(navigator, strict);
    }

    @Override
    public final ArrayList<ListItem> process(ListItem reference)
    {
        ListItem node = first(reference);
    	if (node == null)
            return new ArrayList<ListItem>();

        ArrayList<ListItem> matchedItems =
        	processKind(3, node);

        if (!matchedItems.contains(reference))
        {
            reference.describe();
            onReferenceNotFound();
            return matchedItems;
        }

        return ListUtil.getRange(
        	matchedItems, 0, matchedItems.indexOf(reference));
    }
}
