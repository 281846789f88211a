/*
 * Visitor that gives visited elements an empty in-memory stream as their resource.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.core.shared.render.lib.io.MemoryStream;

public class StyleApplier implements DocumentVisitor, SpanVisitor, ParagraphVisitor, ImageVisitor {
    private void assignEmptyResource(Element s) {
        s.setResource(new MemoryStream());
    }

    @Override
    public final void visit(Block rh) {
        assignEmptyResource(rh);
    }

    @Override
    public final void visit(Image2 s) {
        assignEmptyResource(s);
    }

    @Override
    public final void visit(Span s) {
        assignEmptyResource(s);
    }

    @Override
    public final void visit(Table s) {
        // Tables keep any existing resource; Block, Image2 and Span always get a new MemoryStream
        // that replaces any previous one.
        if (s.getResource() == null) {
            assignEmptyResource(s);
        }
    }
}
