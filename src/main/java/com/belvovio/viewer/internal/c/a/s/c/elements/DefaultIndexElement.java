package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Holds no state of its own; all reading is done by NamespaceDeclarations.
 */
public class DefaultIndexElement extends NamespaceDeclarations {

    /**
     * Initializes a new empty instance of the {@link DefaultIndexElement} class.
     */
    public DefaultIndexElement() {
    }

    /**
     * Initializes a new instance from XML data.
     */
    public DefaultIndexElement(XmlReader reader) {
        super(reader);
    }
}
