/*
 * Base stage that writes layout output into the context's page tree. layout makes sure the last
 * section ends with a carriage-return run, then adds a page element holding the page size and
 * margins and makes it the current page. tryLayout hands a directional group to the subclass's
 * layoutElement. addBlock and setActiveBlock let callers nest output inside a section node and
 * restore the earlier insertion point afterwards. appendRenderedFragment adds an image node styled
 * from the element's bounds.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.ClusterMerger;
import com.belvovio.viewer.internal.c.a.n.internal.cluster.SegmentSplitter;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.c.a.n.internal.tree.AttributeMap;
import com.belvovio.viewer.internal.c.a.n.internal.tree.HyperlinkElement;
import com.belvovio.viewer.internal.c.a.n.internal.tree.PageElement;
import com.belvovio.viewer.internal.c.a.n.internal.tree.SectionNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.ShapeNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TextLineNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.common.ported.dotnet.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.ShapeGroup;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.render4.LayoutBox;
import com.belvovio.viewer.internal.render4.LayoutMath;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

abstract class TextLayoutStage extends LayoutStage {

    /**
     * One of the conditions under which layout adds a new page element even when the page size is
     * unchanged.
     */
    private boolean forceRelayout = false;

    public TextLayoutStage(RecognitionContext context) {
        super(null, context);
    }

    public void layout(SizeF2 size, Rectangle2 box) {
        needsRelayout(size.copy(), box.copy());
        context.setAngle(0.0f);
        context.setOffset(0.0f);

        // This flag is always true, so the condition below always holds and every call adds a new
        // page element with margins.
        boolean forceRepaginate = true;

        ensureTrailingBreak();

        if (forceRepaginate || context.getPages().childCount() == 0 || isPositionChanged(size.copy()) || forceRelayout) {
            applyPlacement(size.copy(), box.copy(), forceRepaginate);
        }
    }

    // Appends a line break run to the last section when its last text run does not end with one.
    private void ensureTrailingBreak() {
        // Nothing is added when there are no pages or the last section has no children.
        if ((context.getPages().childCount() == 0) || (context.getLastSection().childCount() == 0)) {
            return;
        }

        final TextLineNode localPage = TypeCast.safeCast(context.getLastPage(), TextLineNode.class);

        if (localPage == null || localPage.childCount() == 0) {
            return;
        }

        if (localPage.childAt(localPage.childCount() - 1) instanceof HyperlinkElement) {
            final HyperlinkElement hyperlink = (HyperlinkElement) localPage.childAt(localPage.childCount() - 1);
            // Only runs longer than one character that do not end in '\r' get a break; a
            // one-character run is left alone.
            if (hyperlink.getUrl().length() > 1 && hyperlink.getUrl().charAt(hyperlink.getUrl().length() - 1) != '\r') {
                final TextLineNode line = new TextLineNode(new AttributeMap(), null);
                // The break goes into a new line node in the last section, not into the existing
                // line.
                line.addChild(new HyperlinkElement("\r", new AttributeMap(), null));
                context.getLastSection().addChild(line);
            }
        }
    }

    @Override
    public boolean tryLayout(Element2 element2) {
        final DirectionalGroup group = TypeCast.safeCast(element2, DirectionalGroup.class);
        // Only a null element throws; a non-null element that is not a directional group reaches
        // layoutElement as a null root.
        if (element2 == null) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Please report exception. Invalid root element in", this.toString()}));
        }
        boolean result = true;
        // Each call gives layoutElement a fresh, empty neighbor collection.
        result &= layoutElement(group, new NodeCollection());
        return result;
    }

    private boolean isPositionChanged(SizeF2 b) {
        // Width and height are read from keys 6 and 7 of the last section, the same keys
        // applyPlacement uses for the page size, and must hold Float values.
        final float w = (Float) context.getLastSection().getAttributes().get(6);
        final float h = (Float) context.getLastSection().getAttributes().get(7);
        if (!TextGeometry.isNearlyEqual(w, b.getWidth()) || !TextGeometry.isNearlyEqual(h, b.getHeight())) {
            return true;
        }
        return false;
    }

    private boolean needsRelayout(SizeF2 size, Rectangle2 box) {
        if (context.getPages().childCount() == 0) {
            return true;
        }

        if (!context.getLastSection().getAttributes().has(4)) {
            return true;
        }

        // Relayout is needed when the top margin (key 4) or the left margin (key 2) is not within
        // the 30.0 tolerance of the box; the non-short-circuit | evaluates both checks.
        return !TextGeometry.isWithin(((Float) context.getLastSection().getAttributes().get(4)).floatValue(), box.getTop(), 30.0) |
                !TextGeometry.isWithin(((Float) context.getLastSection().getAttributes().get(2)).floatValue(), box.getLeft(), 30.0);
    }

    private void applyPlacement(SizeF2 size, Rectangle2 box, boolean repaginate) {
        final AttributeMap map = new AttributeMap();
        map.set(6, size.getWidth());
        map.set(7, size.getHeight());

        if (repaginate) {
            // Margins are distances from each page edge clamped at zero, e.g. size 600x800 with
            // box left 50, top 40, right 560, bottom 770 gives left 50, top 40, right 40, bottom
            // 30.
            map.set(4, LayoutMath.max(box.getTop(), 0.0f));
            map.set(5, LayoutMath.max(size.getHeight() - box.getBottom(), 0.0f));
            // The clamped left margin is also stored as the context scale, which applyLayout
            // passes to getAdjustedPoint.
            context.setScale(LayoutMath.max(box.getLeft(), 0.0f));
            map.set(2, TypeCast.box(Float.valueOf(context.getScale())));
            map.set(3, LayoutMath.max(size.getWidth() - box.getRight(), 0.0f));
        }

        final PageElement element = new PageElement(map);
        // The new page element becomes the insertion point for nodes added later.
        context.getPages().addChild(element);
        context.setPage(element);

    }

    protected abstract boolean layoutElement(DirectionalGroup root, NodeCollection neighbors);

    public static void runLayoutPasses(ShapeGroup elements, NodeCollection neighbors) {
        boolean isHealed = false;

        // Runs up to getDefaultLimit rounds, and the single | makes all three merges run in every
        // round.
        for (int i = 0; i < ClusterMerger.getDefaultLimit(); i++) {
            isHealed |= ClusterMerger.mergeAdjacentExcluding(elements, neighbors) | SegmentSplitter.mergeFragments(elements, neighbors) | ClusterMerger.mergeOverlappingExcluding(elements, neighbors);

            // isHealed is never reset, so the loop ends early only when the first round changes
            // nothing; after any change it runs to the limit.
            if (!isHealed) {
                return;
            }

            elements.refresh();
        }
    }

    public void setForceRelayout(boolean forceRelayout) {
        this.forceRelayout = forceRelayout;
    }

    protected AttributeMap buildBoxStyle(Element2 element2) {
        final ItemSeries srcElement = TypeCast.safeCast(element2, ItemSeries.class);
        float indentSize = 0.0f;
        // An indent applies only when the line-indent option is on and the element is a series
        // whose item (0,0) is a text line; that line's maximum width is then subtracted from Y.
        if (RenderContext2.getInstance().getOptions().useLineIndent() && srcElement != null) {
            final TextLine allLinesText = TypeCast.safeCast(srcElement.itemAt(0, 0).getElement(), TextLine.class);
            if (allLinesText != null) {
                indentSize = allLinesText.computeMaxWidth();
            }
        }
        final AttributeMap boxStyle = new AttributeMap();
        boxStyle.set(0, element2.getBounds().getX());
        boxStyle.set(1, element2.getBounds().getY() - indentSize);
        // The height gets a fixed 3 units of slack.
        boxStyle.set(7, element2.getBounds().getHeight() + 3f);
        // The width is the larger of distance and bounds width, plus padding capped at 12. The
        // padding is max(scale*1.5, 15% of width) for a series that is flipped or of kind 1,
        // otherwise 0 when flipped and 1 when not. E.g. width 100 and scale 4 give 100 +
        // min(max(6, 15), 12) = 112.
        float baseline = MathUtils.maxFloat(element2.getDistance(), element2.getBounds().getWidth());
        boxStyle.set(6, baseline + Math.min(srcElement != null && (context.isFlipped() || srcElement.getKind() == 1) ? Math.max(element2.getScale() * 1.5f, baseline * 0.15f) : context.isFlipped() ? 0 : 1, 12));
        return boxStyle;
    }

    public TreeNode addBlock(LayoutBox renderBox) {
        final SectionNode block = new SectionNode();

        block.getAttributes().set(33, renderBox.getTextValue());
        // Key 34 is written only for a non-zero weight, so a zero weight leaves the attribute
        // absent.
        if (!SingleUtils.equals(renderBox.getWeight(), 0.0f)) {
            block.getAttributes().set(34, renderBox.getWeight());
        }

        // The block becomes the insertion point, and the previous page is returned so the caller
        // can pass it to setActiveBlock once the block's content is added.
        context.getPage().addChild(block);
        final TreeNode oldPage = context.getPage();
        context.setPage(block);
        return oldPage;
    }

    public void setActiveBlock(TreeNode block) {
        context.setPage(block);
    }

    protected void appendRenderedFragment(Gap element) {
        final AttributeMap boxStyle = buildBoxStyle(element);
        context.getPage().addChild(new ShapeNode(element, false, true, element.getImage(), boxStyle));
        // The fragment's bottom is recorded as the context angle, as applyLayout does for other
        // elements.
        context.setAngle(element.getBounds().getBottom());
    }
}
