/*
 * Read-only navigation over an XML-like node tree: parent, sibling and child links, attribute
 * lookup by name or namespace, and node naming.
 */
package com.belvovio.viewer.internal.layout7;

interface XmlNode2
{
	XmlNode2 getParent();

	XmlNode2 getNextSibling();

	XmlNode2 getPreviousSibling();

	XmlNode2 getFirstChild();

	XmlNode2[] getChildNodes();

	String getAttribute(String name);
	
	String getNodeValue();
	
	String getNodeName();

	String[] getAttributeNames();

	String getNamespace();

	String getAttributeValue(String namespaceUri, String localName);

	String getLocalName();

	boolean isElement();
}
