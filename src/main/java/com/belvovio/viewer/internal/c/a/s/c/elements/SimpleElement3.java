/*
 * Adds no state or behavior of its own; both constructors delegate to NamespaceDeclarations,
 * either reading from the given reader or starting empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class SimpleElement3 extends NamespaceDeclarations {
    public SimpleElement3(XmlReader reader) {
        super(reader);
    }

    public SimpleElement3() {
        super();
    }
}
