/*
 * Writes a node tree inside one Aps element; each node's element is opened by the serializer the
 * shared writer looks up for it, its children nest inside it, and it is then closed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class ApsTreeWriter {
	private NodeSerializer writer;

	public static final String apsTag = "Aps";

	public ApsTreeWriter(NodeSerializer writerFacade) {
		this.writer = writerFacade;
	}

	public void writeRoot(ApsNode root) {
		writer.getWriter().startElement("Aps");
		writeNode(root);
		writer.getFinisher().finish();
		writer.getWriter().endElement();
	}

	public void writeNode(ApsNode node) {
		// The writer passed to the constructor must also implement SerializationContext, or this
		// cast throws.
		SerializationContext context = (SerializationContext) writer;
		context.findSerializer(node).writeNode(node, writer);

		DeferredEntry entry = TypeHelper.as(node, DeferredEntry.class);
		if (entry != null) {
			writeChildren(entry);
		}

		writer.getWriter().closeElement();
	}

	private void writeChildren(DeferredEntry entry) {
		for (int n = 0; n < entry.size(); n++) {
			writeNode(entry.get(n));
		}
	}
}
