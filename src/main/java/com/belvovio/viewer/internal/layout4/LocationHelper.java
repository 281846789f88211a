/*
 * Computes a layout node's position: start at the parent's left and top margins, move down past
 * the outer heights of all previous siblings, then shift right for centered or right alignment
 * within the parent's inner width. Nodes whose parent is a Page2 are placed instead at their own
 * margins plus the parent's, with no sibling stacking.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

class LocationHelper {
	public static FloatPoint computeOffset(LayoutNode node) {
		FloatPoint offsetWithMargins = FloatPoint.ORIGIN.copy();
		if (node.getInternalParentNode() != null) {
			Margins parentMargin = node.getInternalParentNode().getMargins();
			offsetWithMargins = new FloatPoint(parentMargin.getLeft(), parentMargin.getTop());
		}
		// Stack the node below all of its previous siblings
		LayoutNode siblingIterator = node;
		// Example: a top margin of 10 and two earlier siblings of heights 20 and 30 give y = 60.
		while ((siblingIterator = siblingIterator.getInternalPreviousSibling()) != null) {
			offsetWithMargins.setY(offsetWithMargins.getY() + siblingIterator.getOuterSize().getHeight());
		}

		// A parent inner width of zero skips alignment. Otherwise alignment 1 centers and 2
		// right-aligns, and the shift is clamped at 0, so a node wider than its parent stays at
		// the left margin; 0 and any other value add nothing.
		if (node.getInternalParentNode() != null
				&& !SingleUtils.equals(node.getInternalParentNode().getInnerSize().getWidth(), 0.0f))
		{
			switch (node.getAlignment()) {
			case 0:
				break;
			case 1:
				offsetWithMargins.setX(offsetWithMargins.getX()
						+ Math.max(0,
								(node.getInternalParentNode().getInnerSize().getWidth() - node.getInnerSize().getWidth())
										/ 2));
				break;
			case 2:
				offsetWithMargins.setX(offsetWithMargins.getX() + Math.max(0,
						node.getInternalParentNode().getInnerSize().getWidth() - node.getInnerSize().getWidth()));
				break;
			}
		}

		return offsetWithMargins;
	}

	public static <T extends LayoutNode & CompositeNode> FloatPoint computeOffsetInParent(T node)
	{
		if (node.getParentNode() != null && TypeCast.isInstance(node.getParentNode(), Page2.class)) {
			Margins parentMargin = node.getInternalParentNode().getMargins();
			return new FloatPoint(node.getMarginLeft() + parentMargin.getLeft(),
					node.getMarginTop() + parentMargin.getTop());
		}
		return computeOffset(node);
	}
}
