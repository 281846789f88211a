/*
 * Queues nodes and later writes them all in the order added, sending each by its node type to the
 * node writer's start or end visit or to the document writer, then empties the queue.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class NodeBuffer
{
	private DocumentWriter document;
	private AbstractNodeWriter writer;
	private ArrayList<Node2> nodes = new ArrayList<Node2>();

	NodeBuffer(DocumentWriter document, AbstractNodeWriter writer)
	{
		this.document = document;
		this.writer = writer;
	}

	final void addNode(Node2 node)
	{
		ListUtil.addItem(nodes, node);
	}

	final void flushNodes() throws Exception
	{
		Iterator<Node2> iterator = nodes.iterator();
		while (iterator.hasNext())
		{
			Node2 node = iterator.next();
			switch (node.getNodeType())
			{
				// Types 10 and 9 go to visitEnd and visitStart, 34 and 33 to the document writer;
				// any other type throws before the queue is cleared, so the queue keeps its nodes.
				case 10:
					writer.visitEnd((SmartArtNode)node);
					break;
				case 9:
					writer.visitStart((NamedNode)node);
					break;
				case 34:
					document.write((ParagraphNode)node);
					break;
				case 33:
					document.write((BookmarkStart)node);
					break;
				default:
					throw new IllegalStateException("Unexpected node type.");
			}
		}

		nodes.clear();
	}
}
