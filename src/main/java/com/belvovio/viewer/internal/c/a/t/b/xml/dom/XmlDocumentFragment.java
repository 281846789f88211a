/*
 * A document fragment node, type 11, that keeps its owner document in the inherited parentNode
 * field, so getOwnerDocument is just a cast back. Its name comes from the owner document, and
 * writing it emits only its children. Cloning asks the owner for a new fragment and copies the
 * children only when deep is set. The container set through setContainer controls whether a type
 * 17 child may be appended.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.compat.dotnet.framework.exceptions.ArgumentException;

import java.util.Iterator;

public class XmlDocumentFragment extends XmlNode2 {

	/**
	 * When null, canInsertChild allows appending a type 17 child.
	 */
	private XmlChildNode container;

	/**
	 * @param ownerDocument
	 *            the document that owns this fragment
	 */
	public XmlDocumentFragment(NodeEvents ownerDocument) {
		if (ownerDocument == null)
			throw new ArgumentException(ExceptionMessages
					.get("Cannot create a node without an owner document."));

		// parentNode holds the owner here, not a parent node.
		this.parentNode = ownerDocument;
	}

	/** Returns the fully qualified name of this node */
	@Override
	public String getNodeName() {
		return getOwnerDocument().documentFragmentName;
	}

	@Override
	public String getLocalName() {
		return getOwnerDocument().documentFragmentName;
	}

	@Override
	public int getNodeType() {
		return 11;
	}

	@Override
	public XmlNode2 getPreviousSibling() {
		return null;
	}

	/** Returns the XML document that contains this node. */
	@Override
	public NodeEvents getOwnerDocument() {
		return (NodeEvents) this.parentNode;
	}

	@Override
	public String getOuterXml() {
		return super.getOuterXml();
	}

	@Override
	public void setPrefix(String value) {
		ensureWritable();

		new ChartTypes().apply(this, value, 1);
	}

	@Override
	public XmlNode2 cloneNode(boolean deep) {
		NodeEvents ownerDoc = this.getOwnerDocument();
		// A shallow clone is an empty fragment, because children are copied only when deep is
		// true.
		XmlDocumentFragment clone = ownerDoc.createDocumentFragment();
		if (deep) {
			clone.copyChildren(ownerDoc, this, deep);
		}
		return clone;
	}

	@Override
	public boolean isTopLevel() {
		return true;
	}

	@Override
	public XmlChildNode getContainer() {
		return this.container;
	}

	@Override
	public void setContainer(XmlChildNode node) {
		this.container = node;
	}

	@Override
	public boolean canContainType(int type) {
		switch (type) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
			case 13:
			case 14:
				return true;
			case 17: {
				// Type 17 is allowed unless the first child already has type 17.
				XmlNode2 firstNode = getFirstChild();
				boolean result = firstNode != null
								&& firstNode.getNodeType() == 17;
				return !result;
			}
			default: 
				return false;
		}
	}

	@Override
	public boolean canInsertChild(XmlNode2 newChild, XmlNode2 refChild) {
		// A type 17 child may only be appended (refChild null), and only while no container is
		// set. Any other type is always accepted here.
		if (newChild.getNodeType() == 17)
			if (refChild == null)
				return this.getContainer() == null;
			else
				return false;

		return true;
	}

	@Override
	public void writeTo(XmlWriter w) {
		// A fragment writes no markup of its own, only each child in iteration order.
		writeContentTo(w);
	}

	@Override
	public void writeContentTo(XmlWriter w) {
		Iterator it = this.iterator();
		while (it.hasNext()) {
			((XmlNode2) it.next()).writeTo(w);
		}
	}

	@Override
	public int getIndex() {
		return 0;
	}

}
