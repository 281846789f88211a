/*
 * Adds no state or behaviour; both constructors defer to NamespaceDeclarations, so it behaves
 * exactly as that class.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class DefaultShape extends NamespaceDeclarations {
    public DefaultShape(XmlReader reader) {
        super(reader);
    }

    public DefaultShape() {
    }
}
