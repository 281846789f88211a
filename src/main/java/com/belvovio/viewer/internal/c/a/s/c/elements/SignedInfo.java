/*
 * Reads and writes the SignedInfo part of an XML Signature: an optional Id attribute, one
 * CanonicalizationMethod, one SignatureMethod and any number of Reference children. The reader
 * constructor fills the fields from what the element contains. The no-arg constructor creates
 * empty method elements, so that writeTo, which writes both unconditionally, has objects to work
 * on. Output order is fixed: the two method elements come first, then the references in insertion
 * order, whatever the input order was.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * XML Signature
 *
 */
public class SignedInfo extends XmlElementBase {

	private String id;
	private AlgorithmProperty canonicalizationMethod;
	private AlgorithmElement signatureMethod;
	private ItemList<SignatureReference> references;

	/**
	 * Index 0 is the only attribute key; indexes 1 to 3 are matched against child local names in
	 * the second handler.
	 */
	private static final StringIndexMap attributeKeys = new StringIndexMap("Id", "CanonicalizationMethod",
			"SignatureMethod", "Reference");

	/**
	 * Initializes a new instance of the SignedInfo class.
	 *
	 * @param reader
	 *            XmlReader
	 */
	public SignedInfo(XmlReader reader) {
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String key, String value) {
				switch (attributeKeys.indexOf(key)) {
				case 0:
					id = value;
					return true;

				default:
					return false;
				}
			}
		});

		parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader child) {
				// A repeated CanonicalizationMethod or SignatureMethod child replaces the earlier
				// one, while each Reference child is appended to the list.
				switch (attributeKeys.indexOf(reader.getLocalName())) {
				case 1:
					canonicalizationMethod = new AlgorithmProperty(reader);
					break;

				case 2:
					signatureMethod = new AlgorithmElement(reader);
					break;

				case 3:
					SignatureReference reference = new SignatureReference(reader);
					references.addItem(reference);
					break;

				default:
					return false;
				}

				// Every matched case breaks to here, so only unrecognised children return false.
				return true;
			}
		});

	}

	/**
	 * Initializes a new instance of the SignedInfo class.
	 */
	public SignedInfo() {
		initDefaults();
		canonicalizationMethod = new AlgorithmProperty();
		signatureMethod = new AlgorithmElement();
	}

	private void initDefaults() {
		references = new ItemList<SignatureReference>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		if (this.id != null) {
			writer.setAttribute("Id", this.id);
		}
		// Both method fields must be set here; the reader constructor leaves them null when the
		// element has no such children.
		canonicalizationMethod.writeTo("", writer, "CanonicalizationMethod");

		signatureMethod.writeTo("", writer, "SignatureMethod");

		Iterator<SignatureReference> iterator = references.getIterator();
		try {
			while (iterator.hasNext()) {
				SignatureReference reference = (SignatureReference) iterator.next();
				reference.writeTo("", writer, "Reference");
			}
		} finally {
			// The iterator is disposed in finally when it implements Disposable, even if writing a
			// reference throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		writer.writeEndElement();
	}

	/**
	 * Appends a new empty reference, written after any existing ones, and returns it so the caller
	 * can fill it in.
	 */
	public final SignatureReference addReference() {
		SignatureReference reference = new SignatureReference();
		references.addItem(reference);
		return reference;
	}

	public final AlgorithmProperty getCanonicalizationMethod() {
		return canonicalizationMethod;
	}

	public final AlgorithmElement getSignatureMethod() {
		return signatureMethod;
	}
}
