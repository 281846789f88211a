/*
 * Adds nothing of its own; both constructors defer to NamespaceDeclarations, one reading from the
 * reader and one not.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class BaseElementWrapper extends NamespaceDeclarations {
	public BaseElementWrapper(XmlReader reader) {
		super(reader);
	}

	public BaseElementWrapper() {
	}
}
