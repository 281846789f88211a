/*
 * Callback interface whose single visit method receives a NamespaceDeclarations instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface NodeVisitor
{
    void visit(NamespaceDeclarations purpose);
}
