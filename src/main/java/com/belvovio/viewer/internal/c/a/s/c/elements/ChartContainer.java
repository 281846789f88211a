/*
 * Adds no fields or behaviour of its own; both constructors defer to NamespaceDeclarations.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartContainer extends NamespaceDeclarations {
	public ChartContainer(final XmlReader reader) {
		super(reader);
	}

	public ChartContainer() {
	}
}
