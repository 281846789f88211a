/*
 * Adds nothing to NamespaceDeclarations; the reader constructor just hands the reader on to it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class BaseElement extends NamespaceDeclarations {
    public BaseElement(XmlReader reader) {
        super(reader);
    }

    public BaseElement() {
    }
}
