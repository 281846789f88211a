/*
 * Template for element serializers: writeNode opens the element, writes the Id, the subclass
 * properties and the node's generic attributes, and leaves closing the element to the caller so
 * children can nest; readNode builds the node through createNode and then restores Id and generic
 * attributes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class NodeSerializer2 {
	public abstract boolean canSerialize(ApsNode node);

	public void writeNode(ApsNode root, NodeSerializer writer) {
		writer.getWriter().startNamedElement(getElementName());
		// An empty or null Id is not written, and readNode likewise ignores an empty one.
		if (!StringHelper.isNullOrEmpty(root.getId())) {
			writer.getWriter().writeAttribute("Id", root.getId());
		}

		writeProperties(root, writer);
		writer.getWriter().writeAttributes(root.getAttributes());
	}

	protected abstract void writeProperties(ApsNode node, NodeSerializer writer);

	protected abstract String getElementName();

	public boolean matchesName(String name) {
		return StringHelper.areEqual(name, getElementName());
	}

	protected abstract ApsNode createNode(AttributeReader reader);

	public ApsNode readNode(AttributeReader reader) {
		ApsNode node = createNode(reader);
		if (node != null) {
			final String[] id = new String[] { null };
			if (reader.readString("Id", id) && !StringHelper.isNullOrEmpty(id[0])) {
				node.setId(id[0]);
			}

			// LinkedHashMap keeps the attributes in the order they were read when adding them to
			// the node.
			Map<String, String> nameValueMap = new LinkedHashMap<String, String>();
			if (reader.readNameValueMap("Attributes", nameValueMap)) {
				for (Map.Entry<String, String> kv : nameValueMap.entrySet()) {
					node.getAttributes().addAttribute(kv.getKey(), kv.getValue());
				}
			}
		}

		return node;
	}
}
