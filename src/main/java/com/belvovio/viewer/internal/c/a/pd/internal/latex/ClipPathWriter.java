/*
 * Wraps a group's output in a LaTeX scope when the node is an Element2 with a style. write opens
 * the scope and emits the style node's children. The inherited group logic then emits the node's
 * own children, and the scope is closed afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.latex3.LatexBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.selector.WriterSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.io.IOException;

public final class ClipPathWriter extends GroupWriter {
    public ClipPathWriter(LatexBuilder builder,
                          WriterSelector writer) {
        super(builder, writer);
    }

    @Override
    public void writeChildren(Node2 node) throws IOException {
        write(node);
        super.writeChildren(node);
        Element2 element = TypeHelper.as(node, Element2.class);
        // This is the same test as in write, so endScope runs exactly when beginScope did and
        // scopes stay balanced.
        if ((element != null) && (element.getStyle() != null)) {
            latexBuilder.endScope();
        }
    }

    @Override
    public void write(Node2 node) throws IOException {
        Element2 element = TypeHelper.as(node, Element2.class);
        if ((element != null) && (element.getStyle() != null)) {
            latexBuilder.beginScope();
            super.writeChildren(element.getStyle());
        }
    }
}
