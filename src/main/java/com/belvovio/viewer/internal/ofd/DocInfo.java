/*
 * Holds the descriptive metadata of one document body and fills it from an XML element: parse
 * creates an empty instance, and populate walks the element's direct children once. For each child
 * it matches the name against fixed element names and stores the child's text, a parsed date, a
 * keyword list or custom properties. Children with unmatched names are skipped, and a repeated
 * name overwrites the value stored earlier. OfdContainer calls parse for its DocInfo child.
 */
package com.belvovio.viewer.internal.ofd;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

class DocInfo {
	private String docId;
	final String getDocId() {
		return this.docId;
	}
	final void setDocId(String value) {
		this.docId = value;
	}
	private String title;
	final String getTitle() {
		return this.title;
	}
	final void setTitle(String value) {
		this.title = value;
	}
	private String author;
	final String getAuthor() {
		return this.author;
	}
	final void setAuthor(String value) {
		this.author = value;
	}
	private String subject;
	final String getSubject() {
		return this.subject;
	}
	final void setSubject(String value) {
		this.subject = value;
	}
	private String abstractText;
	final String getAbstractText() {
		return this.abstractText;
	}
	final void setAbstractText(String value) {
		this.abstractText = value;
	}
	/**
	 * Kept as a one-element array that the setter writes into, so the array returned by
	 * getCreationDate stays the same object and shows later updates; element 0 is null until a
	 * date parses.
	 */
	private DateTime[] creationDate = new DateTime[1];
	final DateTime[] getCreationDate() {
		return this.creationDate;
	}
	/**
	 * Copies only element 0 of the argument into the held array: extra elements are ignored, and
	 * an empty argument throws ArrayIndexOutOfBoundsException.
	 */
	final void setCreationDate(DateTime[] value) {
		this.creationDate[0] = value[0];
	}
	/**
	 * Uses the same one-element holder scheme as creationDate.
	 */
	private DateTime[] modDate = new DateTime[1];
	final DateTime[] getModDate() {
		return this.modDate;
	}
	final void setModDate(DateTime[] value) {
		this.modDate[0] = value[0];
	}
	private String docUsage;
	final String getDocUsage() {
		return this.docUsage;
	}
	final void setDocUsage(String value) {
		this.docUsage = value;
	}
	private String cover;
	final String getCover() {
		return this.cover;
	}
	final void setCover(String value) {
		this.cover = value;
	}
	/**
	 * Null until a Keywords element is seen; an empty Keywords element yields an empty array
	 * rather than null.
	 */
	private String[] keywords;
	final String[] getKeywords() {
		return this.keywords;
	}
	final void setKeywords(String[] value) {
		this.keywords = value;
	}
	private String creator;
	final String getCreator() {
		return this.creator;
	}
	final void setCreator(String value) {
		this.creator = value;
	}
	private String creatorVersion;
	final String getCreatorVersion() {
		return this.creatorVersion;
	}
	final void setCreatorVersion(String value) {
		this.creatorVersion = value;
	}
	/**
	 * Null until a CustomDatas element is seen; after that it holds one entry per child of that
	 * element, in document order.
	 */
	private CustomProperty[] customProperties;
	final CustomProperty[] getCustomProperties() {
		return this.customProperties;
	}
	final void setCustomProperties(CustomProperty[] value) {
		this.customProperties = value;
	}

	static DocInfo parse(XmlNode2 node) {
		DocInfo docInfo = new DocInfo();
		populate(node, docInfo);
		return docInfo;
	}

	/**
	 * Each branch ends in continue, so no later comparison runs once a name has matched; the final
	 * CustomDatas branch needs none because it is last.
	 */
	private static void populate(XmlNode2 node, DocInfo docInfo) {
		Iterator<XmlNode2> enumerator = node.getChildNodes().iterator();
		try {
			while (enumerator.hasNext()) {
				XmlNode2 childNode = enumerator.next();
				if (StringHelper.equals(childNode.getName(), "DocID", (short) 5)) {
					docInfo.setDocId(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Title", (short) 5)) {
					docInfo.setTitle(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Author", (short) 5)) {
					docInfo.setAuthor(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Subject", (short) 5)) {
					docInfo.setSubject(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Abstract", (short) 5)) {
					docInfo.setAbstractText(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "CreationDate", (short) 5)) {
					DateTime dateTime = new DateTime();
					DateTime[] date = new DateTime[] { dateTime };
					// tryParse reports success through its return value and delivers the parsed
					// result through the one-element array.
					boolean tryParse = DateTime.tryParse(childNode.getInnerText(), date);

					date[0].assign(dateTime);
					// Only a successful parse stores a date, so text that fails to parse leaves
					// any earlier CreationDate value, or the initial null, in place.
					if (tryParse) {
						docInfo.setCreationDate(new DateTime[] { dateTime });
					}
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "ModDate", (short) 5)) {
					DateTime dateTime = new DateTime();
					DateTime[] date = new DateTime[] { dateTime };
					boolean tryParse = DateTime.tryParse(childNode.getInnerText(), date);

					date[0].assign(dateTime);
					// As with CreationDate, a ModDate that fails to parse keeps the previous
					// value.
					if (tryParse) {
						docInfo.setModDate(new DateTime[] { dateTime });
					}
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "DocUsage", (short) 5)) {
					docInfo.setDocUsage(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Cover", (short) 5)) {
					docInfo.setCover(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Keywords", (short) 5)) {
					// Every child of Keywords contributes its inner text, whatever its element
					// name, so two children give a two-element array in document order.
					GenericList<String> list = new GenericList<String>();
					Iterator<XmlNode2> enumerator2 = childNode.getChildNodes().iterator();
					try {
						while (enumerator2.hasNext()) {
							XmlNode2 node2 = enumerator2.next();
							list.addItem(node2.getInnerText());
						}
					} finally {
						// The inner iterator gets the same conditional disposal as the outer one.
						if (Operators.is(enumerator2, Disposable.class)) {
							((Disposable) enumerator2).dispose();
						}
					}
					docInfo.setKeywords(list.toArray(new String[0]));
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "Creator", (short) 5)) {
					docInfo.setCreator(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "CreatorVersion", (short) 5)) {
					docInfo.setCreatorVersion(childNode.getInnerText());
					continue;
				}
				if (StringHelper.equals(childNode.getName(), "CustomDatas", (short) 5)) {
					// Each child of CustomDatas is handed to CustomProperty.parse regardless of
					// its element name, so its Name attribute and inner text become one entry.
					GenericList<CustomProperty> list2 = new GenericList<CustomProperty>();
					Iterator<XmlNode2> enumerator3 = childNode.getChildNodes().iterator();
					try {
						while (enumerator3.hasNext()) {
							XmlNode2 node3 = enumerator3.next();
							list2.addItem(CustomProperty.parse(node3));
						}
					} finally {
						if (Operators.is(enumerator3, Disposable.class)) {
							((Disposable) enumerator3).dispose();
						}
					}
					docInfo.setCustomProperties(list2.toArray(new CustomProperty[0]));
				}
			}
		} finally {
			if (Operators.is(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}
	}
}
