/*
 * Represents one document body and fills it from an XML element: parse creates an empty container,
 * and populate walks the element's direct children once. It passes a DocInfo child to
 * DocInfo.parse and each child of Versions to DocumentVersion.parse, and it keeps the inner text
 * of DocRoot and Signatures. Unmatched children are skipped, and a repeated child name replaces
 * the earlier value. OfdDocument builds one container for each DocBody element.
 */
package com.belvovio.viewer.internal.ofd;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class OfdContainer {
	private DocInfo docInfo;
	final DocInfo getDocInfo() {
		return this.docInfo;
	}
	final void setDocInfo(DocInfo value) {
		this.docInfo = value;
	}
	/**
	 * Holds the text of the DocRoot child and stays null when there is no such child; its getter
	 * is the only public getter of this class.
	 */
	private String docRoot;
	public final String getDocRoot() {
		return this.docRoot;
	}
	final void setDocRoot(String value) {
		this.docRoot = value;
	}
	/**
	 * Null until a Versions element is seen; after that it holds one entry per child in document
	 * order, or an empty array when Versions has no children.
	 */
	private DocumentVersion[] versions;
	final DocumentVersion[] getVersions() {
		return this.versions;
	}
	final void setVersions(DocumentVersion[] value) {
		this.versions = value;
	}
	private String signatures;
	final String getSignatures() {
		return this.signatures;
	}
	final void setSignatures(String value) {
		this.signatures = value;
	}
	static OfdContainer parse(XmlNode2 node) {
		OfdContainer creator = new OfdContainer();
		populate(node, creator);
		return creator;
	}
	private static void populate(XmlNode2 node, OfdContainer container) {
		Iterator<XmlNode2> enumerator = node.getChildNodes().iterator();
		try {
			while (enumerator.hasNext()) {
				XmlNode2 childNode = enumerator.next();
				if (StringHelper.equals(childNode.getName(), "DocInfo", (short) 5)) {
					container.setDocInfo(DocInfo.parse(childNode));
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "DocRoot", (short) 5)) {
					container.setDocRoot(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Versions", (short) 5)) {
					GenericList<DocumentVersion> list = new GenericList<DocumentVersion>();
					// Every child of Versions is parsed as a version, whatever its element name.
					Iterator<XmlNode2> enumerator2 = childNode.getChildNodes().iterator();
					try {
						while (enumerator2.hasNext()) {
							XmlNode2 node2 = enumerator2.next();
							list.addItem(DocumentVersion.parse(node2));
						}
					} finally {
						if (Operators.is(enumerator2, Disposable.class)) {
							((Disposable) enumerator2).dispose();
						}
					}
					container.setVersions(list.toArray(new DocumentVersion[0]));
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Signatures", (short) 5)) {
					container.setSignatures(childNode.getInnerText());
				}
			}
		} finally {
			if (Operators.is(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}
	}
}
