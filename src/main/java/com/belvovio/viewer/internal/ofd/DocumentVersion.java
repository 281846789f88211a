/*
 * Describes one entry of a version list, read entirely from the attributes of one XML element.
 * parse creates a default instance, and populate sets the identifier, index, current flag and base
 * location from attributes with matching names. Other attributes are ignored, and populate writes
 * the fields directly rather than through the setters. OfdContainer creates one instance per child
 * of its Versions element.
 */
package com.belvovio.viewer.internal.ofd;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

import java.util.Iterator;

class DocumentVersion {
	private String id;
	final String getId() {
		return this.id;
	}
	final void setId(String value) {
		this.id = value;
	}
	/**
	 * Stays 0 when the Index attribute is absent or its value does not parse.
	 */
	private int index;
	final int getIndex() {
		return this.index;
	}
	final void setIndex(int value) {
		this.index = value;
	}
	private boolean current;
	final boolean isCurrent() {
		return this.current;
	}
	final void setCurrent(boolean value) {
		this.current = value;
	}
	private String baseLoc;
	final String getBaseLoc() {
		return this.baseLoc;
	}
	final void setBaseLoc(String value) {
		this.baseLoc = value;
	}
	static DocumentVersion parse(XmlNode2 node) {
		DocumentVersion version = new DocumentVersion();
		populate(node, version);
		return version;
	}
	private static void populate(XmlNode2 node, DocumentVersion version) {
		Iterator<XmlAttribute2> enumerator = node.getAttributes().iterator();
		try {
			while (enumerator.hasNext()) {
				XmlAttribute2 attribute = enumerator.next();
				if (StringHelper.equals(attribute.getName(), "ID", (short) 5)) {
					version.id = attribute.getValue();
					continue;
				}
				if (StringHelper.equals(attribute.getName(), "Index", (short) 5)) {
					int[] index = new int[] { 0 };
					// The index changes only when tryParse returns true: with Index="3" accepted
					// the index becomes 3, while a rejected value keeps 0 or the value from an
					// earlier Index attribute.
					boolean tryParse = IntParser.tryParse(attribute.getValue(), index);

					int value = index[0];
					if (tryParse) {
						version.index = value;
					}
					continue;
				}
				if (StringHelper.equals(attribute.getName(), "Current", (short) 5)) {
					boolean[] current = new boolean[] { false };
					// As with Index, the flag changes only when tryParse succeeds; otherwise it
					// stays false or keeps an earlier value.
					boolean tryParse = BooleanUtil.tryParse(attribute.getValue(), current);

					boolean value = current[0];
					if (tryParse) {
						version.current = value;
					}
					continue;
				}
				if (StringHelper.equals(attribute.getName(), "BaseLoc", (short) 5)) {
					version.baseLoc = attribute.getValue();
				}
			}
		} finally {
			if (Operators.is(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}
	}
}
