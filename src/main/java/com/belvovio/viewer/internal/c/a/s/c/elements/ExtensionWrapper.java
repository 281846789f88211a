/*
 * A subclass of NamespaceDeclarations that adds no members and only forwards the reader
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class ExtensionWrapper extends NamespaceDeclarations {

    public ExtensionWrapper(XmlReader reader) {
        super(reader);
    }

    public ExtensionWrapper() {
    }
}
