/*
 * Wraps a list of Paragraph entries as a Style and searches it for fills by indent level.
 * findPrimary returns the fill of the first paragraph with indent 1, findSecondary the fill of the
 * first with indent 2, and each returns null when none matches. walk writes the container and then
 * each non-empty paragraph, while accept passes the visitor on to the list once the container is
 * accepted.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tree2;

import com.belvovio.viewer.internal.document.layout.DocumentVisitor;
import com.belvovio.viewer.internal.document.layout.DocumentWriter;
import com.belvovio.viewer.internal.document.layout.Paragraph;
import com.belvovio.viewer.internal.document.layout.ParagraphList;
import com.belvovio.viewer.internal.engine.base.render.core.layout.Style;
import com.belvovio.viewer.internal.engine.base.render.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class NodeContainer implements Style {
    /**
     * Created once per container and returned directly by getMargin, so changes made through that
     * getter alter what the searches and walk see.
     */
    private final ParagraphList root = new PairOperands();

    NodeContainer() {
    }

    @Override
    public final boolean isEmpty() {
        return this.root.isEmpty();
    }

    @Override
    public final OutputSink findPrimary() {
        Iterator<Paragraph> iterator = this.root.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph next = iterator.next();
                // The first match wins; for paragraphs with indents 2, 1, 1 the fill of the second
                // paragraph is returned.
                if (next.getIndent() == 1)
                    return next.getFill();
            }
            return null;
        } finally {
            // Also runs on the early return inside the loop, so the iterator is disposed however
            // the loop ends.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final OutputSink findSecondary() {
        Iterator<Paragraph> iterator = this.root.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph next = iterator.next();
                if (next.getIndent() == 2)
                    return next.getFill();
            }
            return null;
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final ParagraphList getMargin() {
        return this.root;
    }

    @Override
    public final void walk(DocumentWriter writer) {
        if (writer == null)
            return;
        writer.writeContainer(this);
        Iterator<Paragraph> iterator = this.root.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph next = iterator.next();
                if (next.isEmpty())
                    continue;
                next.walk(writer);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final void accept(DocumentVisitor visitor) {
        if (visitor == null)
            return;
        // If visiting the container returns false, its paragraphs are not visited at all.
        if (!visitor.visit(this))
            return;
        this.root.accept(visitor);
    }
}
