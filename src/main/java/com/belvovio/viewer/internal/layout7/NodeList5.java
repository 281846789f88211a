/*
 * Holds a list of Paragraph2 nodes. getNode reads the backing ArrayList directly, so an index
 * outside 0 to getNodeCount() minus one throws.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class NodeList5
{
	public NodeList5()
	{
		nodes = new ArrayList<Paragraph2>();
	}

	final void addNode(Paragraph2 node)
	{
		ListUtil.add(nodes, (Object)node);
	}

	final void clearNodes()
	{
		nodes.clear();
	}

	final int getNodeCount()
	{
		return nodes.size();
	}

	public final Paragraph2 getNode(int index)
	{
		return nodes.get(index);
	}

	private ArrayList<Paragraph2> nodes;
}
