/*
 * Walks the nodes of one document part, wraps each in a span object chosen by class or node kind,
 * and hands it to a visitor between visitStart and visitEnd. Before a generic span is built, four
 * handlers run in a fixed order and may consume the node: nested fields, form field results, runs
 * of text led by U+2002, and form field beginnings. Nodes marked skipped by markFieldRange are
 * passed over once and unmarked, so a field's hidden range is not emitted a second time. The inRun
 * flag and pendingRunItems list carry state from one node to the next within a walk.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class DocumentWalker extends ParagraphCollection2 {
    /**
     * The packed startTime is stored as given; the two time getters each read one half of it.
     */
    DocumentWalker(DocumentPart2 documentNode, long startTime) {
        super(documentNode);
        this.startTime = startTime;
    }

    @Override
    final void walk(NodeVisitor2 visitor) throws Exception {
        visitor.visitStart(this);
        DocumentWalker walker = this;
        ArrayList viewerNodes = ((ShapeNode2) (documentNode)).getNodes(visitor.shouldSkip());
        for (int i = 0; i < viewerNodes.size(); i++) {
            Argument viewerNode = (Argument) viewerNodes.get(i);
            // Only the last node of the list gets Integer.MIN_VALUE as its layout hint when it is
            // of kind 11799; earlier nodes of that kind keep their hint.
            if (viewerNode.getNodeKind() == 11799 && i == viewerNodes.size() - 1)
                viewerNode.setLayoutHint(Integer.MIN_VALUE);

            // The skip flag is cleared when the node is reached, so it suppresses the node for
            // this pass only and a later walk sees the node again.
            if (viewerNode.isSkipped())
                viewerNode.setSkipped(false);
            else if (!handleNestedField(visitor, viewerNode) && !handleFieldEnd(visitor, viewerNode) && !handleDropCap(visitor, viewerNode) && !handleFieldBegin(visitor, viewerNode)) {
                TextSpan2 layoutElement = createElementHandler(viewerNode);
                // Kinds with no span give null and are dropped silently, and so is a span that
                // cannot render; in both cases applyFieldTransform is not called.
                if (layoutElement != null && layoutElement.canRender()) {
                    applyFieldTransform(viewerNode);
                    layoutElement.accept(visitor);
                }
            }
        }

        visitor.visitEnd(this);
    }


    /**
     * Class checks come first, so a SectionBreakRun, NodeListItem or ValueRun is wrapped by its
     * type whatever its kind. Otherwise the kind picks the span, and any unlisted kind yields
     * null.
     */
    private static TextSpan2 createElementHandler(Argument viewerNode) throws Exception {
        TextSpan2 layoutElement = null;
        if (viewerNode instanceof SectionBreakRun) {
            layoutElement = new SectionBreakSpan(viewerNode);
        } else if (viewerNode instanceof NodeListItem) {
            layoutElement = new ListItemSpan(viewerNode);
        } else if (viewerNode instanceof ValueRun) {
            layoutElement = new ValueNode2(viewerNode);
        } else {
            switch (viewerNode.getNodeKind()) {
                case 9217:
                case 10754:
                    layoutElement = new TextRunSpan(viewerNode);
                    break;

                case 9244:
                case 9245:
                    layoutElement = new AcceptingNode(viewerNode);
                    break;

                case 9754:
                    layoutElement = new ValueNode2(viewerNode);
                    break;

                case 12803:
                    layoutElement = new ShapeSpan(viewerNode);
                    break;

                case 25604:
                    layoutElement = new PictureRenderer(viewerNode);
                    break;
            }
        }

        return layoutElement;
    }

    /**
     * Acts only on kind-25604 nodes whose paragraph format has a nonzero frame type; for these the
     * layout box is cleared before the visitor sees the node.
     */
    private static void applyFieldTransform(Argument viewerNode) throws Exception {
        if (viewerNode.getNodeKind() != 25604)
            return ;

        if ((viewerNode.getParagraph().getFormat()).getFrameType() == 0)
            return ;

        TextElement5 fallbackImage;
        (fallbackImage = ArchiveUtil.<TextElement5>safeCast(viewerNode, TextElement5.class)).setLayoutBox(null);
    }

    /**
     * The int cast keeps only the low 32 bits of startTime as the base. For example, an elapsed
     * time of 5000 with a low half of 2000 gives 3.0 seconds.
     */
    @Override
    final float getElapsedSeconds() {
        long startTime;
        int i = (int) (startTime = this.startTime);
        return (documentNode.getElapsedTime() - i) / 1000.0F;
    }

    /**
     * Shifting right by 32 and casting takes the high half of startTime as the base, and the
     * part's pending time is added. For example, total 10000, high half 4000 and pending 500 give
     * 6.5 seconds.
     */
    @Override
    final float getTotalSeconds() throws Exception {
        long startTime;
        int i = documentNode.getTotalTime() - (int) ((startTime = this.startTime) >> 32) + ((ShapeNode2) (documentNode)).getPendingTime();
        return i / 1000.0F;
    }

    /**
     * Claims a form check box only when its options do not render the form field result and
     * readCount is exactly 1. Every other case returns false and falls through to the generic span
     * path.
     */
    private static boolean handleFieldBegin(NodeVisitor2 visitor, Argument viewerNode) throws Exception {
        FormCheckBox checkBoxFld;
        if ((checkBoxFld = ArchiveUtil.<FormCheckBox>safeCast(viewerNode, FormCheckBox.class)) == null)
            return false;

        if (checkBoxFld.getRenderOptions().rendersFormFieldResult())
            return false;

        if (checkBoxFld.readCount() != 1)
            return false;

        (new FormFieldSpan(viewerNode)).accept(visitor);
        return true;
    }

    /**
     * Handles check boxes that do render the result. It emits a result span, then marks the
     * following nodes up to the enclosing field's end node as skipped, so walk does not emit them
     * again.
     */
    private static boolean handleFieldEnd(NodeVisitor2 visitor, Argument viewerNode) throws Exception {
        FormCheckBox checkBoxFld;
        if ((checkBoxFld = ArchiveUtil.<FormCheckBox>safeCast(viewerNode, FormCheckBox.class)) == null)
            return false;

        if (!(checkBoxFld.getRenderOptions().rendersFormFieldResult()))
            return false;

        (new FormFieldResultSpan(viewerNode)).accept(visitor);
        markFieldRange(viewerNode, findEnclosingField(viewerNode));
        return true;
    }

    /**
     * Checks only ancestors, not start itself, and returns the end node of the first FontStyle2
     * parent found. Reaching the root without one throws IllegalStateException instead of
     * returning null.
     */
    private static Argument findEnclosingField(Argument start) {
        Argument node = start;
        while (node != null) {
            FontStyle2 fieldBegin;
            if ((fieldBegin = ArchiveUtil.<FontStyle2>safeCast(node.getParent(), FontStyle2.class)) != null)
                return fieldBegin.getEndNode();

            node = node.getParent();
        }

        throw new IllegalStateException("Enclosing field not found.");
    }

    /**
     * Marking begins at the cursor's first move after seeking to node and includes the target
     * itself. If the target is never met, every remaining node in the list is marked.
     */
    private static void markFieldRange(Argument node, Argument nearestEnclosingFieldBegin) {
        LinkedListCursor cursor;
        (cursor = node.getDocumentPart().getNodeList().copy()).seek(node);
        while (cursor.moveNext()) {
            Argument current;
            (current = (Argument) cursor.getCurrent()).setSkipped(true);
            if (current == nearestEnclosingFieldBegin)
                break;

        }
    }

    /**
     * Returns true only when the resolved field has a separator and its options render field code,
     * which tells walk that the node was consumed. Other fields still emit a FieldCharSpan yet
     * return false, so walk goes on to offer the same node to the later handlers.
     */
    private static boolean handleNestedField(NodeVisitor2 visitor, Argument viewerNode) throws Exception {
        FieldNode field;
        if ((field = ArchiveUtil.<FieldNode>safeCast(viewerNode, FieldNode.class)) == null)
            return false;

        switch (field.getSubType()) {
            case 2:
                break;
        }

        boolean complex = false;
        FieldNode nearestEnclosingField = resolveParentNode(field);
        if (nearestEnclosingField.hasSeparator() && (nearestEnclosingField.getRenderOptions()).rendersFieldCode())
            complex = true;

        // Subtype 2 is the only case that can also emit a code span; every other subtype emits
        // just the char span.
        switch (nearestEnclosingField.getSubType()) {
            case 2:
                (new FieldCharSpan(nearestEnclosingField)).accept(visitor);
                if (complex) {
                    (new FieldCodeSpan(nearestEnclosingField)).accept(visitor);
                    // When the result is not empty, the nodes after the field up to the linked
                    // field's result end are marked skipped, so the result is not walked after its
                    // code has been shown.
                    if (!(nearestEnclosingField.isEmptyResult())) {
                        Argument fieldInfoFld;
                        Argument fallbackImage = fieldInfoFld = nearestEnclosingField.getLinkedField();
                        markFieldRange(nearestEnclosingField, (Argument) (fallbackImage.getResultEnd()));
                    }
                }
                break;

            default:
                switch (nearestEnclosingField.getSubType()) {
                }
                (new FieldCharSpan(nearestEnclosingField)).accept(visitor);

                break;
        }

        return complex;
    }

    /**
     * A field that has a parent is replaced by its linked field; otherwise the field stands for
     * itself.
     */
    private static FieldNode resolveParentNode(FieldNode child) {
        if (child.hasParent())
            return (FieldNode) (child.getLinkedField());
        return child;
    }

    /**
     * A kind-0 FormCheckBox opens a run, consecutive text nodes that start with U+2002 are
     * collected, and the run is flushed when it ends. Returns true when the node was absorbed by
     * this run logic, so walk builds no span for it. Text runs of kinds 9217 and 10754 flush any
     * open run but return false, so they still get their normal span.
     */
    private boolean handleDropCap(NodeVisitor2 visitor, Argument viewerNode) throws Exception {
        switch (viewerNode.getNodeKind()) {
            case 9217:
            case 10754:
                if (this.inRun)
                    flushPendingRun(visitor);

                return false;

            // Kind 0 both opens and closes a run: a FormCheckBox starts collecting, and a
            // FontStyle2 of subtype 3 met while collecting flushes the run.
            case 0:
                if (viewerNode instanceof FormCheckBox) {
                    this.inRun = true;
                    return true;
                }

                if (this.inRun && viewerNode instanceof FontStyle2 && 3 == viewerNode.getSubType()) {
                    flushPendingRun(visitor);
                    return true;
                }

                return false;

            // Shapes and pictures neither flush nor join the run, so a run can continue across
            // them.
            case 12803:
            case 25604:
                return false;
        }
        // Empty text is treated as not starting with U+2002.
        if (this.inRun && CharClasses.isTextKind(viewerNode.getNodeKind())) {
            viewerNode.getText().length();
            if (viewerNode.getText().length() > 0 && viewerNode.getText().charAt(0) == '\u2002')
                ListUtil.add(this.pendingRunItems, viewerNode);
            else
                flushPendingRun(visitor);

            // Both branches return true, so walk builds no span of its own for this node, whether
            // it was collected or ended the run.
            return true;
        }

        return false;
    }

    /**
     * When exactly five items are collected, each is emitted as a TextRunSpan built with a single
     * space; any other count emits each item as a ValueNode2. inRun is reset even when the list
     * was empty.
     */
    private void flushPendingRun(NodeVisitor2 visitor) throws Exception {
        int count;
        if ((count = this.pendingRunItems.size()) > 0) {
            if (5 == count) {
                for (int i = 0; i < count; i++) {
                    TextRunSpan layoutElement;
                    (layoutElement = new TextRunSpan(this.pendingRunItems.get(i), " ")).accept(visitor);
                }
            } else {
                for (int i = 0; i < count; i++) {
                    (new ValueNode2(this.pendingRunItems.get(i))).accept(visitor);
                }
            }

            this.pendingRunItems.clear();
        }

        this.inRun = false;
    }

    /**
     * Set when handleDropCap meets a kind-0 FormCheckBox and cleared only by flushPendingRun.
     */
    private boolean inRun;

    /**
     * Nodes held back while inRun is set; the initial capacity equals the count that
     * flushPendingRun treats specially.
     */
    private ArrayList<Argument> pendingRunItems = new ArrayList<>(5);

    // Low 32 bits: elapsed-time start; high 32 bits: total-time start.
    private long startTime = 0L;
}
