/*
 * Lays out a line block by running a BlockLayout over its inline content until it finishes,
 * collecting the flow items it produces. It then assigns the block's spacer to the last suitable
 * chained item and computes a polygon for every segment on each line. initialize must run before
 * layoutChildren, because it creates the segmenter and spacer that layoutChildren uses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.flow.LineBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.DefaultLineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.GlyphIndexInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.SpacerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LineLayout extends ContainerLayout {
    private ContainerLayout segmenter;
    /**
     * Placeholder item used when layout yields nothing; selectPrimary accepts it even when other
     * rules would not.
     */
    private Segment fallbackItem;
    private LineBlock context;
    private SpacerBox spacer;

    public LineLayout(final LineBlock viewBox) {
        super(viewBox);
        this.context = viewBox;
    }

    @Override
    public void initialize() {
        this.segmenter = new BlockLayout(this.context.getInlineContent());
        this.spacer = new SpacerBox(this.context.getSpacing());
    }

    @Override
    public GenericList<FlowItem> layoutChildren(final LayoutContext layoutContext, final int originalPosition) {
        // The segmenter and spacer are re-parented and re-initialized on every call, so repeated
        // layouts start fresh.
        this.segmenter.setParentLayout(this);
        this.segmenter.initialize();
        this.spacer.attachTo(this);
        this.spacer.initialize();
        final GenericList list = new GenericList<>();
        // Pulls batches until the segmenter reports it is finished; null batches are skipped.
        while (!this.segmenter.isFinished()) {
            final GenericList genericList = this.segmenter.layoutChildren(layoutContext, originalPosition);
            if (genericList != null) {
                list.addRange(genericList);
            }
        }
        // Guarantees at least one line holding a chained item, so a spacer always has a target.
        if (list.size() == 0) {
            final LineWriter lineWriter = new DefaultLineWriter();
            this.fallbackItem = new ChainedItem(0, null, null, true);
            lineWriter.addItem(this.fallbackItem);
            list.addItem(lineWriter);
        }
        this.setLayoutDone(true);
        this.selectPrimary(list);
        final BoxList listEnumerator = new ListEnumerator<>(list);
        final Object lineBufferIndex = null;
        final Object previousHeader = null;
        Object currentSection = null;
        // Each segment gets a polygon computed from this layout and its glyph index.
        while (listEnumerator.hasNext()) {
            final LineWriter linBuf = ((FlowItem) listEnumerator.next()).getLine();
            final BoxList listEnumerator2 = new ListEnumerator<>(linBuf);
            while (listEnumerator2.hasNext()) {
                final GlyphIndexInfo header = (Segment) listEnumerator2.next();
                header.setPolygon(this.computePolygon(new PolygonRecord(this, header.getGlyphIndex())));
            }
        }
        return list;
    }

    @Override
    public GenericList<FlowItem> layoutRange(final GenericList<FlowItem> items, final int startPage, final int endPage) {
        // The spacer is reassigned within the returned range so it lands on that range's last
        // chained item.
        final GenericList<FlowItem> result = super.layoutRange(items, startPage, endPage);
        this.selectPrimary(result);
        return result;
    }

    @Override
    public <T> void layoutItems(final ElementIterator<T> traversal, final LayoutContext layoutContext) {
        final GenericList boxes = new GenericList<>();
        while (traversal.hasNext()) {
            final LayoutElement layoutState = traversal.next();
            if (layoutState != null && layoutState.getBox() != null) {
                boxes.addItem(layoutState.getBox());
            }
        }
        // Here the segmenter takes this layout's parent, not this layout as in layoutChildren.
        this.segmenter.setParentLayout(this.getParentLayout());
        final LayoutContext layoutContext2 = new LayoutContext(layoutContext);
        final ElementIterator elementIterator = new ElementIterator<>(new ListEnumerator<>(boxes));
        Box box;
        while ((box = elementIterator.nextBox()) != null) {
            box.layoutItems(elementIterator, layoutContext2);
            // Each box starts where the previous one ended, and flag 256 is set for every box
            // after the first.
            layoutContext2.setStartPosition(layoutContext2.getEndPosition());
            layoutContext2.setFlag(256, true);
        }
    }

    // Walks the items backwards and hands the spacer to the last matching chained item.
    private void selectPrimary(final GenericList<FlowItem> layoutBoxes) {
        ChainedItem seg = null;
        final BoxList boxListEnumerator = new ListEnumerator<>(layoutBoxes, layoutBoxes.size());
        // Reading stops at the first match. Segment items qualify as any ChainedItem, split or
        // not. Inside lines only an unsplit ChainedItem or the fallback item qualifies. With no
        // match, no spacer is set.
        while (boxListEnumerator.hasPrevious() && seg == null) {
            final FlowItem flowItem = (FlowItem) boxListEnumerator.previous();
            if (flowItem.isSegment()) {
                final Segment baseLayout = (Segment) flowItem.getSegment();
                if (TypeHelper.isInstanceOf(baseLayout, ChainedItem.class)) {
                    seg = (ChainedItem) baseLayout;
                }
                continue;
            }
            final LineWriter line = flowItem.getLine();
            final BoxList listEnumerator = new ListEnumerator<>(line, line.size());
            while (listEnumerator.hasPrevious() && seg == null) {
                final Segment element = (Segment) ((FlowItem) listEnumerator.previous()).getSegment();
                if ((TypeHelper.isInstanceOf(element, ChainedItem.class) && !element.isSplit()) || element == this.fallbackItem) {
                    seg = (ChainedItem) element;
                }
            }
        }
        if (seg != null) {
            seg.setSpacer(this.spacer);
        }
    }
}
