/*
 * Adds nothing to NamespaceDeclarations: both constructors defer to it, and the reader one passes
 * its reader through.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeElement extends NamespaceDeclarations
{
    public ShapeElement(XmlReader reader)
    {
        super(reader);
    }

    public ShapeElement()
    {
    }
}
