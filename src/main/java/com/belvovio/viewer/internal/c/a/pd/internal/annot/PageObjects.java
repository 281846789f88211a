/*
 * Parses a PageObjects XML node into a PageObjectContainer. readChildObjects turns each recognised
 * child element into a page object and stores the list with setObjects. readBoundary copies the
 * Boundary attribute into tag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annot;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.pagecontent2.Annotation2;
import com.belvovio.viewer.internal.pdf.internal.pagecontent2.BaseTextObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.CompositeObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PageBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent2.PathObject;
import com.belvovio.viewer.internal.pdf.internal.pagelayout.PageObjectContainer;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class PageObjects extends PageObjectContainer {
	/**
	 * Holds the value of the Boundary attribute, not an attribute named Tag. It is null when the
	 * node has no Boundary.
	 */
	private String tag;

	public final String getTag() {
		return tag;
	}

	final void setTag(String value) {
		tag = value;
	}

	static PageObjects parse(XmlNode2 pageObjectsNode) {
		PageObjects pageObjects = new PageObjects();
		readChildObjects(pageObjectsNode, pageObjects);
		readBoundary(pageObjectsNode, pageObjects);
		return pageObjects;
	}

	private static void readChildObjects(XmlNode2 pageObjectsNode, PageObjects pageObjects) {
		// The list is typed Object so that text, path, image, composite and block objects can
		// share one list in document order.
		GenericList<Object> pageObjectList = new GenericList<Object>();
		Iterator iterator = pageObjectsNode.getChildNodes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlNode2 node = (XmlNode2) iterator.next();
				// The five tested names are distinct, so each child adds at most one object.
				// Elements with any other name are dropped.
				if (StringHelper.equals(node.getName(), "TextObject", (short) 5)) {
					pageObjectList.addItem(BaseTextObject.parse(node));
				}

				if (StringHelper.equals(node.getName(), "PathObject", (short) 5)) {
					pageObjectList.addItem(PathObject.parse(node));
				}

				if (StringHelper.equals(node.getName(), "ImageObject", (short) 5)) {
					// ImageObject nodes are built with Annotation2.load rather than a parse
					// method.
					pageObjectList.addItem(Annotation2.load(node));
				}

				if (StringHelper.equals(node.getName(), "CompositeObject", (short) 5)) {
					pageObjectList.addItem(CompositeObject.parse(node));
				}

				if (StringHelper.equals(node.getName(), "PageBlock", (short) 5)) {
					pageObjectList.addItem(PageBlock.parse(node));
				}

			}
		} finally {
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// If no child is recognised, the objects are set to an empty array, not null.
		pageObjects.setObjects(pageObjectList.toArray(new Object[0]));
	}

	private static void readBoundary(XmlNode2 pageObjectsNode, PageObjects pageObjects) {
		Iterator iterator = pageObjectsNode.getAttributes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlAttribute2 a = (XmlAttribute2) iterator.next();
				// If the attribute repeats, the last value is kept.
				if (StringHelper.equals(a.getName(), "Boundary", (short) 5)) {
					pageObjects.setTag(a.getValue());
				}

			}
		} finally {
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

	}
}
