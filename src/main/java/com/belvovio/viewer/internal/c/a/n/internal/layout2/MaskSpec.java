/*
 * Static checks on nodes: a transformable node has payload when it has a non-identity transform or
 * a next node with at least one child, and a graphic node has paint when it has a stroke or a
 * fill.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

/**
 Checks which content a node carries.
*/
public class MaskSpec
{
	public static boolean hasPayload(TransformableNode spec)
	{
		return hasTransform(spec) || hasNext(spec);
	}

	public static boolean hasTransform(TransformableNode spec)
	{
		return spec.getTransform() != null && !spec.getTransform().isIdentity();
	}

	public static boolean hasNext(TransformableNode spec)
	{
		return spec.getNext() != null && spec.getNext().getChildCount() != 0;
	}

	public static boolean hasStrokeOrFill(GraphicNode spec)
	{
		return spec.getStroke() != null || spec.getFill() != null;
	}
}
