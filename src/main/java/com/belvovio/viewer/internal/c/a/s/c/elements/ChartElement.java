/*
 * Keeps namespace declarations in two linked forms: the superclass string and a NodeBase document
 * whose fragment holds that markup. Each setter rebuilds one form from the other.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.formats.common.system.base.xml.DocumentFragment;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartElement extends NamespaceDeclarations {
	private NodeBase document;

	ChartElement(XmlReader reader) {
		super(reader);

		document = new NodeBase();
		DocumentFragment element = document.createDocumentFragment();
		element.setInnerXml(super.getNamespaceDeclarations());
		document.appendChild(element);
	}

	/**
	 * Leaves document null, so setDocument or setNamespaceDeclarations must run before
	 * getNamespaceDeclarations.
	 */
	ChartElement() {
	}

	public final NodeBase getDocument() {
		return document;
	}

	public final void setDocument(NodeBase value) {
		document = value;
		super.setNamespaceDeclarations(document.getOuterXml());
	}

	@Override
	public String getNamespaceDeclarations() {
		// Resyncs the string from the document first, so edits made through getDocument appear in
		// the result.
		super.setNamespaceDeclarations(document.getOuterXml());
		return super.getNamespaceDeclarations();
	}

	@Override
	public void setNamespaceDeclarations(String value) {
		document = new NodeBase();
		DocumentFragment element = document.createDocumentFragment();
		element.setInnerXml(value);
		document.appendChild(element);
		super.setNamespaceDeclarations(value);
	}
}
