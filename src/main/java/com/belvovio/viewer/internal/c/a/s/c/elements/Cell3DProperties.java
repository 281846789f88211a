/*
 * Adds no state of its own; both constructors defer entirely to NamespaceDeclarations.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class Cell3DProperties extends NamespaceDeclarations {
	public Cell3DProperties(XmlReader reader) {
		super(reader);
	}

	public Cell3DProperties() {
	}
}
