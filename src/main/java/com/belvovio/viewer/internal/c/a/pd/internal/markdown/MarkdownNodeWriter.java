/*
 * Turns DOM serialization callbacks into Markdown by keeping a tree of MarkdownContext objects,
 * one per visited node. Each visit opens a child context in beginNode, asks the rule registry for
 * a NodeVisitor, copies that visitor's settings into the context, and lets the visitor decide
 * whether the base writer's output for the node is emitted; popNode then returns to the parent.
 * Elements stay open from visitElement until endElement, so their children nest inside them.
 * Everything the base writer prints arrives through writeString or writeChar and is routed to
 * MarkdownWriter.writeText. Two fields remember the previously entered and previously left nodes
 * whose visitor disallows empty content, so the right number of line breaks is appended between
 * them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CDATASection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Notation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.MarkdownSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.InlineVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.markupwriter.DelegatingMarkupWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationContext;

import java.util.Iterator;

public class MarkdownNodeWriter extends DelegatingMarkupWriter {
    /**
     * Picks the NodeVisitor for each new context in beginNode; a null result means the base writer
     * is never called for that node.
     */
    private final MarkupRuleRegistry stateResolver = new MarkupRuleRegistry();
    /**
     * The innermost open context. It starts as a root holding the save options and output stream,
     * and every beginNode must be matched by one popNode so it climbs back to that root.
     */
    private MarkdownContext currentNode;
    /**
     * Set when a node whose visitor disallows empty content is entered and cleared whenever such a
     * node is left, so entry breaks are added only between two such nodes entered one after the
     * other.
     */
    private MarkdownContext lastBlockNode;
    /**
     * Mirror of lastBlockNode for leaving: set when such a node is left and cleared when one is
     * entered, so exit breaks are added only between consecutive exits.
     */
    private MarkdownContext lastInlineNode;
    /**
     * Last context that popNode attached to a parent with no parent mark; each new context records
     * it as its previous sibling before the handler lookup.
     */
    private MarkdownContext lastCompletedNode;
    /**
     * True only while a base-class visit or end call runs, so writeString and writeChar go into
     * the open context instead of opening a separate plain-text context.
     */
    private boolean writingText;

    public MarkdownNodeWriter(MarkdownSaveOptions options, TextWriter stream) {
        super();
        this.currentNode = new MarkdownContext(options, stream);
    }

    @Override
    public void visitText(Text text, SerializationContext context) {
        // Text is a leaf, so entering, optional output, the exit break bookkeeping and the pop all
        // happen in this one call.
        NodeVisitor visitor = beginNode(text, context);
        if (visitor != null && visitor.visitText(text, currentNode)) {
            writingText = true;
            super.visitText(text, context);
            writingText = false;

            // The context is closed only when the visitor let the base writer produce output.
            currentNode.closeContext();
        }

        // Exit bookkeeping: for a node whose visitor disallows empty content, breaks are added
        // only if the previous event was also such an exit.
        if (currentNode.getVisitor() != null && !currentNode.getVisitor().isEmptyAllowed()) {
            lastBlockNode = null;

            if (lastInlineNode != null && lastInlineNode.getVisitor() != null) {
                // The previously left node's minimum breaks come first, then this node's trailing
                // breaks, both appended to this context.
                currentNode.appendBreaks(lastInlineNode.getVisitor().getMinimumBreaks(lastInlineNode, currentNode));
                currentNode.appendBreaks(currentNode.getVisitor().getTrailingBreaks(currentNode, lastInlineNode));
            }

            this.lastInlineNode = currentNode;
        }

        popNode();
    }

    @Override
    public void visitEntity(Entity entity, SerializationContext context) {
        // Same steps as visitText, but without the exit break bookkeeping. The entity reference,
        // notation, processing instruction, comment, document type and CDATA handlers repeat this
        // pattern for their own node types.
        NodeVisitor visitor = beginNode(entity, context);
        if (visitor != null && visitor.visitEntity(entity, currentNode)) {
            writingText = true;
            super.visitEntity(entity, context);
            writingText = false;

            currentNode.closeContext();
        }

        popNode();
    }

    @Override
    public void visitEntityReference(EntityReference reference, SerializationContext context) {
        NodeVisitor visitor = beginNode(reference, context);
        if (visitor != null && visitor.visitEntityReference(reference, currentNode)) {
            writingText = true;
            super.visitEntityReference(reference, context);
            writingText = false;

            currentNode.closeContext();
        }

        popNode();
    }

    @Override
    public void visitNotation(Notation entity, SerializationContext context) {
        NodeVisitor visitor = beginNode(entity, context);
        if (visitor != null && visitor.visitNotation(entity, currentNode)) {
            writingText = true;
            super.visitNotation(entity, context);
            writingText = false;

            currentNode.closeContext();
        }

        popNode();
    }

    @Override
    public void visitProcessingInstruction(ProcessingInstruction instruction, SerializationContext context) {
        NodeVisitor visitor = beginNode(instruction, context);
        if (visitor != null && visitor.visitProcessingInstruction(instruction, currentNode)) {
            writingText = true;
            super.visitProcessingInstruction(instruction, context);
            writingText = false;

            currentNode.closeContext();
        }

        popNode();
    }

    @Override
    public void visitComment(Comment comment, SerializationContext context) {
        NodeVisitor visitor = beginNode(comment, context);
        if (visitor != null && visitor.visitComment(comment, currentNode)) {
            writingText = true;
            super.visitComment(comment, context);
            writingText = false;

            currentNode.closeContext();
        }

        popNode();
    }

    @Override
    public void visitDocumentType(DocumentType type, SerializationContext context) {
        NodeVisitor visitor = beginNode(type, context);
        if (visitor != null && visitor.visitDocumentType(type, currentNode)) {
            writingText = true;
            super.visitDocumentType(type, context);
            writingText = false;

            currentNode.closeContext();
        }

        popNode();
    }

    @Override
    public void visitCDATASection(CDATASection section, SerializationContext context) {
        NodeVisitor visitor = beginNode(section, context);
        if (visitor != null && visitor.visitCDATASection(section, currentNode)) {
            writingText = true;
            super.visitCDATASection(section, context);
            writingText = false;

            currentNode.closeContext();
        }

        popNode();
    }

    @Override
    public void visitElement(Element element, SerializationContext context) {
        // Unlike the leaf handlers, this neither closes nor pops the context; endElement does both
        // once the children have been visited.
        NodeVisitor visitor = beginNode(element, context);
        if (visitor != null && visitor.visitElement(element, currentNode)) {
            writingText = true;
            super.visitElement(element, context);
            writingText = false;
        }

        // Stores the visitor on the element's context again after the base call, because
        // endElement reads it back from currentNode.
        currentNode.setVisitor(visitor);
    }

    @Override
    public void endElement(Element element, SerializationContext context) {
        // Expects currentNode to be the element's own context again, which holds only if every
        // child visit was balanced by a popNode.
        NodeVisitor visitor = currentNode.getVisitor();

        // Here the exit breaks are appended before the closing markup is written, whereas
        // visitText appends them after the text.
        if (currentNode.getVisitor() != null && !currentNode.getVisitor().isEmptyAllowed()) {
            lastBlockNode = null;

            if (lastInlineNode != null && lastInlineNode.getVisitor() != null) {
                currentNode.appendBreaks(lastInlineNode.getVisitor().getMinimumBreaks(lastInlineNode, currentNode));
                currentNode.appendBreaks(currentNode.getVisitor().getTrailingBreaks(currentNode, lastInlineNode));
            }

            this.lastInlineNode = currentNode;
        }

        if (visitor != null && visitor.leaveElement(element, currentNode)) {
            writingText = true;
            super.endElement(element, context);
            writingText = false;

            currentNode.closeContext();
        }

        popNode();
    }

    @Override
    public void writeString(String text) {
        // Every string the base writer emits funnels into writeText, which chooses the target
        // context.
        writeText(text);
    }

    @Override
    public void writeChar(char ch) {
        writeText(Char.toString(ch));
    }

    /**
     * Moves currentNode to the tree parent. Only when that parent has no parent mark is the
     * finished context kept in its children list, where applyState later reads each child's
     * break-before.
     */
    private void popNode() {
        MarkdownContext lastParent = currentNode;
        this.currentNode = currentNode.getParentContext();
        if (currentNode.getParent() == null) {
            this.currentNode.getChildren().addItem(lastParent);
            lastCompletedNode = lastParent;
        }

        // A popped context that was its own parent had been marked by applyState. Leaving it
        // clears the parent context's mark and resets that context's indent level.
        if (lastParent == lastParent.getParent()) {
            currentNode.setParent(null);
            currentNode.resetIndentLevel();
        }
    }

    /**
     * Copies the visitor's settings into the new context and handles entry breaks. A null visitor
     * leaves every flag as the context already had it.
     */
    private void applyState(NodeVisitor visitor) {
        currentNode.setVisitor(visitor);

        if (visitor != null) {
            currentNode.setSpacePreserved(visitor.isSpacePreserved());
            // The AND lets a visitor turn escaping off but never turn it back on.
            currentNode.setEscaped(currentNode.isEscaped() & visitor.isEscapeAllowed());

            if (!visitor.isEmptyAllowed()) {
                lastInlineNode = null;

                if (lastBlockNode != null && lastBlockNode.getVisitor() != null) {
                    // Breaks between two such nodes entered back to back: the earlier node's
                    // preferred breaks, then this visitor's break-after.
                    currentNode.appendBreaks(lastBlockNode.getVisitor().getPreferredBreaks(lastBlockNode, currentNode));
                    currentNode.appendBreaks(visitor.getBreakAfter(currentNode, lastBlockNode));
                }

                this.lastBlockNode = currentNode;
            }

            // A node that disallows empty content, entered on an unmarked context that already
            // holds finished children, starts a block. Each child's break-before is summed, the
            // context marks itself as its own parent (the state MarkdownWriter.writeText tests),
            // and the children are closed.
            if (!visitor.isEmptyAllowed()
                    && currentNode.getParent() == null
                    && currentNode.getChildren().size() != 0) {
                Iterator iterator = currentNode.getChildren().iterator();
                try {
                    while (iterator.hasNext()) {
                        MarkdownContext child = (MarkdownContext) iterator.next();
                        if (child.getVisitor() != null) {
                            currentNode.appendBreaks(child.getVisitor().getBreakBefore(child, currentNode));
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                currentNode.setParent(currentNode);
                currentNode.closeChildren();
                // Freezes the current filter list so separator text written later uses these
                // filters, not ones added after this point.
                currentNode.getWriter().snapshotFilters();

                currentNode.appendBreaks(currentNode.isSpacePreserved());

                currentNode.appendBreaks(visitor.getLeadingBreaks(currentNode));
            }
        }
    }

    /**
     * Order matters: the previous sibling is set before findHandler, so the registry can see it
     * when choosing a visitor.
     */
    private NodeVisitor beginNode(Node node, SerializationContext context) {
        this.currentNode = this.currentNode.createChild(node, context);

        currentNode.setPreviousSibling(lastCompletedNode);
        NodeVisitor visitor = stateResolver.findHandler(currentNode);

        applyState(visitor);
        return visitor;
    }

    private void writeText(String s) {
        if (!writingText) {
            // Text outside a visited node gets its own plain-text context
            this.currentNode = this.currentNode.createChild(null, this.currentNode.getSerializationContext());

            currentNode.setPreviousSibling(lastCompletedNode);

            applyState(new InlineVisitor());
            currentNode.setState(MarkdownState.PLAIN_TEXT_STATE);

            this.currentNode.getWriter().writeText(currentNode, s);

            this.currentNode.closeContext();

            if (currentNode.getVisitor() != null && !currentNode.getVisitor().isEmptyAllowed()) {
                lastBlockNode = null;

                if (lastInlineNode != null && lastInlineNode.getVisitor() != null) {
                    currentNode.appendBreaks(lastInlineNode.getVisitor().getMinimumBreaks(lastInlineNode, currentNode));
                    currentNode.appendBreaks(currentNode.getVisitor().getTrailingBreaks(currentNode, lastInlineNode));
                }

                this.lastInlineNode = currentNode;
            }

            popNode();
        } else {
            // Inside a visit, output goes straight to the open context's writer with that
            // context's settings.
            this.currentNode.getWriter().writeText(currentNode, s);
        }
    }
}
