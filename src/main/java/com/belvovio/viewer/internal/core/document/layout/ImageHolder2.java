/*
 * Keeps a list of NodeHandler objects and forwards each call to all of them in insertion order.
 * The list is null until the first add and goes back to null once remove empties it, so every
 * forwarding method returns early when it is null.
 */
package com.belvovio.viewer.internal.core.document.layout;

import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;

import java.util.ArrayList;

final class ImageHolder2
{
	final void add(NodeHandler handler)
	{
		if (isEmpty()) {
			items = new ArrayList<>();
		}
		ListUtil.add(items, handler);
	}

	final void remove(NodeHandler handler)
	{
		if (isEmpty()) {
			return;
		}
		items.remove(handler);
		if (items.size() == 0) {
			items = null;
		}
	}

	final void visitIndex(int index) throws Exception
	{
		if (isEmpty()) {
			return;
		}

		for (NodeHandler handler : items) {
			handler.visitIndex(index);
		}
	}

	final ResolvedRef resolveNode(AttributeNode node, boolean substitute) throws Exception
	{
		if (isEmpty()) {
			return null;
		}

		// Handlers run as a chain. Index 0 passes the returned node on to the next handler, 1 or 2
		// stops and returns that result, and any other index throws; if every handler returns 0,
		// the last result is returned.
		ResolvedRef result = null;
		for (NodeHandler handler : items) {
			result = handler.resolveNode(node, substitute);
			switch (result.getIndex()) {
				case 1:
				case 2:
					return result;

				case 0:
					node = result.getNode();
					break;

				default:
					throw new IllegalStateException();
			}
		}
		return result;
	}

	final void applyTo(LayoutFragment frag, int start)
	{
		if (isEmpty()) {
			return;
		}

		for (NodeHandler handler : items) {
			handler.applyTo(frag, start);
		}
	}

	final boolean isEmpty()
	{
		if (items == null) {
			return true;
		}

		return false;
	}

	private ArrayList<NodeHandler> items;
}
