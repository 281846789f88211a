/*
 * Builds a band at the top or bottom of the page bounds as a StyledGroup. The constructor
 * normalizes up to three anchored token sequences (first, second, third), rewrites wrapped text
 * runs through the context printer's lookup, and sizes the band from the tallest measured
 * sequence. Subclasses then place the first, third and second sequences with placeLeft, placeRight
 * and placeCenter, and finally call applyLayout to add a frame outline built from their
 * getCorners. One LayoutBuilder per instance, created with the page style, does all measuring and
 * wrapping. applyTextReplacement can later write a number into text nodes that still hold the
 * marker string, but only if rewriteField saw that marker.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.shapes4.NodeVisitor;
import com.belvovio.viewer.internal.shapes4.PathNode;
import com.belvovio.viewer.internal.shapes4.StyledGroup;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.layout6.TextShape;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import java.util.Iterator;

abstract class AbstractCellLayout extends StyledGroup {
    private final ViewerContext context;
    private final com.belvovio.viewer.internal.layout6.LayoutBuilder layoutBuilder;
    /**
     * Band height in whole units. The constructor sets it from measureSize, subclasses set it
     * again, and BottomLayout grows it in adjustOffset.
     */
    private int offset;
    private com.belvovio.viewer.internal.layout6.ValueSet anchors;
    private PageInfo style;
    /**
     * Set by rewriteField when a layout item equals the marker string; applyTextReplacement does
     * nothing while it is false.
     */
    private boolean textReplaced;

    protected AbstractCellLayout(ViewerContext c, com.belvovio.viewer.internal.layout6.ValueSet anchorSet) {
        this.context = c;
        PageInfo pageInfo = c.getMetadata();
        com.belvovio.viewer.internal.layout6.ColumnWidthCalculator transform = new com.belvovio.viewer.internal.layout6.ColumnWidthCalculator(c.getGraphics().getMeasurer(), pageInfo);
        transform.setSettings(new Margins(0.0F, 0.0F, 0.0F, 0.0F));
        // normalizeAnchors must run first, because stripMarkers and measureSize read getAnchors(),
        // which is unset before this call.
        this.normalizeAnchors(anchorSet);
        this.stripMarkers();
        // The style must be set before the LayoutBuilder is created, since the builder receives
        // getStyle(). Its foreground is set to a duplicate of the default color.
        setStyle(pageInfo.withStyle(1));
        getStyle().setForeground(ArgbColor.getDefaultColor().duplicate());
        
        // The wrap width is the bounds width less 4; for bounds from 20 to 580 the builder gets
        // 556.
        this.layoutBuilder = new LayoutBuilder(transform, getStyle(), this.context.getBounds().getRight() - this.context.getBounds().getLeft() - 4);
        // measureSize goes through layoutBuilder, so this call must stay after that field is
        // assigned.
        setOffset(TypeHelper.toInt((this.measureSize()), 14));
    }

    /**
     * Takes the tallest of the three measured sequences and adds the top and bottom rect padding.
     * For heights 10, 24 and 0 with padding 2 and 3, the result is 29. If no sequence has a
     * positive height, the band collapses to 0 instead of being just the padding.
     */
    protected final double measureSize() {
        double maxHeight = MathHelper.max(0, this.resolve(getAnchors().getFirst()).getHeight());
        maxHeight = MathHelper.max(maxHeight, this.resolve(getAnchors().getSecond()).getHeight());
        maxHeight = MathHelper.max(maxHeight, this.resolve(getAnchors().getThird()).getHeight());
        double paddedHeight = maxHeight + PaddingDefaults.getRectPadding().getTop() + PaddingDefaults.getRectPadding().getBottom();
        return (maxHeight > 0) ? paddedHeight : 0;
    }

    private FloatSize resolve(TokenSequence sequence) {
        return this.layoutBuilder.measure(sequence);
    }

    /**
     * Adds the frame: a TextNode that uses the page size provider as its transform, with a path
     * that is a polyline through the subclass's getCorners. Subclasses call this after placing
     * text, so the frame is added after the text children.
     */
    protected final void applyLayout() {
        TextNode nodeStroke = new com.belvovio.viewer.internal.shapes4.TextNode();
        nodeStroke.setTransform(getContext().getPageSizeProvider());
        PathNode nodePath = new com.belvovio.viewer.internal.shapes4.PathNode();
        nodePath.appendPolyline(getCorners());
        nodeStroke.setPath(nodePath);
        addChild(nodeStroke);
    }

    /**
     * Only the Y coordinate is passed on; no X reaches ScaledLayout for centered text.
     */
    protected final void placeCenter(com.belvovio.viewer.internal.layout6.TokenSequence sequence, FloatPoint position) {
        new com.belvovio.viewer.internal.layout6.ScaledLayout(this.layoutBuilder, getContext(), this).layout(sequence, position.getY());
    }

    /**
     * Left-anchored text starts at position.copy() through BoundsLayout; placeRight does the same
     * through GeometryWriter for right-anchored text.
     */
    protected final void placeLeft(com.belvovio.viewer.internal.layout6.TokenSequence sequence, FloatPoint position) {
        new com.belvovio.viewer.internal.layout6.BoundsLayout(position.copy(), this.layoutBuilder, getContext(), this).layout(sequence, position.getY());
    }

    protected final void placeRight(com.belvovio.viewer.internal.layout6.TokenSequence sequence, FloatPoint position) {
        new com.belvovio.viewer.internal.layout6.GeometryWriter(position.copy(), this.layoutBuilder, getContext(), this).layout(sequence, position.getY());
    }

    protected abstract FloatPoint[] getCorners();

    protected final com.belvovio.viewer.internal.layout6.ValueSet getAnchors() {
        return anchors;
    }

    private void setAnchors(com.belvovio.viewer.internal.layout6.ValueSet value) {
        anchors = value;
    }

    public final int getOffset() {
        return offset;
    }

    protected final void setOffset(int value) {
        offset = value;
    }

    final ViewerContext getContext() {
        return context;
    }

    public final PageInfo getStyle() {
        return style;
    }

    private void setStyle(PageInfo value) {
        style = value;
    }

    /**
     * A null set becomes ValueSet.EMPTY. Otherwise each modified sequence is replaced by its
     * unwrapAll result, and a new ValueSet is built only when at least one slot was modified; if
     * none was, the caller's set is kept. The locals are reused across slots, so sequence,
     * sequence2 and sequence3 end up holding the first, second and third results.
     */
    private void normalizeAnchors(com.belvovio.viewer.internal.layout6.ValueSet anchorSet) {
        if (anchorSet == null) {
            setAnchors(ValueSet.EMPTY);
        } else {
            boolean flag = false;
            com.belvovio.viewer.internal.layout6.TokenSequence sequence;
            TokenSequence sequence2 = anchorSet.getFirst();
            if (sequence2 == null) {
                sequence = null;
            } else if (sequence2.isModified()) {
                flag = true;
                sequence = sequence2.unwrapAll();
            } else {
                sequence = sequence2;
            }

            TokenSequence sequence3 = anchorSet.getSecond();
            if (sequence3 == null) {
                sequence2 = null;
            } else if (sequence3.isModified()) {
                flag = true;
                sequence2 = sequence3.unwrapAll();
            } else {
                sequence2 = sequence3;
            }

            TokenSequence sequence4 = anchorSet.getThird();
            if (sequence4 == null) {
                sequence3 = null;
            } else if (sequence4.isModified()) {
                flag = true;
                sequence3 = sequence4.unwrapAll();
            } else {
                sequence3 = sequence4;
            }

            if (flag) {
                setAnchors(new ValueSet(sequence, sequence2, sequence3));
            } else {
                setAnchors(anchorSet);
            }
        }
    }

    /**
     * Runs stripPrefixes only on slots that are non-null and still report isModified after
     * normalizeAnchors.
     */
    private void stripMarkers() {
        if (getAnchors().getFirst() != null && getAnchors().getFirst().isModified()) {
            this.stripPrefixes(getAnchors().getFirst());
        }

        if (getAnchors().getSecond() != null && getAnchors().getSecond().isModified()) {
            this.stripPrefixes(getAnchors().getSecond());
        }

        if (getAnchors().getThird() != null && getAnchors().getThird().isModified()) {
            this.stripPrefixes(getAnchors().getThird());
        }
    }

    /**
     * Replaces each wrapped TextRun by writing the rewritten run back into the array from
     * getItems(). Other items and unwrapped runs are left alone.
     */
    private void stripPrefixes(com.belvovio.viewer.internal.layout6.TokenSequence sequence) {
        if (sequence == null) {
            return;
        }

        for (int i = 0; i < sequence.getItems().length; i++) {
            com.belvovio.viewer.internal.layout6.TextRun run = (sequence.getItems()[i] instanceof com.belvovio.viewer.internal.layout6.TextRun) ? (com.belvovio.viewer.internal.layout6.TextRun) sequence.getItems()[i] : null;
            if (run != null && run.isWrapped()) {
                sequence.getItems()[i] = this.rewriteField(run);
            }
        }
    }

    /**
     * Builds a new run in which every occurrence of the marker string followed by a layout item
     * name is replaced with the printer's lookup for that name. Font, size, layout items and start
     * are carried over. For an item x, the text "marker + x" becomes lookup(x).
     */
    private com.belvovio.viewer.internal.layout6.TextRun rewriteField(com.belvovio.viewer.internal.layout6.TextRun run) {
        {
            com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder builder = new TextBuilder(run.getText());
            Iterator iterator = run.getLayoutItems().getIterator();
            try {
                while (iterator.hasNext()) {
                    String s = (String) iterator.next();
                    if ((StringDecoder.decode(new byte[] {}).equals(s))) {
                        // An item equal to the marker itself flags the layout, so
                        // applyTextReplacement has work to do later.
                        this.textReplaced = true;
                    }

                    String value = getContext().getPrinter().lookup(s);
                    builder.replaceAll(StringHelper.concatStrings(new String[] {StringDecoder.decode(new byte[] {}), s}), value);
                }
            } finally {
                // The iterator is disposed even if a lookup or replacement throws.
                if (TypeHelper.isInstance(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            return new com.belvovio.viewer.internal.layout6.TextRun(run.getFont(), run.getSize(), builder.toString(), run.getLayoutItems(), run.getStart());
        }
    }

    /**
     * Formats n with IntFormatter.toText and writes it into every visited text shape of this group
     * that still contains the marker string.
     */
    final void applyTextReplacement(int n) {
        if (!this.textReplaced) {
            return;
        }

        {
            com.belvovio.viewer.internal.layout6.AbstractCellLayout.ReplacingVisitor v = new com.belvovio.viewer.internal.layout6.AbstractCellLayout.ReplacingVisitor(IntFormatter.toText(n));
            try {
                this.accept(v);
            } finally {
                if (v != null) {
                    v.dispose();
                }
            }
        }
    }
    
    /**
     * Visits text shapes and swaps the marker for the replacement text while keeping the shape's
     * measured width.
     */
    private static class ReplacingVisitor extends NodeVisitor {

        private final String replacement;
        
        public ReplacingVisitor(String replacement) {
            this.replacement = replacement;
        }
        
        @Override
        public void visitRectangle(TextShape textNode) {
            if (StringHelper.contains(textNode.getText(), StringDecoder.decode(new byte[] {}))) {
                // The width is read before clearText, so the new text is laid out at the old
                // width.
                float width = textNode.getSize().getWidth();
                String text = StringHelper.replaceString(textNode.getText(), StringDecoder.decode(new byte[] {}), replacement);
                textNode.clearText();
                textNode.appendText(text, width);
                // Only matching shapes are passed on to the base visitRectangle.
                super.visitRectangle(textNode);
            }
        }
        
    }
}
