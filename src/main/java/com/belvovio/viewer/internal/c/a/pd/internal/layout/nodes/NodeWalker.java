package com.belvovio.viewer.internal.c.a.pd.internal.layout.nodes;

import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public abstract class NodeWalker extends Specification<WalkContext>
{

	// Methods

	/**
	 * Resolves the node applied to this specification. Returns
	 * <code>null</code>, if it is not possible to resolve the node.
	 *
	 * @param startNode
	 *            The start node.
	 * @param nodeType
	 *            The type of the node.
	 * @return The resolved node.
	 */
	protected FoNode resolveNode(FoNode startNode, int nodeType)
	{
		// Types 82, 91, 90 and 75 resolve to the parent of the start node. Types 77, 78, 79, 66,
		// 72, 71 and 73 resolve to the start node itself. Any other type throws.
		switch (nodeType)
		{
			case 82:
			case 91:
			case 90:
			case 75:
				return stepNodes(startNode, 1);
			case 77:
			case 78:
			case 79:
			case 66:
			case 72:
			case 71:
			case 73:
				return startNode;
			default:
				throw new ArgumentException3("Unknown FO node.", "nodeType");
		}
	}

	private FoNode stepNodes(FoNode n, int steps)
	{
		// With zero steps the start node is returned unchanged.
		for (int i = 0; i < steps; i++)
		{
			n = n.getParent();

			// Stops as soon as the ancestor chain runs out and returns null instead of stepping
			// past the root.
			if (n == null)
			{
				return null;
			}
		}

		return n;
	}

	@Override
	public String toString()
	{
		return ObjectHelper.getType(this).getName();
	}
}
