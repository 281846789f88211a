/*
 * Adds no state of its own; both constructors defer to NamespaceDeclarations, and the reading one
 * passes the reader through.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class ElementWrapper2 extends NamespaceDeclarations {
    public ElementWrapper2(XmlReader reader) {
        super(reader);
    }

    public ElementWrapper2() {
    }
}
