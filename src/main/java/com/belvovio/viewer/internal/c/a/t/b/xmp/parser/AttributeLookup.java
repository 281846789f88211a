/*
 * Reads one named attribute of a processing instruction, passing its value back through a
 * one-element array.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceNode;

interface AttributeLookup {
    boolean readPiAttribute(NamespaceNode processingInstruction, String attributeName, String[] value);
}
