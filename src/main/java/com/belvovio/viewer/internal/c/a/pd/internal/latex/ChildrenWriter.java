/*
 * Writes a CompositeShape by delegating. writeChildren walks the shape's members by index and
 * hands each one off to whichever writer the WriterSelector picks for it. write itself refuses to
 * run, so this writer works only through writeChildren.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.latex;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Guard;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CompositeShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.writer.ElementWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.latex3.LatexBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.selector.WriterSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.io.IOException;

final class ChildrenWriter extends ElementWriter {
    private final WriterSelector writer;

    public ChildrenWriter(LatexBuilder builder,
                          WriterSelector writer) {
        super(builder);
        this.writer = writer;
    }

    @Override
    public void writeChildren(Node2 node) throws IOException {
        // A null node fails here; a node that is not a CompositeShape fails at the cast below.
        Guard.notNull(node, "");
        CompositeShape pli = (CompositeShape) node;
        for (int n = 0; n < pli.size(); n++) {
            Node2 child = pli.get(n);
            writer.select(child).writeChildren(node);
        }
    }

    @Override
    public void write(Node2 node) {
        throw new InvalidOperationException2("This method shouldn't be invoked");
    }
}
