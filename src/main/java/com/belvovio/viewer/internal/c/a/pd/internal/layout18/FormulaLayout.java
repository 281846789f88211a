/*
 * Lays out a leader that fills space in a line, with the pattern chosen by
 * leader.getLeaderPattern(): a rule or space, a repeated dot, or repeated copies of the leader's
 * own child content. startLayout builds the area through buildLine, turns the leader-end offsets
 * into a minimum, optimum and maximum length, keeps them in config and emits a box, an Element2, a
 * glue and a closing box. layoutRange re-emits that sequence from config. For the child-content
 * pattern, buildElement also fills box and children, which layoutTo later places, so startLayout
 * must run before layoutTo.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.areas.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.FilledArea;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.RuleArea;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.SpaceArea;
import com.belvovio.viewer.internal.c.a.pd.internal.areas.TextArea;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.LeaderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ItemRange;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.GlueElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LinkedLineWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Box;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tree.Area;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;

public class FormulaLayout extends AbstractLayout {

    private static final int DEFAULT_SIZE = 116250;

    private LeaderNode leader;
    private FontMetrics metrics = null;
    /**
     * Items from the child-content pattern's first layout pass, replayed over their full range by
     * layoutTo.
     */
    private ItemList<FlowItem> children = null;
    private BoxLayout2 box = null;
    /**
     * Width left after the right border adjustment, written by computeSpan and returned by
     * getOffset.
     */
    private int maxOffset = 0;

    public FormulaLayout(LeaderNode leader) {
        super(leader);
        this.leader = leader;
    }

    @Override
    public void initialize() {
        // These metrics supply the dot pattern's glyph width, so initialize must run before
        // buildLine.
        metrics = leader.getDocument().getFontSource().getFontFactory().createMetrics(leader.getTextHelper());
        setBorders(leader.getBorders());
    }

    @Override
    public ContentNode buildLine(LayoutContext context) {
        return buildElement(context);
    }

    @Override
    protected LengthValue getMetrics(int width) {
        return computeSpan(width);
    }

    /**
     * align is 0 unless borderPadding is present, and every offset is reduced by it. Example:
     * width 60000, align 2000 and offsets 10000, 12000, 50000 give maxOffset 58000 and a range of
     * 8000, 10000, 48000.
     */
    private LengthValue computeSpan(int width) {
        int align = 0;
        if (borderPadding != null) {
            align = borderPadding.hasRightBorder(false, this);
        }

        setOffset(width - align);

        int endAlign = leader.getLeaderEnd().getLeaderTail(this).getLeaderAlign().getLeaderOffset(this) - align;
        return LengthValue.create(
                leader.getLeaderEnd().getLeaderPattern(this).getLeaderAlign().getLeaderOffset(this) - align,
                endAlign,
                leader.getLeaderEnd().getLeaderStart(this).getLeaderAlign().getLeaderOffset(this) - align);
    }

    /**
     * A pattern that matches none of the branches leaves result null. cellAlign is applied as a
     * bidi level only when it is not negative.
     */
    private ContentNode buildElement(LayoutContext context) {

        ContentNode result = null;
        int cellAlign = leader.getLeaderOffset();

        if (leader.getLeaderPattern() == 123) {
            // rule pattern
            if (leader.flushHandler() != 95) {
                RuleArea format = new RuleArea();
                format.setRuleStyle(leader.flushHandler());
                format.setRuleThickness(leader.getLeaderBody().getLeaderOffset(this));
                result = format;
            } else {
                result = new SpaceArea();
                if (cellAlign >= 0) {
                    result.setBidiLevel(cellAlign);
                }
            }

            result.setLineBox(leader.getLeaderBody().getLeaderOffset(this));
            result.addTrait(PropertyKeys.COLOR, leader.getChildren().toColor());

            if (cellAlign >= 0) {
                result.setBidiLevel(cellAlign);
            }

        } else if (leader.getLeaderPattern() == 134) {
            // space pattern
            result = new SpaceArea();
            result.setLineBox(leader.getLeaderBody().getLeaderOffset(this));

            if (cellAlign >= 0) {
                result.setBidiLevel(cellAlign);
            }

        } else if (leader.getLeaderPattern() == 35) {
            // dot pattern
            TextArea tl = new TextArea();
            // One dot is the repeating unit, and its width also serves as the text area's line box
            // and baseline offset.
            int lineWidth = metrics.getCharWidth('.');
            int[] alignPoint = (cellAlign < 0) ? null : new int[] { cellAlign };
            String content = StringHelper.concat(new Object[] { StringHelper.EMPTY, '.' });

            tl.addWord(content, lineWidth, null, alignPoint, (int[][]) null, 0);
            tl.setWidth(lineWidth);
            tl.setLineBox(lineWidth);
            tl.setBaselineOffset(lineWidth);
            PdfContentWriter.addFontTraits(tl, metrics);
            tl.addTrait(PropertyKeys.COLOR, leader.getChildren().toColor());

            SpaceArea glue = null;
            int width = leader.getLeaderTail().getLeaderOffset(this);
            // A tail offset wider than the dot adds glue that pads each unit to the tail. Example:
            // a dot of 2500 and a tail of 6000 give glue of 3500 and a unit of 6000; a tail of
            // 2000 adds no glue.
            if (width > lineWidth) {
                glue = new SpaceArea();
                glue.setWidth(width - lineWidth);

                if (cellAlign >= 0) {
                    glue.setBidiLevel(cellAlign);
                }

                lineWidth = width;
            }

            FilledArea out = new FilledArea();
            out.setUnitWidth(lineWidth);
            out.addChild((Area) tl);
            if (glue != null) {
                out.addChild((Area) glue);
            }

            out.setLineBox(tl.getLineBox());
            result = out;

        } else if (leader.getLeaderPattern() == 158) {
            // pattern taken from the leader's child content
            boolean empty = (leader.getLeaderStart() == null);

            // With no start content there is nothing to repeat, so a missing-content event is
            // reported and null is returned, which startLayout turns into a null item list.
            if (empty) {
                LayoutEvents.get(getNode().getAgent().getEventSink()).reportMissingContent(this, getNode().getLocator());
                return null;

            } else {

                childIterator = null;
                FilledArea parentLine = new FilledArea();
                box = new BoxLayout2(parentLine, this);
                setLine(box);

                // A LeaderContentLayout nested in a BoxLayout2 that wraps parentLine lays out the
                // child content; the resulting items are kept in children.
                LeaderContentLayout div = new LeaderContentLayout(leader);
                box.setLine(div);
                div.initialize();

                LayoutContext context2 = new LayoutContext(0, context);
                context2.setAlignmentContext(context.getAlignmentContext());
                children = box.startLayout(context2, 0);

                int slack = box.getStackedWidth();

                // slack is the stacked width of the content. A wider tail offset adds padding glue
                // as in the dot pattern, while a zero width gives a plain space area with the body
                // offset as its line box.
                if (slack != 0) {

                    SpaceArea glue = null;
                    if (leader.getLeaderTail().getLeaderOffset(this) > slack) {
                        glue = new SpaceArea();
                        glue.setWidth(leader.getLeaderTail().getLeaderOffset(this) - slack);
                        if (cellAlign >= 0) {
                            glue.setBidiLevel(cellAlign);
                        }

                        slack = leader.getLeaderTail().getLeaderOffset(this);
                    }

                    parentLine.setUnitWidth(slack);
                    if (glue != null) {
                        parentLine.addChild((Area) glue);
                    }

                    result = parentLine;

                } else {
                    SpaceArea store = new SpaceArea();
                    store.setLineBox(leader.getLeaderBody().getLeaderOffset(this));
                    store.setBidiLevel(leader.getLeaderAlign2());
                    result = store;
                }

            }
        }

        PdfContentWriter.setProducerId(result, leader.getStart());
        PdfContentWriter.addStructureElement(result, leader.getEnd());
        return result;
    }

    @Override
    public <T> void layoutTo(ElementIterator<T> iterator, LayoutContext context) {

        // Only the child-content pattern needs its own placement; the other patterns use the
        // inherited layoutTo.
        if (leader.getLeaderPattern() != 158) {
            super.layoutTo(iterator, context);

        } else {

            // The area is prepared, sized and given borders and background before the saved
            // children are laid out into it. The remaining iterator items are then consumed,
            // because this one area covers them.
            prepare();
            adjustAreaWidth(line, context);

            if (borderPadding != null) {
                PdfContentWriter.addBorders(line, borderPadding, false, false, this);
                PdfContentWriter.addBackground(line, borderPadding, this);
            }

            ItemRange<FlowItem> range = new ItemRange<FlowItem>(children, 0, children.size());
            box.layoutTo(range, context);

            contentTarget.addChildArea(line);

            while (iterator.hasNext()) {
                iterator.next();
            }
        }

    }

    @Override
    public ItemList<FlowItem> startLayout(LayoutContext context, int tabLeader) {

        line = buildLine(context);

        LineWriter output = new LinkedLineWriter();

        if (line == null) {
            setFrame(true);
            return null;
        }

        // layoutBox carries the line height and the leader's gap, viewport, bottom border and
        // height offset, and both ChainedItem entries share it.
        layoutBox = new Token(line.getLineBox(),
                leader.getPageGap(),
                leader.getViewport(),
                leader.getBottomBorder(),
                leader.getHeightOffset(),
                context.getAlignmentContext());

        LengthValue length = getMetrics(context.getReferenceWidth());

        // A unit width above the optimum but within the maximum raises the optimum to it. Example:
        // a range of 0, 12000, 50000 and a unit of 18000 give an optimum of 18000, while a unit of
        // 60000 leaves the range unchanged.
        if (leader.getLeaderPattern() == 158
                && TypeHelper.isInstance(line, FilledArea.class)) {

            int slack = ((FilledArea) line).getUnitWidth();
            if (length.getOptimum() < slack && slack <= length.getMaximum()) {
                length = LengthValue.create(length.getMinimum(), slack, length.getMaximum());
            }
        }

        config = new AbstractLayout.LayoutConfig((short) 0, length, false, context.getAlignmentContext());

        line.setAdjustment(length.getStretch(), length.getShrink(), 0);

        addItemsTo(output);

        LengthValue target = LengthValue.ZERO;
        int minLength = config.metrics.getOptimum();

        // these alignments get stretchable glue instead of a fixed-width box
        if (tabLeader == 70 || tabLeader == 0) {
            minLength = 0;
            target = config.metrics;
        }

        output.addItem(new ChainedItem(minLength,
                layoutBox, new Box(this, -1), true));
        output.addItem(new Element2(0, Segment.INFINITE, false, new Box(this,
                -1), true));
        if (tabLeader != 70 && tabLeader != 0) {
            output.addItem(new GlueElement(target.getOptimum(),
                    0, 0, new Box(this, 0), false));
        } else {
            output.addItem(new GlueElement(target, new Box(this, 0), false));
        }
        output.addItem(new ChainedItem(0,
                layoutBox, new Box(this, -1), true));
        addSpacingItems(output);

        setFrame(true);

        ItemList result = new ItemList<>();
        result.addItem(output);
        return result;

    }

    @Override
    public void attach(LayoutElement element, BreakContext context) {
        super.attach(element, context);
    }

    @Override
    public boolean hasItems(ItemList<FlowItem> items) {
        // Always clears the frame flag and reports no items.
        setFrame(false);
        return false;
    }

    @Override
    public ItemList<FlowItem> layoutRange(ItemList<FlowItem> items, int tabLeader) {

        // Rebuilds the item sequence from config without building a new area. Unlike startLayout,
        // the opening box has width 0 whatever tabLeader is.
        if (isEmpty()) {
            return null;
        }

        ItemList result = new ItemList<>();

        addItemsTo(result);

        result.addItem(new ChainedItem(0, config.token, new Box(this, -1), true));
        result.addItem(new Element2(0, Segment.INFINITE, false, new Box(this, -1), true));

        if (tabLeader != 70 && tabLeader != 0) {
            result.addItem(new GlueElement(config.metrics.getOptimum(), 0, 0, new Box(this, 0), false));
        } else {
            result.addItem(new GlueElement(config.metrics, new Box(this, 0), false));
        }

        result.addItem(new ChainedItem(0, config.token, new Box(this, -1), true));
        addSpacingItems(result);

        setFrame(true);

        return result;
    }

    @Override
    public int measure(int width, ConverterPolicy policy) {
        return getBox().measure(width, getBox().getNode());
    }

    @Override
    public int getOffset() {
        return maxOffset;
    }

    private void setOffset(int ofs) {
        this.maxOffset = ofs;
    }

    @Override
    public void reset() {
        // Child layouts are cleared before the inherited reset runs.
        childLayouts.clear();
        super.reset();
    }
}
