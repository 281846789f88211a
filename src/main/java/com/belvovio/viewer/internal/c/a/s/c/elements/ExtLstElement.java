/*
 * An element type that adds nothing to NamespaceDeclarations beyond a reader constructor and a
 * no-argument constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class ExtLstElement extends NamespaceDeclarations {
    public ExtLstElement(XmlReader reader) {
        super(reader);
    }

    public ExtLstElement() {
    }
}
