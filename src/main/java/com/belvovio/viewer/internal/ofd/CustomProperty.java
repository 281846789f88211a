/*
 * Builds a name and value pair from one XML element: parse creates an empty instance, lets
 * populate scan the element's attributes for the name, then takes the element's inner text as the
 * value. DocInfo uses it for each child of a CustomDatas element.
 */
package com.belvovio.viewer.internal.ofd;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

class CustomProperty {
	private String name;
	final String getName() {
		return this.name;
	}
	final void setName(String value) {
		this.name = value;
	}
	private String value;
	final String getValue() {
		return this.value;
	}
	final void setValue(String value) {
		this.value = value;
	}
	CustomProperty() {
	}

	/**
	 * No attribute is required, and a missing Name attribute leaves the name null.
	 */
	static CustomProperty parse(XmlNode2 node) {
		CustomProperty customProperty = new CustomProperty();
		populate(node, customProperty);
		customProperty.setValue(node.getInnerText());
		return customProperty;
	}

	private static void populate(XmlNode2 node, CustomProperty customProperty) {
		Iterator<XmlAttribute2> enumerator = node.getAttributes().iterator();
		try {
			while (enumerator.hasNext()) {
				XmlAttribute2 attribute = enumerator.next();
				if (StringHelper.equals(attribute.getName(), "Name", (short) 5)) {
					customProperty.setName(attribute.getValue());
				}
			}
		} finally {
			// The iterator is disposed in the finally block only when it implements Disposable, so
			// it is released even when reading an attribute throws.
			if (Operators.is(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}
	}
}
