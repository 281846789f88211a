/*
 * Visitor that resets each visited element kind to the same defaults: hidden, a Stream.NULL
 * resource and an empty style value. One shared INSTANCE is exposed.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.core.shared.render.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.core.shared.render.lib.io.Stream;

public class DefaultStyleVisitor implements DocumentVisitor, SpanVisitor, ParagraphVisitor, ImageVisitor {
    public static final DefaultStyleVisitor INSTANCE = new DefaultStyleVisitor();

    /**
     * Because hidden becomes true, a later Element.render closes this resource rather than
     * disposing it.
     */
    private void applyDefaults(Element s) {
        s.setHidden(true);
        s.setResource(Stream.NULL);
        s.setStyleValue(StringHelper.EMPTY);
    }

    @Override
    public final void visit(Block rh) {
        applyDefaults(rh);
    }

    @Override
    public final void visit(Image2 s) {
        applyDefaults(s);
    }

    @Override
    public final void visit(Span s) {
        applyDefaults(s);
    }

    @Override
    public final void visit(Table s) {
        applyDefaults(s);
    }
}
