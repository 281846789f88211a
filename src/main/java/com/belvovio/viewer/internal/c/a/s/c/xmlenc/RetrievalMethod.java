/*
 * Keeps the URI and Type read from a retrieval-method element in the XML Signature namespace, and
 * writes them back as attributes of a new element.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;

/**
 * Builds and reads a ds:RetrievalMethod element.
 */
public class RetrievalMethod extends Reference {

	private String uri;
	private String type;

	/**
	 * Gets the URI attribute.
	 *
	 * @return The URI attribute.
	 */
	public final String getUri() {
		return uri;
	}

	/**
	 * Gets the XML element.
	 *
	 * @return The element created in a new document.
	 */
	@Override
	public Node2 createXmlElement() {
		// A standalone document is created so the new element has an owner, with declaration
		// output turned on.
		NodeBase xmlDocument = new NodeBase();
		xmlDocument.setIncludeDeclaration(true);

		return toXmlElement(xmlDocument);
	}

	@Override
	public Node2 toXmlElement(NodeBase document) {
		Node2 element = document.createElement("RetrievalMethod", "http://www.w3.org/2000/09/xmldsig#");

		// Values that StringUtil.isEmpty rejects are left out, so a loaded element without URI or
		// Type is rebuilt without them.
		if (!StringUtil.isEmpty(uri))
			element.setAttribute("URI", uri);

		if (!StringUtil.isEmpty(type))
			element.setAttribute("Type", type);

		return element;
	}

	@Override
	public void load(Node2 value) {
		if (value == null) {
			throw new ArgumentNullException3("value");
		}

		Node2 element = value;

		// Both fields are overwritten on every load, taking whatever XmlHelper returns for a
		// missing attribute.
		uri = XmlHelper.getAttributeValue(value, "URI", "http://www.w3.org/2000/09/xmldsig#");
		type = XmlHelper.getAttributeValue(value, "Type", "http://www.w3.org/2000/09/xmldsig#");
	}
}
