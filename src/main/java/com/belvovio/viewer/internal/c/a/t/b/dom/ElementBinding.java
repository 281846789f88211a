/*
 * Pairs an ElementDecl2 with a ResolveContext in two public, mutable fields set by the
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

public class ElementBinding {
    public ElementDecl2 declaration;
    public ResolveContext typeDecl;

    public ElementBinding(ElementDecl2 decl, ResolveContext types) {
        declaration = decl;
        typeDecl = types;
    }
}
