/*
 * Adds no members of its own: both constructors only forward to NamespaceDeclarations, and the
 * reader-based one passes the reader through.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.engine.shared.platform.system.xml.XmlInputReader;

public class ElementBase2 extends NamespaceDeclarations {
    
    public ElementBase2(final XmlInputReader reader) {
        super(reader);
    }
    
    public ElementBase2() {
    }
}
