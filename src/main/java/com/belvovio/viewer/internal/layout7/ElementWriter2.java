/*
 * Declares a streaming writer contract for documents, elements, attributes, text, comments, CDATA
 * and style-declaration nodes, plus an open-state query.
 */
package com.belvovio.viewer.internal.layout7;

interface ElementWriter2
{
	void startElement(String name);

	void endElement();

	void startDocument(String name);

	void endDocument();

	void writeText(String text);

	void writeEmptyElement(String name);

	void writeComment(String text);

	void writeCData(String text);

	void writeAttribute(String name, String value);

	void writeNode(StyleDeclarations node);

	boolean isOpen();
}
