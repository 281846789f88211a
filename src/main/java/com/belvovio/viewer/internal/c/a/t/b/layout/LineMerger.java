/*
 * Turns a frame's text line groups, page blocks and mapped items into nodes under the page
 * context's current node. applyFrame first runs joinAdjacentSpans, which replaces widely spaced
 * single-row lines with one group per item. It then walks the frame's cursors from iteratorFromEnd
 * and sends each element by type to layoutLine, emitBlock or addHandle. layoutLine opens a BoxNode
 * as the current node and feeds the group, or each of its row items, to a compact-mode
 * TextLineLayout. It then adjusts attributes of the produced children, restores the previous
 * current node and moves the context offset. The context's current node and offset are the state
 * these calls share.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.core.rendering.engine.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.rendering.engine.common.text.TextMeasurer;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Attributes;
import com.belvovio.viewer.internal.c.a.t.b.layout2.BoxNode;
import com.belvovio.viewer.internal.c.a.t.b.layout2.HyperlinkField;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Node2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.ResourceNode;
import com.belvovio.viewer.internal.c.a.t.b.layout2.TextLineNode;
import com.belvovio.viewer.internal.c.a.t.b.layout3.ItemList;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.MappedSweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement2;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PlacementLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLayoutBuilder;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lays out the text line groups of a frame into the page node tree.
 */
class LineMerger extends AbstractTextHandler
{
    /**
     * Lays out a whole group or a single row item into the current node; a false result from
     * processItem makes layoutLine throw InvalidOperationException2.
     */
    private TextLineLayout validator;

    public LineMerger(PageContext context)
    {
        super(context);
        // Shares this handler's context, so whatever it produces is added under whichever node
        // layoutLine has made current.
        validator = new TextLineLayout(context);
        validator.setCompactMode(true);
    }

    /**
     * The three type checks are independent, so an element that coerces to more than one type is
     * handled by each matching branch; the method always returns true.
     */
    @Override
    protected boolean applyFrame(SplitGroupElement frame, ItemList breadcrumbs)
    {
        // Must run before the loop, because it prunes the frame and adds the split groups that the
        // loop then visits.
        joinAdjacentSpans(frame);

        Iterator<LineCursor> res = frame.iteratorFromEnd();
        while (res.hasNext()) 
        {
            LineCursor cursor = res.next();

            // Cursors already recorded in breadcrumbs are skipped and produce no nodes.
            if (breadcrumbs.containsItem(cursor)) {
                continue;
            }

            TextLineGroup wrapper = TypeHelper.coerce(cursor.getElement(), TextLineGroup.class);
            if (wrapper != null)
            {
                layoutLine(wrapper);
            }

            PageElement2 block = TypeHelper.coerce(cursor.getElement(), PageElement2.class);
            if (block != null)
            {
                emitBlock(block);
            }

            MappedSweepItem handle = TypeHelper.coerce(cursor.getElement(), MappedSweepItem.class);
            if (handle != null)
            {
                addHandle(handle);
            }
        }
        return true;
    }

    /**
     * Splits single-row lines whose items are at least a space width apart into separate groups.
     */
    private static void joinAdjacentSpans(SplitGroupElement frame)
    {
        TextLayoutBuilder builder = new TextLayoutBuilder();
        TextMeasurer measurer = new TextMeasurer();
        for (LineCursor m : frame)
        {
            TextLineGroup segment = TypeHelper.coerce(m.getElement(), TextLineGroup.class);
            // Only groups with exactly one row are examined, and only when the first item of that
            // row is a TextLine.
            if (segment != null && segment.getRowCount() == 1)
            {
                TextLine line = TypeHelper.coerce(segment.getRow(0).getLine(0), TextLine.class);
                if (line != null)
                {
                    // A line with one item, or with a special child, is left as it is.
                    if(line.size() == 1 || line.hasSpecialChild())
                    {
                        continue;
                    }
                    
                    TextItem first = (TextItem)line.getLine(0);
                    // The gap limit is the group's spacing times the width of a space in the first
                    // item's font; for example, spacing 1.5 and a space width of 4 give a limit of
                    // 6.
                    float limit = segment.getSpacing() * measurer.measure(" ", first.getFont()).width();

                    boolean abort = false;
                    for(int j = 1 ; j < line.size() ; j++)
                    {
                        TextItem prev = (TextItem)line.getLine(j - 1);
                        TextItem cur = (TextItem)line.getLine(j);
                        // With a limit of 6 and gaps of 2 then 7, the second gap stops the scan
                        // and the line is split; the negated test also aborts when the distance
                        // compares as NaN.
                        if(!(LayoutGeometry.boxRectDistance(prev, cur) < limit))
                        {
                            abort = true;
                            break;
                        }
                    }
                    
                    // If every gap is below the limit, the line stays whole.
                    if(!abort)
                    {
                        continue;
                    }

                    // Each item of the line and each part from getAllParts becomes its own
                    // one-child TextLineGroup, collected in the builder rather than added to the
                    // frame that is being iterated.
                    for (LineCursor g : line)
                    {
                        TextLineGroup segment2p1 = new TextLineGroup();
                        segment2p1.addChild(g.getElement());
                        builder.add(segment2p1);
                    }

                    for (LineCursor g : line.getAllParts()) {
                        TextLineGroup part = new TextLineGroup();
                        part.addChild(g.getElement());
                        builder.add(part);
                    }

					// The original cursor is marked with setSpacer; after the loop, pruneEmpty
					// runs before addAllFrom appends the new groups to the frame.
					m.setSpacer();
                }
            }
        }

        measurer.dispose();
        frame.pruneEmpty();
        frame.addAllFrom(builder);
    }

    private void layoutLine(TextLineGroup group)
    {
		// Saved so that both branches can make it current again once the section is filled.
		Node2 container = context.getCurrentNode();

        Attributes attrs = buildStyle(group);

		BoxNode section = new BoxNode(attrs);
        context.getCurrentNode().addChild(section);
        // From here on, the nodes produced by the validator are added inside the new section.
        context.setCurrentNode(section);

        // The group is processed in one call only when both option modes are 0 and the context is
        // not flagged; otherwise each row item is processed on its own.
        boolean externallyPrepared = RenderContext2.getInstance().getOptions().getTextLayoutMode() == 0
            && RenderContext2.getInstance().getOptions().getPositioningMode() == 0;
        if (externallyPrepared && !context.isFlagged())
        {
            if (validator.processItem(group))
            {
                if (context.getCurrentNode().childCount() > 0)
                {
                    Node2 currentNode = context.getCurrentNode().childAt(context.getCurrentNode().childCount() - 1);
                    // If the section's last child carries attribute 37, the section moves down by
                    // that amount and attribute 1 shrinks by it; for example, 20 with an attribute
                    // 37 of 3 becomes 17 after moveY(3).
                    if (currentNode.getAttributes().has(37))
                    {
                        section.moveY((Float)(currentNode.getAttributes().get(37)));
                        attrs.store(1, (Float)(attrs.get(1)) - (Float)(currentNode.getAttributes().get(37)));
                    }
                }

                context.setCurrentNode(container);
                // The new offset is attribute 7 plus the group's bounds level.
                context.setOffset((Float)(attrs.get(7)) + group.getBounds().getLevel());
            }
            else
            {
                throw new InvalidOperationException2("Please report exception.");
            }
        }
        else
        {
            // e accumulates exact child paddings from the section's attribute 1, and heightRounded
            // accumulates the same paddings rounded; both start equal.
            float e = (Float)section.getAttributes().get(1);
            float heightRounded = e;
            LinkedList<PageElement2> blocks = new LinkedList<PageElement2>();
            for (int i = 0; i < group.getRowCount(); i++) {
                PlacementLine line = group.getRow(i);

                // With merging on and more than one item in the row, TextItems and the children of
                // TextLines are flattened into a single TextLine, so the row is laid out as one
                // line.
                if (RenderContext2.getInstance().getOptions().isMergeRowItems()
                    && line.size() > 1)
                {
                    // Put all text lines to one
                    List<SweepItem> nodes = new LinkedList<SweepItem>();
                    for (int j = 0; j < line.size(); j++) {
                        // If TextItem just add to the row, else add nodes of its line
                        SweepItem wrapper = line.getLine(j);

                        TextItem item = TypeHelper.coerce(wrapper, TextItem.class);
                        if (item != null) {
                            nodes.add(item);
                        }
                        else {
                            TextLine textLine = TypeHelper.coerce(wrapper, TextLine.class);
                            for (int k = 0; k < textLine.size(); k++) {
                                nodes.add(textLine.getLine(k));
                            }
                        }
                    }
                    List<SweepItem> lines = new LinkedList<SweepItem>();
                    lines.add(new TextLine(nodes));
                    line = new PlacementLine(lines);
                }

                for (int j = 0; j < line.size(); j++) {
                    SweepItem node = line.getLine(j);
                    // Page blocks are held back in blocks; every other item is wrapped in a
                    // one-item group whose parent is the original group, then processed.
                    if (node instanceof PageElement2)
                    {
                        blocks.add((PageElement2)node);
                    }
                    else
                    {
                        TextLineGroup segment = new TextLineGroup();
                        segment.addChild(node);
                        segment.setParent(group);

                        if (validator.processItem(segment))
                        {
                            continue;
                        }
                        else
                        {
                            throw new InvalidOperationException2("Please report exception.");
                        }
                    }
                }
            }

            // Compensate the accumulated rounding of the children's margins
            if (RenderContext2.getInstance().getOptions().getTextLayoutMode() == 0)
            {
                // Rounding drift is only corrected when the section has more than one child.
                if (context.getCurrentNode().childCount() > 1) {
                    for (int i = 0; i < context.getCurrentNode().childCount(); i++)
                    {
                        Node2 node = context.getCurrentNode().childAt(i);
                        float paddingTop = node.getAttributes().has(13) ? (Float)(node.getAttributes().get(13)) : 0;
                        float paddingBottom = node.getAttributes().has(4)? (Float)(node.getAttributes().get(4)) : 0;

                        e = e + (paddingTop + paddingBottom);
                        heightRounded = heightRounded + ((float) Math.round(paddingTop) + Math.round(paddingBottom));

                        // Trace: a child with paddings 0.6 and 0 makes e 0.6 and heightRounded 1,
                        // a drift of 0.4 that is left alone; a second such child gives 1.2 against
                        // 2, so attribute 38 gets -0.5 and heightRounded drops to 1.
                        if (Math.abs(heightRounded - e) >= 0.5) {
                            node.getAttributes().store(38, -Math.signum(heightRounded - e) * 0.5f);
                            heightRounded = heightRounded - Math.signum(heightRounded - e);
                        }
                    }
                }
            }
            else
            {
                // Holds the boxes whose font passed the offset test, mapped to size over unit
                // size; the map is created once and kept across all lines of the section.
                Map<HyperlinkField, Float> exclusions = new HashMap<HyperlinkField, Float>();

                // Give the items of each line a common top offset
                for (int i = 0; i < context.getCurrentNode().childCount(); i++) {
                    TextLineNode wrapLine = TypeHelper.coerce(context.getCurrentNode().childAt(i), TextLineNode.class);

					if (wrapLine != null)
                    {
						float margin = 0;
                        float minFontSize = Float.MAX_VALUE;
                        int numBaselines = 0;
                        boolean containsDummyBaseline = false;
                        for (int j = 0; j < wrapLine.childCount(); j++)
                        {
							HyperlinkField box = TypeHelper.coerce(wrapLine.childAt(j), HyperlinkField.class);
                            if (box != null)
                            {
								FontRequest font = box.getAttributes().has(23) ? (FontRequest)box.getAttributes().get(23) : null;
                                if (font != null)
                                {
                                    // A font qualifies when its height is positive and its offset
                                    // is under a third of that height; for example, a height of
                                    // 900 passes with an offset of 200 and fails with 400.
                                    if (font.getMetrics().getHeight() > 0
                                        && font.getMetrics().getOffset() < font.getMetrics().getHeight() / 3f)
                                    {
                                        numBaselines = Math.max(numBaselines, font.getMetrics().getBaselineCount());
                                        // The margin is the largest half of the scaled
                                        // height-minus-offset divided by unit size among the
                                        // qualifying fonts on this line.
                                        margin = Math.max(margin,
                                            font.getMetrics().scale(font.getMetrics().getHeight() - font.getMetrics().getOffset(), font.getUnitSize()) / font.getUnitSize() / 2f);
                                        exclusions.put(box, font.getSize() / font.getUnitSize());
                                    }
                                    else if (font.getMetrics().getBaselineCount() == 0)
                                    {
                                        containsDummyBaseline = true;
                                    }

                                    // Every box with a font counts toward the minimum size,
                                    // whether or not it passed the offset test.
                                    minFontSize = Math.min(minFontSize, font.getSize());
                                }
                            }
                        }

                        // The second pass runs only when a nonzero margin was found on this line.
                        if (!SingleUtils.equalsValue(margin, 0))
                        {
                            for (int j = 0; j < wrapLine.childCount(); j++)
                            {
								HyperlinkField box = TypeHelper.coerce(wrapLine.childAt(j), HyperlinkField.class);
                                if (box != null)
                                {
									FontRequest font = box.getAttributes().has(23) ? (FontRequest)box.getAttributes().get(23) : null;
                                    if (font != null)
                                    {
                                        box.getAttributes().store(38, margin);
                                        // Boxes not in exclusions whose baseline count is positive
                                        // and equals the line's highest count add size over unit
                                        // size on top of the margin.
                                        if (!exclusions.containsKey(box) && font.getMetrics().getBaselineCount() == numBaselines
                                            && font.getMetrics().getBaselineCount() > 0)
                                        {
                                            box.getAttributes().store(38, (Float)(box.getAttributes().get(38)) + font.getSize() / font.getUnitSize());
                                        }

                                        // If any failing font on the line had no baselines, every
                                        // box with a font records the line's minimum font size as
                                        // attribute 42.
                                        if ((containsDummyBaseline))
                                        {
                                            box.getAttributes().store(42, minFontSize);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Restores the saved node and sets the offset, as the single-call branch does.
            context.setCurrentNode(container);
            context.setOffset((Float)(attrs.get(7)) + group.getBounds().getLevel());
            // Emit blocks after y offset changed
            for(PageElement2 e2: blocks)
            {
                emitBlock(e2);
            }
        }
    }

    /**
     * Wraps the item in a ResourceNode added to the current node, which after layoutLine is the
     * restored container.
     */
    private void addHandle(MappedSweepItem handle)
    {
		ResourceNode g = new ResourceNode(handle);
        context.getCurrentNode().addChild(g);
    }
}
