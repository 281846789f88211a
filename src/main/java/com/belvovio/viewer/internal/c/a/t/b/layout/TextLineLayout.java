/*
 * Turns swept page items into layout nodes: text groups become TextLineNode trees of word items,
 * and standalone page elements become PortionNode items. processItem passes lastItem to layoutInto
 * through a one-element array and attaches the result to the context's current node, but only
 * after a text layout. For a group, buildBlockAttributes computes the block attributes first.
 * Next, collectLines or collectLinesWithLookahead flattens the rows into layout infos, and
 * layoutWords turns those into children. Context state links successive blocks: the current item,
 * the scale factor (the bottom of the last laid-out content) and the running offset.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.c.a.t.a.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.collections.DateTime;
import com.belvovio.viewer.internal.c.a.t.b.collections.ElementList;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.HyperlinkField;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Attributes;
import com.belvovio.viewer.internal.c.a.t.b.layout2.Node2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.PortionNode;
import com.belvovio.viewer.internal.c.a.t.b.layout2.TextLineNode;
import com.belvovio.viewer.internal.drawing.support.EnumConverter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PageElement2;
import com.belvovio.viewer.internal.c.a.t.b.layout3.PlacementLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineCursor;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SplitGroupElement;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLineGroup;
import com.belvovio.viewer.internal.c.a.t.b.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.t.b.layout3.LineLayoutInfo;
import com.belvovio.viewer.internal.c.a.t.b.merge.ShapeMerger2;
import com.belvovio.viewer.internal.c.a.t.b.measure.DirectionMeasure;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class TextLineLayout extends RecognizerBase {
    private final int MAX_TEXT_LENGTH = 150;
    /**
     * Set by layoutInto: true after a text group or page element was laid out here, false when the
     * item went to the base recognizer; processItem reads it to decide whether to attach the node.
     */
    private boolean layoutDone;
    /**
     * Passed into every PortionNode created after setCompactMode changes it.
     */
    private boolean compactMode = false;
    /**
     * Holds the node built for the current item; layoutWords appends merged word items to it, so
     * layoutInto sets it before calling layoutWords.
     */
    private Node2 lastItem = null;
    /**
     * Records the block last handled by buildBlockAttributes; that method clears it when a block
     * starts under a different parent.
     */
    private TextLineGroup lastBlock = null;

    public TextLineLayout(RecognizerBase parent, PageContext pageContext) {
        super(parent, pageContext);
    }

    public TextLineLayout(PageContext pageContext) {
        this(null, pageContext);
    }

    @Override
    public boolean processItem(SweepItem item) {
        // The array acts as an out-parameter: layoutInto clears it and stores the node it builds,
        // which is copied back into lastItem.
        Node2[] items = new Node2[] { lastItem };
        boolean result = layoutInto(item, items);
        lastItem = items[0];
        // Items routed to the base recognizer leave layoutDone false, so their node is not added a
        // second time here.
        if (result && layoutDone)
            context.getCurrentNode().addChild(lastItem);
        return result;
    }

    /**
     * Returns the recognizer result; the built node, if any, is left in nodes[0]. A TextLine is
     * first converted into a group, so both cases end up in the group branch.
     */
    public boolean layoutInto(SweepItem item, Node2[] nodes) {
        boolean result = true;
        nodes[0] = null;
        if (isBlockOrContainer(item)) {
            Iterable items = null;
            if (item instanceof TextLine) {
                items = (TextLine) item;
            }
            if (items != null) {
                // A single text line is wrapped into its own group first.
                TextLineGroup group = new TextLineGroup();
                // The temporary group takes the line's parent, so the parent comparisons in
                // buildBlockAttributes still see the real container.
                group.setParent(item.getParent());
                for (LineCursor lineCursor : (Iterable<LineCursor>) items)
                    group.addChild(lineCursor.getElement());
                result = layoutInto(group, nodes);
            } else {
                TextLineGroup block = (TextLineGroup) item;
                block.pruneEmpty();
                Attributes blockAttributes = buildBlockAttributes(block);
                // In layout mode 0 with positioning mode 0 and margins not kept, attributes 3 and
                // 2 from buildBlockAttributes are dropped.
                if (RenderContext2.getInstance().getOptions().getLayoutMode() == 0 && RenderContext2.getInstance().getOptions().getPositioningMode() == 0 && !RenderContext2.getInstance().getOptions().keepsMargins()) {
                    blockAttributes.remove(3);
                    blockAttributes.remove(2);
                }
                nodes[0] = new TextLineNode(blockAttributes, block);
                // Set here because layoutWords appends merged word items to lastItem rather than
                // to nodes[0].
                lastItem = nodes[0];
                int maxPage = 0;
                // Layout mode 1 takes the simple pass, which always joins rows with a space, or
                // with '\r' when the context is flagged; other modes look at the following row to
                // decide whether each break is kept.
                ElementList lines = RenderContext2.getInstance().getOptions().getLayoutMode() == 1 ? collectLines(block) : collectLinesWithLookahead(block, blockAttributes);
                // Finds the largest page index among infos that carry one; 0 means none was seen.
                // For example, indices 0, 3 and 2 leave maxPage at 3, stored as "3" under key 30.
                for (LineLayoutInfo lineLayoutInfo : (Iterable<LineLayoutInfo>) lines) {
                    if (!lineLayoutInfo.hasPageIndex())
                        continue;
                    if (0 == maxPage) {
                        maxPage = lineLayoutInfo.pageIndex;
                    } else {
                        maxPage = MathHelper.max(maxPage, lineLayoutInfo.pageIndex);
                    }
                }
                if (0 != maxPage)
                    blockAttributes.store(30, String.valueOf(maxPage));
                layoutWords(lines, nodes);
                if (lines.size() > 0) {
                    LineLayoutInfo lineLayoutInfo = TypeHelper.coerce(lines.get(0), LineLayoutInfo.class);
                    // When the first line is scaled, key 1 grows by the space the smaller font
                    // frees. For example, a font height of 10 at scale 0.8 adds 2. Key 1 is read
                    // here as already set; buildBlockAttributes sets it only when the group's
                    // first element is a TextLine.
                    if (lineLayoutInfo != null && !SingleUtils.equalsValue(lineLayoutInfo.getScale(), 1.0f)) {
                        float num = lineLayoutInfo.getFontInfo().getHeight() * (1.0f - lineLayoutInfo.getScale());
                        blockAttributes.store(1, TypeHelper.boxFloat(TypeHelper.requireNonNull(blockAttributes.get(1), float.class).floatValue() + num));
                        blockAttributes.store(32, TypeHelper.boxFloat(lineLayoutInfo.getScale()));
                    }
                }
                layoutDone = true;
            }
        } else if (isTextElement(item)) {
            layoutTextElement((PageElement2) item, nodes);
            layoutDone = true;
        } else {
            // Items that are neither text groups nor page elements fall through to the base
            // recognizer unchanged.
            result = super.processItem(item);
            layoutDone = false;
        }
        return result;
    }

    /**
     * Measures how far the element lies from its container's left edge, right edge and bottom (or
     * from 0 when there is no container). DirectionMeasure.classify writes one index into
     * indices[0]. That index becomes key 11: left gives 0, right gives 2, bottom gives 1. Any
     * other index throws.
     */
    private static Attributes buildAlignment(PageElement2 element) {
        double[] distances = new double[3];
        boolean[] inContainer = new boolean[] { false };
        SweepItem closestWall = ShapeMerger2.findContainer(element, inContainer);
        distances[0] = MathHelper.abs(element.getBounds().getLeft() - (closestWall != null ? closestWall.getBounds().getLeft() : 0.0f));
        distances[1] = MathHelper.abs(element.getBounds().getRight() - (closestWall != null ? closestWall.getBounds().getRight() : 0.0f));
        distances[2] = MathHelper.abs(element.getOuterBounds().getBottom() - (closestWall != null ? closestWall.getOuterBounds().getBottom() : 0.0f));
        int[] indices = new int[] {0};
        DirectionMeasure.classify(distances, indices);
        int level;

        switch (indices[0]) {
            case 0:
                level = 0;
                break;
            case 1:
                level = 2;
                break;
            case 2:
                level = 1;
                break;
            default:
                throw new InvalidOperationException2("Please report exception.");
        }
        Attributes attributes = new Attributes();
        attributes.set(11, Integer.valueOf(level));
        return attributes;
    }

    private static boolean hasUnflowedParent(SweepItem item) {
        // True only when the parent is a SplitGroupElement whose computeCenter returns false;
        // layoutTextElement passes the negation into PortionNode.
        return item.getParent() instanceof SplitGroupElement && !((SplitGroupElement) item.getParent()).computeCenter();
    }

    /**
     * Walks the collected infos in order and builds HyperlinkField word items. A run of matching
     * infos is merged into one item, while a PageElement2 entry flushes the pending item and is
     * laid out in place. prev holds the pending info; head is set to the last flushed info and is
     * used only for the final spacing check.
     */
    private void layoutWords(ElementList lines, Node2[] nodes) {
        LineLayoutInfo prev = null;
        LineLayoutInfo head = null;
        TextLineNode textLineNode = TypeHelper.coerce((Object) nodes[0], TextLineNode.class);
        for (int index = 0; index < lines.size(); ++index) {
            LineLayoutInfo textInfo = TypeHelper.coerce(lines.get(index), LineLayoutInfo.class);
            if (textInfo != null) {
                // Text bounds from every info are collected on the block node, whether or not the
                // info is later merged.
                attachWordAnnotations(textInfo, textLineNode);
                if (prev == null) {
                    head = prev;
                    prev = textInfo;
                } else if (-1 == StringHelper.indexOfString(prev.getText(), "\r") && textInfo.isSameAs(prev)
                        && (RenderContext2.getInstance().getOptions().getLayoutMode() != 1 && !RenderContext2.getInstance().getOptions().usesFlowLayout() || RenderContext2.getInstance().getOptions().getPositioningMode() != 0)
                        && RenderContext2.getInstance().getOptions().getLayoutMode() != 0) {
                    // Parts that match the previous one are merged into a single word item.
                    prev.setText(StringHelper.concat(new String[]{prev.getText(), textInfo.getText()}));
                } else {
                    lastItem.addChild(createWordItem(prev));
                    head = prev;
                    prev = textInfo;
                }
            } else {
                // A non-text entry ends the current run so that word order is kept around embedded
                // elements.
                if (prev != null) {
                    nodes[0].addChild(createWordItem(prev));
                    prev = null;
                }
                PageElement2 pageElement = TypeHelper.coerce(lines.get(index), PageElement2.class);
                if (pageElement != null)
                    layoutTextElement(pageElement, nodes);
            }
        }
        // The last pending info is always emitted. If an item was flushed earlier, its maximum
        // advance is first used to format the final info, and a single-space result becomes a
        // leading space on the text.
        if (prev != null) {
            if (head != null) {
                ElementList elementList = new ElementList();
                float[] singleArray = new float[] {0.0f};
                String formatted = prev.formatText(head.getMaxMetrics().getAdvance(), -1.0f, singleArray, elementList, 0.0f, 0);
                if (" ".equals(formatted)) {
                    prev.setText(StringHelper.concat(new String[]{formatted, prev.getText()}));
                }
            }
            nodes[0].addChild(createWordItem(prev));
        }
    }

    private static void attachWordAnnotations(LineLayoutInfo textInfo, TextLineNode headNode) {
        // Infos without text bounds, or a missing block node, add nothing. The list under key 25
        // is created on first use and then extended.
        if (0 == textInfo.getTextBounds().size() || headNode == null)
            return;
        if (!headNode.getAttributes().has(25))
            headNode.getAttributes().set(25, new ElementList());
        ((ElementList) headNode.getAttributes().get(25)).addRange((DateTime) textInfo.getTextBounds());
    }

    /**
     * Wraps the element in a PortionNode. It becomes the root when nothing was built yet;
     * otherwise it is added as a child of the existing node.
     */
    private void layoutTextElement(PageElement2 element, Node2[] nodes) {
        PortionNode portionNode = new PortionNode(element, !hasUnflowedParent(element), compactMode, element.isSelected(), buildAlignment(element));
        if (nodes[0] == null)
            nodes[0] = portionNode;
        else
            nodes[0].addChild(portionNode);
        boolean[] orientationXy = new boolean[] { false };
        SweepItem container = ShapeMerger2.findContainer(element, orientationXy);
        // The element's bottom-left corner is mapped through the container's offsetPoint using the
        // context height; without a container the raw coordinates are used.
        FloatPoint pointF = container == null ? new FloatPoint(element.getBounds().getLeft(), element.getBounds().getBottom()) : container
                .offsetPoint(new FloatPoint(element.getBounds().getLeft(), element.getBounds().getBottom()), context.getHeight())
                .copy();
        // Records the element's bottom as the scale factor. buildBlockAttributes subtracts it from
        // the next block's top to get the vertical gap.
        context.setScaleFactor(pointF.getY());
    }

    /**
     * Copies the info's font, borders, index, line height, offset, ascent and baseline into word
     * attributes. The right border, key 31 or 30, and key 35 are added only under the conditions
     * below.
     */
    private static HyperlinkField createWordItem(LineLayoutInfo textInfo) {
        Attributes locals = new Attributes();
        locals.set(23, textInfo.getFontInfo());
        locals.set(21, EnumConverter.toLineCap(textInfo.getLeftBorder()).getValue());
        if (textInfo.getRightBorder() != null)
            locals.set(40, EnumConverter.toLineCap(textInfo.getRightBorder()));
        locals.set(27, Integer.valueOf(textInfo.getIndex()));
        locals.set(39, Float.valueOf(textInfo.getLineHeight()));
        locals.set(28, Float.valueOf(textInfo.getOffset()));
        locals.set(29, Float.valueOf(textInfo.getAscent()));
        locals.set(6, Float.valueOf(textInfo.getMetrics().getBaseline()));
        // Only one of the two keys is set: the underline flag, or, when the options use page
        // indices, the page index as a string under the same key 30 that layoutInto uses for the
        // block maximum.
        if (!RenderContext2.getInstance().getOptions().usesPageIndex())
            locals.set(31, Boolean.valueOf(textInfo.isUnderlined()));
        else
            locals.set(30, String.valueOf(textInfo.pageIndex));
        // A zero width is omitted rather than stored.
        if (!SingleUtils.equalsValue(textInfo.getWidth(), 0.0f))
            locals.set(35, TypeHelper.boxFloat(textInfo.getWidth()));
        return new HyperlinkField(textInfo.getText(), locals, textInfo.getShape());
    }

    /**
     * Flattens the group row by row into LineLayoutInfo and PageElement2 entries. Every TextLine
     * in a row except the last row ends with a separator.
     */
    private ElementList collectLines(TextLineGroup blockRef) {
        ElementList elementList1 = new ElementList();
        for (int row1 = 0; row1 < blockRef.getRowCount(); ++row1) {
            PlacementLine row2 = blockRef.getRow(row1);
            // Rows with several items get getSections(3, false) before their items are read.
            if (row2.countItems() > 1) {
                int flags = 3;
                boolean renderingMask = false;
                row2.getSections(flags, renderingMask);
            }
            for (int index2 = 0; index2 < row2.countItems(); ++index2) {
                TextLine lineRef = null;
                if (row2.getLine(index2) instanceof TextLine)
                    lineRef = (TextLine) row2.getLine(index2);
                if (lineRef == null) {
                    PageElement2 pageElement = null;
                    if (row2.getLine(index2) instanceof PageElement2)
                        pageElement = (PageElement2) row2.getLine(index2);
                    if (pageElement != null)
                        elementList1.add(pageElement);
                } else {
                    // On page index 0 the right bound passed is -1; on other pages it is the
                    // block's right edge.
                    ElementList elementList2 = lineRef.layout(context.getPageIndex(), blockRef.getBounds().getLeft(), context.getPageIndex() == 0 ? -1.0f : blockRef.getBounds().getRight());
                    if (0 != elementList2.size()) {
                        LineLayoutInfo empty = null;
                        if (elementList2.get(elementList2.size() - 1) instanceof LineLayoutInfo)
                            empty = (LineLayoutInfo) elementList2.get(elementList2.size() - 1);
                        // The separator goes on the last info of each line in every row but the
                        // final one. With three rows, rows 0 and 1 get ' ' (or '\r' when the
                        // context is flagged) and row 2 gets nothing.
                        if (empty != null && row1 != blockRef.getRowCount() - 1) {
                            empty.setText(StringHelper.concatObjects(new Object[]{empty.getText(), Character.valueOf(!context.isFlagged() ? ' ' : '\r')}));
                        }
                        elementList1.addRange((DateTime) elementList2);
                    }
                }
            }
        }
        return elementList1;
    }

    /**
     * Like collectLines, but decides for each row break whether it stays a hard break ('\r') or
     * becomes a space. The decision looks at the first TextLine of the next row, which is laid out
     * ahead and cached so that it is laid out only once.
     */
    private ElementList collectLinesWithLookahead(TextLineGroup blockRef, Attributes blockAttributes) {
        ElementList elementList1 = new ElementList();
        Map<TextLine, ElementList> dictionary = new HashMap<>();
        // Whether the end of a line is kept as a hard break instead of being joined with a space.
        Map<LineLayoutInfo, Boolean> lineBreaks = new HashMap<>();
        List<LineLayoutInfo> list1 = new LinkedList<>();
        for (int i1 = 0; i1 < blockRef.getRowCount(); ++i1) {
            PlacementLine row1 = blockRef.getRow(i1);
            LineLayoutInfo lineLayoutInfo = null;
            ElementList lineLayoutInfosCurrent = null;
            if (i1 < blockRef.getRowCount() - 1) {
                // The next row is laid out ahead; its result is reused when that row is reached.
                PlacementLine row2 = blockRef.getRow(i1 + 1);
                // Only a row whose first item is a TextLine is laid out ahead; lineLayoutInfo
                // becomes its first info, or stays null.
                if (row2.countItems() > 0 && TypeHelper.isInstanceOf(row2.getLine(0), TextLine.class)) {
                    lineLayoutInfosCurrent = ((TextLine) row2.getLine(0)).layout(context.getPageIndex(), blockRef.getBounds().getLeft(), context.getPageIndex() == 0 ? -1.0f : blockRef.getBounds().getRight());
                    dictionary.put((TextLine) row2.getLine(0), lineLayoutInfosCurrent);
                    if (lineLayoutInfosCurrent.size() > 0 && lineLayoutInfosCurrent.get(0) instanceof LineLayoutInfo)
                        lineLayoutInfo = (LineLayoutInfo) lineLayoutInfosCurrent.get(0);
                }
            }
            if (row1.countItems() > 1) {
                int flags = 3;
                boolean renderingMask = false;
                row1.getSections(flags, renderingMask);
            }
            for (int index4 = 0; index4 < row1.countItems(); ++index4) {
                TextLine lineRef = null;
                if (row1.getLine(index4) instanceof TextLine)
                    lineRef = (TextLine) row1.getLine(index4);
                if (lineRef == null) {
                    PageElement2 pageElement = null;
                    if (row1.getLine(index4) instanceof PageElement2)
                        pageElement = (PageElement2) row1.getLine(index4);
                    if (pageElement != null)
                        elementList1.add(pageElement);
                } else {
                    // A line laid out ahead is taken from the cache, so the info objects examined
                    // earlier are the same ones emitted now.
                    ElementList lineLayoutInfos = dictionary.get(lineRef);
                    if (lineLayoutInfos == null)
                        lineLayoutInfos = lineRef.layout(context.getPageIndex(), blockRef.getBounds().getLeft(), context.getPageIndex() == 0 ? -1.0f : blockRef.getBounds().getRight());
                    if (0 != lineLayoutInfos.size()) {
                        LineLayoutInfo textInfo = TypeHelper.coerce(lineLayoutInfos.get(lineLayoutInfos.size() - 1), LineLayoutInfo.class);
                        if (textInfo != null && i1 != blockRef.getRowCount() - 1) {
                            // A break is kept when the current line's label is longer than 150
                            // characters, or when the next row's first info has an ascent greater
                            // than its part space width.
                            boolean ff = lineRef.getLabel().length() > 150;
                            if (!ff)
                                ff = lineLayoutInfo != null && lineLayoutInfo.getAscent() > TextLine.getPartSpaceWidth(lineLayoutInfo);
                            // Otherwise the first non-blank info of the next row is measured with
                            // a leading space. If it would have fitted in the space left on this
                            // row, the break is kept. For example, with block right 500 and line
                            // right 420 there are 80 units free; " hello" measuring 60 gives 80 >=
                            // 59, so the break is kept.
                            if (!ff && lineLayoutInfosCurrent != null) {
                                for (LineLayoutInfo lineLayoutInfo2 : (Iterable<LineLayoutInfo>) lineLayoutInfosCurrent) {
                                    if (StringHelper.isNullOrEmpty(StringHelper.trimChars(lineLayoutInfo2.getText(), new char[]{' '})))
                                        continue;
                                    ff = blockRef.getBounds().getRight() - lineRef.getBounds().getRight() >= lineLayoutInfo2.getFontInfo().measureWidth(StringHelper.concat(new String[]{" ", lineLayoutInfo2.getText()})) - 1.0f;
                                    break;
                                }
                            }
                            list1.add(textInfo);
                            lineBreaks.put(textInfo, ff);
                        }
                        elementList1.addRange((DateTime) lineLayoutInfos);
                    }
                }
            }
        }
        // When the context is flagged and any break was recorded, key 3 is dropped from the block
        // attributes.
        if (0 < lineBreaks.size() && context.isFlagged())
            blockAttributes.remove(3);
        // Separators are appended after all rows are read. Flagged contexts and kept breaks get
        // '\r', and all others a space.
        for (LineLayoutInfo textInfo : list1)
            textInfo.setText(textInfo.getText() + (!context.isFlagged() && !lineBreaks.get(textInfo).booleanValue() ? ' ' : '\r'));
        return elementList1;
    }

    /**
     * Returns the item itself if it is a PageElement, else the nearest PageElement ancestor, or
     * null if none exists.
     */
    private PageElement findPageAncestor(SweepItem item) {
        if (item == null)
            return null;
        PageElement pageElement = TypeHelper.coerce((Object) item, PageElement.class);
        return pageElement != null ? pageElement : findPageAncestor(item.getParent());
    }

    /**
     * Computes the block's attributes and moves shared context state forward: the current item
     * becomes the block's parent, the scale factor becomes the block's bottom, and the running
     * offset grows. Each block therefore depends on the block processed just before it.
     */
    private Attributes buildBlockAttributes(TextLineGroup blockGroup) {
        Attributes attributes = new Attributes();
        float targetHeight = blockGroup.getSpacing();
        boolean flag1 = true;
        float num1 = 0.0f;
        // flag1 is false when the context's current item has the same bounds and label as this
        // block's parent, meaning the block continues under the parent used last time.
        if (context.getCurrentItem() != null && blockGroup.getParent() != null && FloatRectangle.sameBounds(context.getCurrentItem().getBounds(), blockGroup.getParent().getBounds()) && StringHelper.areEqual(context.getCurrentItem().getLabel(), blockGroup.getParent().getLabel()))
            flag1 = false;
        else
            lastBlock = null;
        PageElement pageElement = findPageAncestor(blockGroup.getParent());
        if (flag1 && pageElement == null)
            attributes.set(13, Float.valueOf(context.getPageIndex() == 0 ? blockGroup.computeOrigin() : blockGroup.computeDensity()));
        else {
            float a1 = blockGroup.computeDensity();
            float a2 = blockGroup.computeOrigin();
            attributes.set(26, Float.valueOf(a2));
            if (RenderContext2.getInstance().getOptions().getLayoutMode() == 0 && 0 == context.getPageIndex()) {
                if (a1 > a2) {
                    num1 = a1 - a2;
                    attributes.set(37, Float.valueOf(-num1));
                } else if (!context.isFlagged())
                    attributes.set(4, Float.valueOf(a2 - a1));
            } else if (0 == context.getPageIndex() && a1 < a2) {
                // On page 0 with density below origin, only the fractional part of origin %
                // density is added, and only when it is at least 0.4. For example, origin 12.5 and
                // density 4 give 0.5, so density becomes 4.5; origin 25 and density 12 give 1.0,
                // so nothing is added.
                float f = a2 % a1;
                float num3 = f - (float) MathHelper.floor(f);
                a1 += num3 < 0.4 ? 0.0f : num3;
            }
            // When the parent is itself a TextLineGroup, any density above the origin moves into
            // key 4 and key 13 is capped at the origin. Key 4 may still be replaced below.
            if (RenderContext2.getInstance().getOptions().getLayoutMode() == 0 && 0 == RenderContext2.getInstance().getOptions().getPositioningMode() && TypeHelper.coerce((Object) blockGroup.getParent(), TextLineGroup.class) != null && a1 > a2) {
                attributes.set(4, Float.valueOf(a1 - a2));
                a1 = a2;
            }
            attributes.set(13, Float.valueOf(a1));
        }
        // Layout mode 0 on page 0 forces level 0; otherwise the group computes its level. Level 3
        // also stores the block width at key 6.
        int level = RenderContext2.getInstance().getOptions().getLayoutMode() == 0 && 0 == context.getPageIndex() ? 0 : blockGroup.computeLevel();
        attributes.set(11, Integer.valueOf(level));
        if (level == 3)
            attributes.set(6, Float.valueOf(blockGroup.getBounds().getWidth()));
        FloatPoint pointF2 = blockGroup.getParent() == null ? new FloatPoint(blockGroup.getBounds().getLeft(), blockGroup.getBounds().getTop()) : blockGroup.getParent().offsetPoint(new FloatPoint(blockGroup.getBounds().getLeft(), blockGroup.getBounds().getTop()), context.getHeight()).copy();
        if (pageElement != null)
            pointF2.setX(pageElement.offsetPoint(new FloatPoint(blockGroup.getBounds().getLeft(), blockGroup.getBounds().getTop()), context.getHeight()).copy().getX());
        // The gap from the previous content's bottom, which layoutTextElement or an earlier call
        // stored as the scale factor.
        float num4 = pointF2.getY() - context.getScaleFactor();
        if (flag1) {
            // For a new parent inside a page element, the gap is used only when it exceeds 1 and
            // the current item's ancestry holds that page element. Otherwise the first row's Y
            // minus the page element's Y is used.
            if (pageElement != null && blockGroup.countItems() > 0) {
                float level1 = blockGroup.getRow(0).getBounds().getY();
                SweepItem currentItem = context.getCurrentItem();
                while (currentItem != null && (!FloatRectangle.sameBounds(currentItem.getBounds(), pageElement.getBounds()) || !StringHelper.areEqual(currentItem.getLabel(), pageElement.getLabel())))
                    currentItem = currentItem.getParent();
                attributes.set(4, Float.valueOf(num4 > 1.0f && currentItem != null ? num4 : level1 - pageElement.getBounds().getY()));
            } else
                attributes.set(4, Float.valueOf(num4 < 0.0f ? 0.0f : num4));
        } else if (context.isFlagged() || 0 != context.getPageIndex())
            attributes.set(4, Float.valueOf(num4 < 0.0f ? 0.0f : num4));
        // Setting the parent as the current item lets the next block under the same parent take
        // the flag1 == false path.
        context.setCurrentItem(blockGroup.getParent());
        // An X position at or beyond the current node's key 6 value is reset to 0.
        if (context.getCurrentNode().getAttributes().has(6) && pointF2.getX() >= (Float) context.getCurrentNode().getAttributes().get(6))
            pointF2.setX(0.0f);
        attributes.set(2, Float.valueOf(pointF2.getX()));
        // Key 3 is set for multi-row, unflagged blocks whose parent is narrower than the current
        // node's key 6 value. It is the block's right edge when the parent has no parent of its
        // own, and 0 otherwise.
        if (blockGroup.getRowCount() > 1 && !context.isFlagged() && context.getCurrentNode().getAttributes().has(6) && blockGroup.getParent() != null && blockGroup.getParent().getBounds().getWidth() < (Float) context.getCurrentNode().getAttributes().get(6) && blockGroup.getRowCount() > 1) {
            float num2 = 0.0f;
            if (blockGroup.getParent() == null || blockGroup.getParent().getParent() == null)
                num2 = blockGroup.getBounds().getRight();
            attributes.set(3, Float.valueOf(num2 < 0.0f ? 0.0f : num2));
        }
        // The width-to-spacing ratio shrinks the height added to the running offset. For example,
        // width 200 and spacing 20 give 1 + 9/5 = 2.8, so a height of 56 adds 56 - 20 = 36.
        float num7 = 1.0f + (blockGroup.getBounds().getWidth() / targetHeight - 1.0f) / 5.0f;
        context.setOffset(context.getOffset() + blockGroup.getBounds().getHeight() - blockGroup.getBounds().getHeight() / num7);
        FloatPoint pointF3 = blockGroup.getParent() == null ? new FloatPoint(blockGroup.getBounds().getRight(), blockGroup.getBounds().getBottom()) : blockGroup.getParent().offsetPoint(new FloatPoint(blockGroup.getBounds().getRight(), blockGroup.getBounds().getBottom()), context.getHeight()).copy();
        // Stores the block's mapped bottom as the scale factor, so the next block measures its gap
        // from here.
        context.setScaleFactor(pointF3.getY());
        FloatRectangle rectangle1 = new FloatRectangle();
        // Keys 1, 0, 7 and 41 are set only when the group's first element is a TextLine.
        TextLine textLine2 = TypeHelper.coerce((Object) blockGroup.getItem(0, 0).getElement(), TextLine.class);
        if (textLine2 != null) {
            float origin = textLine2.computeOrigin();
            // A line with prefix or suffix parts takes its first cursor element's bounds. In
            // layout mode 1, or with flow layout, under positioning mode 0 it keeps the whole
            // line's X.
            if (!textLine2.hasSuffixParts() && !textLine2.hasPrefixParts()) {
                textLine2.getBounds().copyTo(rectangle1);
            } else {
                textLine2.cursorAt(0).getElement().getBounds().copyTo(rectangle1);
                if ((RenderContext2.getInstance().getOptions().getLayoutMode() == 1 || RenderContext2.getInstance().getOptions().usesFlowLayout()) && 0 == RenderContext2.getInstance().getOptions().getPositioningMode())
                    rectangle1.setX(textLine2.getBounds().getX());
            }
            float num5 = 0.0f;
            // With a nonzero positioning mode, a gap between the scale factor and the line top
            // that is positive but smaller than the group depth is added to key 1.
            if (0 != RenderContext2.getInstance().getOptions().getPositioningMode()) {
                float gap = context.getScaleFactor() - rectangle1.getTop();
                if (gap > 0.0f && gap < blockGroup.getDepth())
                    num5 = context.getScaleFactor() - rectangle1.getTop();
            }
            attributes.set(1, Float.valueOf(rectangle1.getY() + num5 - origin - num1));
            attributes.set(0, Float.valueOf(rectangle1.getX()));
            if (RenderContext2.getInstance().getOptions().usesRightEdge())
                attributes.set(41, Float.valueOf(blockGroup.getBounds().getRight()));
            // For example, a line height of 12 with depth 4 gives 12 + 6 = 18.
            attributes.set(7, Float.valueOf(rectangle1.getHeight() + blockGroup.getDepth() * 1.5f));
        }
        lastBlock = blockGroup;
        return attributes;
    }

    private static boolean isBlockOrContainer(SweepItem item) {
        return item instanceof TextLineGroup || item instanceof TextLine;
    }

    private static boolean isTextElement(SweepItem item) {
        return item instanceof PageElement2;
    }

    /**
     * Takes effect for PortionNodes created after the call; nodes already built keep their value.
     */
    public void setCompactMode(boolean value) {
        compactMode = value;
    }
}
