/*
 * Reads the top-level description of a document package into an object tree. open resolves a
 * handle from a source, password and name list, opens its stream and hands it to load. load parses
 * the XML and passes the first top-level OFD element to parse. parse collects every DocBody child
 * into OfdContainer objects and then reads the Version and DocType attributes. Null is returned
 * when no handle is found or when no OFD element exists.
 */
package com.belvovio.viewer.internal.ofd;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DocumentHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.storage.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class OfdDocument {
	private OfdContainer[] docBodies;
	public final OfdContainer[] getDocBodies() {
		return this.docBodies;
	}
	final void setDocBodies(OfdContainer[] value) {
		this.docBodies = value;
	}
	private String version;
	final String getVersion() {
		return this.version;
	}
	final void setVersion(String value) {
		this.version = value;
	}
	/**
	 * Stays 0 unless set, and parsing here only ever writes 0 to it.
	 */
	private int docType;
	final int getDocType() {
		return this.docType;
	}
	final void setDocType(int value) {
		this.docType = value;
	}

	public static OfdDocument open(DocumentSource documentSource, String password, String... names) {
		DocumentHandle ofdHandle = GeometryUtils.open(documentSource, password, names);
		if (ofdHandle == null) {
			return null;
		}

		// The stream is disposed in the finally block, so it is released whether load returns a
		// document, returns null or throws.
		DataStream stream = ofdHandle.openStream();
		try {
			return load(stream);
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}
	}

	static OfdDocument load(Stream stream) {
		XmlDocument2 xmlDocument = new XmlDocument2();
		xmlDocument.load(stream);
		// Only direct children of the XML document are searched, and the loop returns at the first
		// OFD element, so later ones are never parsed.
		Iterator<XmlNode2> enumerator = xmlDocument.getChildNodes().iterator();
		try {
			while (enumerator.hasNext()) {
				XmlNode2 node = enumerator.next();
				if (StringHelper.equals(node.getName(), "OFD", (short) 5)) {
					return parse(node);
				}
			}
		} finally {
			if (Operators.is(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}
		return null;
	}

	static OfdDocument parse(XmlNode2 node) {
		OfdDocument ofdDocument = new OfdDocument();
		// Bodies and header read disjoint parts of the node, its children and its attributes, and
		// set different fields, so the order of these two calls does not change the result.
		parseBodies(node, ofdDocument);
		parseHeader(node, ofdDocument);
		return ofdDocument;
	}

	private static void parseBodies(XmlNode2 node, OfdDocument ofdDocument) {
		GenericList<OfdContainer> list = new GenericList<OfdContainer>();
		Iterator<XmlNode2> enumerator = node.getChildNodes().iterator();
		try {
			while (enumerator.hasNext()) {
				XmlNode2 tag = enumerator.next();
				if (StringHelper.equals(tag.getName(), "DocBody", (short) 5)) {
					list.addItem(OfdContainer.parse(tag));
				}
			}
		} finally {
			if (Operators.is(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}
		// With no DocBody children the document gets an empty array, not null; the bodies keep
		// document order.
		ofdDocument.setDocBodies(list.toArray(new OfdContainer[0]));
	}

	private static void applyDocType(OfdDocument ofd, XmlAttribute2 attribute) {
		// Any value other than OFD leaves the doc type as it was.
		if (StringHelper.equals(attribute.getValue(), "OFD", (short) 5)) {
			ofd.setDocType(0);
		}
	}

	private static void parseHeader(XmlNode2 node, OfdDocument ofdDocument) {
		Iterator<XmlAttribute2> enumerator = node.getAttributes().iterator();
		try {
			while (enumerator.hasNext()) {
				XmlAttribute2 xmlAttribute = enumerator.next();
				if (StringHelper.equals(xmlAttribute.getName(), "Version", (short) 5)) {
					ofdDocument.setVersion(xmlAttribute.getValue());
				} else if (StringHelper.equals(xmlAttribute.getName(), "DocType", (short) 5)) {
					applyDocType(ofdDocument, xmlAttribute);
				}
			}
		} finally {
			if (Operators.is(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}
	}
}
