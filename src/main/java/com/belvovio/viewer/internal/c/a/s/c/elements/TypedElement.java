package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

/** Base class for Chart Properties Part elements.*/
public class TypedElement extends NamespaceDeclarations {
    /** Initializes a new instance of the TypedElement class.

    @param reader The reader.*/
    public TypedElement(XmlReader reader) {
        // Adds nothing of its own; all reading is done by NamespaceDeclarations.
        super(reader);
    }

    /** Initializes a new instance of the TypedElement class.*/
    public TypedElement() {
    }
}
