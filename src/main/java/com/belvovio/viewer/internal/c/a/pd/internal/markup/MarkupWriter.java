/*
 * Writes a node tree to a TextWriter as markup by walking it depth first, and subclasses decide
 * how start tags, end tags, text fragments and raw text are written. writeSource and writeNode
 * first store the writer in a field and then start the walk. The write hooks reach that writer
 * only through getWriter, so it must be set before any hook runs, and a second call on the same
 * instance replaces it. Each element is written as a start tag, then its content, then an end tag.
 * The writer is flushed once, after the whole walk.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markup;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.FoWrapperElement;
import com.belvovio.viewer.internal.c.a.pd.internal.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.dom.NodeIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.dom.Source;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.RawHtmlNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.TextNode;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.ChildWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.xslfo.PageMaster;

import java.util.Iterator;

public abstract class MarkupWriter {
    /**
     * Set to the platform line separator from Environment2; nothing here reassigns it, so getText
     * always returns that separator.
     */
    private String text = Environment2.getNewLine();

    private TextWriter writer;

    protected MarkupWriter() {
    }

    public static XmlMarkupWriter create() {
        return new XmlMarkupWriter();
    }

    public String getText() {
        return text;
    }

    protected TextWriter getWriter() {
        return writer;
    }

    /**
     * Starts from the source's root and goes through writeNodeContent, so it flushes the same way
     * writeNode does.
     */
    public boolean writeSource(Source source, TextWriter writer) {
        this.writer = writer;
        return writeNodeContent(source.getRoot());
    }

    public boolean writeNode(Node node, TextWriter writer) {
        this.writer = writer;

        // visitNode returns true on every path, so this flush always runs and the method returns
        // true.
        boolean result = visitNode(node);

        if (result) {
            getWriter().flush();
        }

        return result;
    }

    /**
     * Does not set the writer; a subclass calling this directly needs a writer already stored by
     * an earlier writeSource or writeNode.
     */
    protected boolean writeNodeContent(Node node) {
        boolean result = visitNode(node);

        if (result) {
            getWriter().flush();
        }

        return result;
    }

    /**
     * Recurses once per nesting level, so stack depth grows with tree depth. Type 0 nodes are
     * written as elements and type 1 nodes as text; any other type writes nothing.
     */
    private boolean visitNode(Node node) {
        switch (node.getNodeType()) {
            case 0:
                writeStartTag(node);

                // A ChildWrapper writes only its single wrapped child; its ordinary child list is
                // not walked.
                if (TypeHelper.isInstance(node, ChildWrapper.class)) {
                    visitNode(((ChildWrapper) node).getChild());
                } else if (TypeHelper.isInstance(node, PageMaster.class)) {
                    // Page master children are dictionary entries, and only each entry's value is
                    // written, in iterator order.
                    Iterator iterator = ((PageMaster) node).getChildren().iterator();
                    try {
                        while (iterator.hasNext()) {
                            visitNode((Node) ((DictionaryEntry2) iterator.next()).getValue());
                        }
                    } finally {
                        // Runs even if a child visit throws, so a disposable iterator is always
                        // released.
                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                            (Disposable.class.cast(iterator)).dispose();
                        }
                    }
                } else if (TypeHelper.isInstance(node, RawHtmlNode.class)) {
                    // Writes the outer HTML of the node's owner document, not of the node itself,
                    // as raw text between this node's tags.
                    writeText(node.getOwnerDocument().getOuterHTML());
                } else {
                    FoWrapperElement wrapper = TypeHelper.tryCast(node, FoWrapperElement.class);
                    // The wrapped node is written before the wrapper's own children, inside the
                    // same start and end tags.
                    if (wrapper != null && wrapper.getWrappedNode() != null) {
                        visitNode(wrapper.getWrappedNode());
                    }

                    visitChildren(node);
                }

                writeEndTag(node);

                break;

            case 1:
                writeFragment((TextNode) node);

                break;
        }

        return true;
    }

    /**
     * A null iterator means the node has no children, and nothing is written.
     */
    private void visitChildren(Node parent) {
        NodeIterator iterator = parent.getChildIterator();
        if (iterator == null) return;
        while (iterator.hasNext()) {
            visitNode(iterator.next());
        }
    }

    protected abstract void writeText(String text);

    protected abstract void writeFragment(TextNode fragment);

    protected abstract void writeStartTag(Node element);

    protected abstract void writeEndTag(Node element);
}
