/*
 * Base for writers that emit a node's content with an optional AttributeMap; writeNodeTop passes
 * null.
 */
package com.belvovio.viewer.internal.layout7;

abstract class RtfNodeWriter
{
	abstract void writeSegment(NodeWriter2 nodeBound, AttributeMap attributeMap) throws Exception;

	final void writeNodeTop(NodeWriter2 top) throws Exception
	{
		writeContent(top, null);
	}

	protected abstract void writeContent(NodeWriter2 nodeWriter2, AttributeMap attributeMap) throws Exception;
}
