package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Implements an element whose reading and writing are done by its base class.
 */
public class PlainElement extends NamespaceDeclarations {
    /**
     * Initializes an element instance.
     * @param reader XML reader
     */
    public PlainElement(XmlReader reader) {
        // This class adds no state; all reading is done by the NamespaceDeclarations constructor.
        super(reader);
    }

    /**
     * Initializes an element instance.
     */
    public PlainElement() {
    }
}
