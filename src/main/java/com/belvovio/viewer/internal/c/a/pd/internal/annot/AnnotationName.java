/*
 * Builds an AnnotationName from one XML node: parse creates an empty instance, readName copies the
 * value of a "Name" attribute into name, and the node's inner text becomes value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annot;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class AnnotationName {
	private String name;

	final String getName() {
		return name;
	}

	final void setName(String value) {
		name = value;
	}

	private String value;

	final String getValue() {
		return value;
	}

	final void setValue(String value) {
		this.value = value;
	}

	static AnnotationName parse(XmlNode2 annotNameNode) {
		AnnotationName annotationName = new AnnotationName();
		readName(annotNameNode, annotationName);
		annotationName.setValue(annotNameNode.getInnerText());
		return annotationName;
	}

	private static void readName(XmlNode2 annotNameNode, AnnotationName annotationName) {
		Iterator iterator = annotNameNode.getAttributes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlAttribute2 a = (XmlAttribute2) iterator.next();
				// If several attributes match, the last one wins. If none match, name stays null.
				if (StringHelper.equals(a.getName(), "Name", (short) 5)) {
					annotationName.setName(a.getValue());
				}

			}
		} finally {
			// The iterator is disposed only if it implements Disposable. This finally block also
			// runs when the loop throws.
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

	}
}
