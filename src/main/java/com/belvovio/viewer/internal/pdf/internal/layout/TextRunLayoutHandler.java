/*
 * Turns text and picture layout elements into output nodes of the layout tree. process hands each
 * item to processInto. For text, processInto wraps a bare TextLine in an ElementSeries, derives
 * the series' positioning properties in createProperties, wraps its lines into text fragments with
 * a collectElements overload, and lets processItems merge or emit those fragments as LinkElement
 * children of a TextLineNode. Pictures become TextBlock nodes. The shared LayoutState carries the
 * current node, indent and spacing between calls, so each series' offsets depend on the series or
 * picture handled before it, and all other items go to the parent LayoutHandler.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.pdf.internal.colors.ColorHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.HighlightedTextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PlacementLine;
import com.belvovio.viewer.internal.pdf.internal.elements.TextFragment;
import com.belvovio.viewer.internal.pdf.internal.elements.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.nodes.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.LinkElement;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.TextBlock;
import com.belvovio.viewer.internal.pdf.internal.nodes.TextLineNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.PathMerger;
import com.belvovio.viewer.internal.pdf.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.selection.AxisSelector;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class TextRunLayoutHandler extends LayoutHandler {
    /**
     * Any line whose label is longer than this many characters always counts as a forced line
     * break in the look-ahead collectElements overload.
     */
    private final int maxLabelLength = 150;
    /**
     * True when the last processInto call built a text or picture block; process attaches
     * currentBlock to the current element only in that case.
     */
    private boolean textHandled;
    /**
     * Passed to every TextBlock that processPicture creates; changed only through setJustified.
     */
    private boolean justified = false;
    /**
     * Block built by the current text series; processItems appends unmerged fragments to it, so
     * processInto assigns it before calling processItems.
     */
    private LayoutNode currentBlock = null;
    /**
     * Cleared in createProperties when a series starts under a different parent, and set to each
     * series once its properties are built.
     */
    private ElementSeries previousSeries = null;
    public TextRunLayoutHandler(LayoutHandler parent, LayoutState layoutState) {
        super(parent, layoutState);
    }

    public TextRunLayoutHandler(LayoutState layoutState) {
        this(null, layoutState);
    }

    @Override
    public boolean process(LayoutElement item) {
        // The one-element array lets processInto hand back the block it builds; the starting value
        // is discarded because processInto clears the slot first.
        LayoutNode[] blockRef = new LayoutNode[]{currentBlock};
        boolean handled = processInto(item, blockRef);
        // For items handed to the parent handler this becomes null, so a stale block is never
        // attached twice.
        currentBlock = blockRef[0];
        if (handled && textHandled) {
            this.state.getCurrentElement().addChild(currentBlock);
        }
        return handled;
    }

    /**
     * Builds the node for one item into blockRef[0] and reports whether the item was handled. Text
     * containers and pictures return true and set textHandled; any other item defers to
     * LayoutHandler.process and clears textHandled.
     */
    public boolean processInto(LayoutElement item, LayoutNode[] blockRef) {
        // Cleared so that a picture becomes the root block in processPicture and callers see null
        // when nothing is built here.
        blockRef[0] = null;
        if (isTextContainer(item)) {
            Iterable items = null;
            // A TextLine is copied into a fresh ElementSeries with the same parent and handled by
            // the recursive call, so both kinds of input end up on the ElementSeries path.
            if (item instanceof TextLine) {
                items = (TextLine) item;
            }
            if (items != null) {
                ElementSeries series = new ElementSeries();
                series.setParent(item.getParentElement());
                for (ItemReference line : (Iterable<ItemReference>) items) {
                    series.addElement(line.getElement());
                }
                return processInto(series, blockRef);
            } else {
                ElementSeries series = (ElementSeries) item;
                series.normalize();
                PropertyMap properties = createProperties(series);
                ExportSettings settings = ThreadContext.getInstance().getSettings();
                // Flags 3 and 2 are set only for page layout 0 with zero offset and auto fit off.
                if (settings.getPageLayout() == 0 && settings.getOffset() == 0 &&
                        !settings.isAutoFit()) {
                    properties.setFlag(3);
                    properties.setFlag(2);
                }
                blockRef[0] = new TextLineNode(properties, series);
                currentBlock = blockRef[0];
                // Page layout 1 uses the plain overload; any other layout uses the look-ahead
                // overload, which can also set flag 3 on these properties.
                ElementList elements = settings.getPageLayout() == 1 ?
                        collectElements(series) :
                        collectElements(series, properties);
                // Finds the smallest fragment index among fragments with a trailing space, with 0
                // meaning none found yet. For indices 7, 3 and 5 the result is 3, stored as the
                // string "3" under key 30; a result of 0 stores nothing.
                int splitIndex = 0;
                for (Object entry : (Iterable<Object>) elements) {
                    TextFragment fragment = TypeHelper.cast(entry, TextFragment.class);
                    if (fragment == null || !fragment.getTrailingSpace()) {
                        continue;
                    }
                    if (splitIndex == 0) {
                        splitIndex = fragment.index;
                    } else {
                        splitIndex = MathHelper.min(splitIndex, fragment.index);
                    }
                }
                if (splitIndex != 0) {
                    properties.set(30, String.valueOf(splitIndex));
                }
                processItems(elements, blockRef);
                if (elements.size() > 0) {
                    TextFragment firstFragment = TypeHelper.cast(elements.get_Item(0), TextFragment.class);
                    // A first fragment drawn at a scale other than 1 shifts property 1 by ascent
                    // times (1 - scale) and records the scale under key 32. With ascent 10 and
                    // scale 0.8, property 1 grows by 2.
                    if (firstFragment != null && !FloatHelper.approxEquals(firstFragment.getScale(), 1.0f)) {
                        float adjust = firstFragment.getFont().getAscent() * (1 - firstFragment.getScale());
                        properties.set(1,
                                TypeHelper.box(Float.valueOf(TypeHelper.castValue(properties.get(1),
                                        float.class).floatValue() + adjust)));
                        properties.set(32, TypeHelper.box(Float.valueOf(firstFragment.getScale())));
                    }
                }
                textHandled = true;
                return true;
            }
        } else if (isPicture(item)) {
            processPicture((PictureElement) item, blockRef);
            textHandled = true;
            return true;
        } else {
            // Non-text items go through the base handler; textHandled is cleared so process does
            // not attach currentBlock for them.
            boolean handled = super.process(item);
            textHandled = false;
            return handled;
        }
    }

    /**
     * Picks how a picture lines up with its enclosing container and returns it under key 11. The
     * three distances measured from the picture to the container's left edge, baseline and
     * vertical center are measured from 0 when there is no container.
     */
    private static PropertyMap createAlignment(PictureElement item) {
        int index = 0;

        int alignment;
        double[] values = new double[3];
        boolean[] isInCluster = new boolean[]{false};
        LayoutElement container = PathMerger.findContainer(item, isInCluster);
        boolean inCluster = isInCluster[0];

        // distances to the container's left edge, baseline and vertical center
        values[index++] = MathHelper.abs(
                item.getBounds().getLeft() - (container != null ? container.getBounds().getLeft() : 0));

        values[index++] = MathHelper.abs(item.getBounds().getBaseline() -
                (container != null ? container.getBounds().getBaseline() : 0));

        values[index++] = MathHelper.abs(item.computeCenter().getY() -
                (container != null ? container.computeCenter().getY() : 0));

        // AxisSelector writes the chosen index of the three distances into anchor[0].
        int[] anchor = new int[]{0};
        AxisSelector.selectAxis(values, anchor);
        // Maps index 0 (left edge) to 0, index 1 (baseline) to 2 and index 2 (center) to 1; any
        // other index throws.
        switch (anchor[0]) {
            case 0:
                alignment = 0;
                break;
            case 1:
                alignment = 2;
                break;
            case 2:
                alignment = 1;
                break;
            default:
                throw new InvalidOperationException2("Please report exception.");
        }

        PropertyMap map = new PropertyMap();
        map.put(11, Integer.valueOf(alignment));
        return map;
    }

    /**
     * True only when the parent is a LineGroup whose updateCentroid call returns false;
     * processPicture passes the negation to TextBlock.
     */
    private static boolean isInPlainGroup(LayoutElement item) {
        return item.getParentElement() instanceof LineGroup &&
                !((LineGroup) item.getParentElement()).updateCentroid();
    }

    /**
     * Walks the collected elements and coalesces runs of consecutive fragments into LinkElement
     * children. prev holds the run still being built and prevPrev the last run already emitted.
     */
    private void processItems(ElementList items, LayoutNode[] blockRef) {
        TextFragment prev = null;
        TextFragment prevPrev = null;
        float offset = 0;

        TextLineNode parentLine = TypeHelper.cast(blockRef[0], TextLineNode.class);

        for (int i = 0; i < items.size(); i++) {
            TextFragment fragment = TypeHelper.cast(items.get_Item(i), TextFragment.class);
            // A picture or other non-fragment entry ends the pending run, which is emitted before
            // the picture is processed so output order follows input order.
            if (fragment == null) {
                if (prev != null) {
                    blockRef[0].addChild(createLinkElement(prev));
                    prev = null;
                }

                PictureElement image = TypeHelper.cast(items.get_Item(i), PictureElement.class);
                if (image != null) {
                    processPicture(image, blockRef);
                }
            } else {
                // Tab stops of every fragment are gathered onto the TextLineNode, including
                // fragments later merged into a previous run.
                attachLineItems(fragment, parentLine);

                // Starting a new run after a flush leaves prevPrev null, so no indentation check
                // is done for a run that follows a picture.
                if (prev == null) {
                    prevPrev = prev;
                    prev = fragment;
                } else {
                    ExportSettings settings = ThreadContext.getInstance().getSettings();
                    // Merging needs a run without a carriage return, the same formatting, page
                    // layout other than 0, and either a layout other than 1 without clipping or a
                    // nonzero offset. Because collectElements ends lines with '\r', merged runs
                    // never span a line break. For example, page layout 2 with clipping and offset
                    // 0 never merges.
                    if (StringHelper.indexOf(prev.getText(), "\r") == -1 &&
                            fragment.hasSameFormatting((Object) prev) &&
                            (settings.getPageLayout() != 1 && !settings.isClipped() ||
                                    settings.getOffset() != 0) &&
                            settings.getPageLayout() != 0) {
                        // concatenate items
                        prev.setText(StringHelper.concat(new String[]{prev.getText(), fragment.getText()}));
                    } else {
                        // The run is emitted to currentBlock, which processInto set to the same
                        // TextLineNode held in blockRef[0].
                        currentBlock.addChild(createLinkElement(prev));
                        prevPrev=prev;
                        prev = fragment;
                    }
                }
            }
        }

        // The last run is always emitted. When an earlier run exists, the indentation is computed
        // against that run's baseline, and only a result of exactly one space is prepended to the
        // text.
        if (prev != null) {
            if(prevPrev!=null)
            {
                ElementList tabStops = new ElementList();
                float[] widthRef = new float[]{0};
               String indentation=prev.computeIndentation(prevPrev.getBounds().getBaseline(), -1, widthRef, tabStops,0,0);
               float width=widthRef[0];
                if(" ".equals(indentation)) {
                prev.setText(StringHelper.concat(new String[]{indentation,prev.getText()}));
                }
            }

            blockRef[0].addChild(createLinkElement(prev));
        }
    }

    /**
     * Appends a fragment's tab stops to the list under key 25 of the parent line, creating that
     * list on first use. Nothing happens for fragments without tab stops or when the block is not
     * a TextLineNode.
     */
    private static void attachLineItems(TextFragment line, TextLineNode parentLine) {
        if (line.getTabStops().size() == 0 || parentLine == null) {
            return;
        }

        if (!parentLine.getAttributes().contains(25)) {
            parentLine.getAttributes().put(25, new ElementList());
        }
        ((ElementList) parentLine.getAttributes().get(25)).addRange((CollectionView) line.getTabStops());
    }

    /**
     * Wraps a picture in a TextBlock, which becomes the root block when none exists yet and is
     * otherwise added as a child.
     */
    private void processPicture(PictureElement item, LayoutNode[] blockRef) {
        TextBlock block = new TextBlock(item, !isInPlainGroup(item), justified,
                item.getSource(),
                createAlignment(item));
        if (blockRef[0] == null) {
            blockRef[0] = block;
        } else {
            blockRef[0].addChild(block);
        }

        boolean[] isInCluster = new boolean[]{false};
        LayoutElement container = PathMerger.findContainer(item, isInCluster);
        boolean inCluster = isInCluster[0];

        // The picture's bottom-left corner, converted to container-local coordinates when a
        // container exists, sets the state indent that createProperties subtracts from the next
        // series' x position.
        PointF2 location = container == null ?
                new PointF2(item.getBounds().getLeft(), item.getBounds().getBottom()) :
                container.toLocal(new PointF2(item.getBounds().getLeft(), item.getBounds().getBottom()),
                        this.state.getLineHeight()).copy();
        this.state.setIndent(location.getX());
    }

    /**
     * Copies a fragment's font, colors, line number, width, baseline, spacing and font size into
     * attribute keys and builds a LinkElement from its text and layout. The background goes in
     * only when present.
     */
    private static LinkElement createLinkElement(TextFragment line) {
        PropertyMap attributes = new PropertyMap();
        attributes.put(23, line.getFont());
        attributes.put(21, ColorHelper.wrap(line.getForeground()).toArgb());
        if (line.getBackground() != null) {
            attributes.put(40, ColorHelper.wrap(line.getBackground()));
        }
        attributes.put(27, Integer.valueOf(line.getLineNumber()));
        attributes.put(39, Float.valueOf(line.getWidth()));
        attributes.put(28, Float.valueOf(line.getBaseline()));
        attributes.put(29, Float.valueOf(line.getSpacing()));
        attributes.put(6,
                Float.valueOf(line.getGraphicsState().getFontSize()));
        // Simple layout records the fragment index under key 30; otherwise the split-line flag
        // goes under key 31, never both.
        if (!ThreadContext.getInstance().getSettings().isSimpleLayout()) {
            attributes.put(31,
                    Boolean.valueOf(line.getSplitLine()));
        } else {
            attributes.put(30, String.valueOf(line.index));
        }
        // A cached space width that is approximately zero is left out.
        if (!FloatHelper.approxEquals(line.getCachedSpaceWidth(), 0.0f)) {
            attributes.put(35, TypeHelper.box(Float.valueOf(line.getCachedSpaceWidth())));
        }
        return new LinkElement(line.getText(), attributes, line.getLayout());
    }

    /**
     * Used for page layout 1: flattens every row of the series into wrapped fragments and pictures
     * in row order.
     */
    private ElementList collectElements(ElementSeries item) {
        ElementList items = new ElementList();
        for (int iRow = 0; iRow < item.getRowCount(); iRow++) {
            PlacementLine row = item.getRow(iRow);
            // Rows holding more than one element get flag 3 cleared.
            if (row.getElementCount() > 1) {
                row.setFlag(3, false);
            }

            for (int iElm = 0; iElm < row.getElementCount(); iElm++) {
                TextLine line = null;
                if (row.getElement(iElm) instanceof TextLine) {
                    line = (TextLine) row.getElement(iElm);
                }
                if (line == null) {
                    PictureElement image = null;
                    if (row.getElement(iElm) instanceof PictureElement) {
                        image = (PictureElement) row.getElement(iElm);
                    }
                    if (image != null) {
                        items.addItem(image);
                    }
                } else {
                    // wrapText gets the series' left edge, and at depth 0 gets -1 in place of the
                    // series baseline.
                    ElementList lineItems = line.wrapText(state.getDepth(), item.getBounds().getLeft(),
                            state.getDepth() == 0 ? -1 : item.getBounds().getBaseline());
                    if (lineItems.size() == 0) {
                        continue;
                    }
                    TextFragment lastFragment = null;
                    if (lineItems.get_Item(lineItems.size() - 1) instanceof TextFragment) {
                        lastFragment = (TextFragment) lineItems.get_Item(lineItems.size() - 1);
                    }
                    // For every row except the last, each line's final fragment gets a separator:
                    // a space when the state has no content yet, otherwise a carriage return.
                    if (lastFragment != null && iRow != item.getRowCount() - 1) {
                        lastFragment.setText(StringHelper.concat(new Object[]{lastFragment.getText(),
                                Character.valueOf(!state.hasContent() ?
                                        ' ' :
                                        '\r')}));
                    }
                    items.addRange((CollectionView) lineItems);
                }
            }
        }
        return items;
    }

    /**
     * Like the plain overload, but before choosing the separator for a row it looks ahead at the
     * next row to decide whether the break is forced. Separators are appended only after every row
     * has been scanned.
     */
    private ElementList collectElements(ElementSeries item, PropertyMap properties) {
        ElementList items = new ElementList();
        Map<TextLine, ElementList> cachedLineItems = new HashMap<TextLine, ElementList>();
        Map<TextFragment, Boolean> appendNewline = new HashMap<TextFragment, Boolean>();
        List<TextFragment> spacedLines = new LinkedList<TextFragment>();
        for (int iRow = 0; iRow < item.getRowCount(); iRow++) {
            PlacementLine row = item.getRow(iRow);
            TextFragment nextLineFirstItem = null;
            ElementList nextLineItems = null;
            // Only the next row's first element is wrapped ahead, and only when it is a TextLine.
            if (iRow < item.getRowCount() - 1) {
                // collect items of next line
                PlacementLine nextLine = item.getRow(iRow + 1);
                if (nextLine.getElementCount() > 0 && TypeHelper.isInstance(nextLine.getElement(0),
                        TextLine.class)) {
                    nextLineItems = ((TextLine) nextLine.getElement(0))
                            .wrapText(state.getDepth(), item.getBounds().getLeft(),
                                    (state.getDepth() == 0) ? -1 : item.getBounds().getBaseline());
                    // The cached list is reused when that row is reached, so the fragments
                    // inspected here are the same objects later emitted and the line is not
                    // wrapped twice.
                    cachedLineItems.put(((TextLine) nextLine.getElement(0)), nextLineItems);
                    if (nextLineItems.size() > 0 && nextLineItems.get_Item(0) instanceof TextFragment) {
                        nextLineFirstItem = (TextFragment) nextLineItems.get_Item(0);
                    }
                }
            }

            if (row.getElementCount() > 1) {
                row.setFlag(3, false);
            }

            for (int iElm = 0; iElm < row.getElementCount(); iElm++) {
                TextLine line = null;
                if (row.getElement(iElm) instanceof TextLine) {
                    line = (TextLine) row.getElement(iElm);
                }
                if (line == null) {
                    // get image
                    PictureElement image = null;
                    if (row.getElement(iElm) instanceof PictureElement) {
                        image = (PictureElement) row.getElement(iElm);
                    }
                    if (image != null) {
                        items.addItem(image);
                    }
                } else {
                    ElementList lineItems = cachedLineItems.get(line);
                    if (lineItems == null) {
                        lineItems = line.wrapText(state.getDepth(), item.getBounds().getLeft(),
                                (state.getDepth() == 0) ? -1 : item.getBounds().getBaseline());
                    }
                    if (lineItems.size() == 0) {
                        continue;
                    }
                    TextFragment lastFragment = TypeHelper.cast(lineItems.get_Item(lineItems.size() - 1),
                            TextFragment.class);
                    if (lastFragment != null && iRow != item.getRowCount() - 1) {
                        // A break counts as forced when the label is too long, when the next
                        // line's first fragment has spacing wider than its segment, or when this
                        // line left room for the next line's first non-blank word.
                        boolean forcedLineBreak = line.getLabel().length() > maxLabelLength;

                        if (!forcedLineBreak) {
                            forcedLineBreak = nextLineFirstItem != null &&
                                    nextLineFirstItem.getSpacing() > TextLine.getSegmentWidth(nextLineFirstItem);
                        }
                        if (!forcedLineBreak && nextLineItems != null) {
                            for (TextFragment fragment : (Iterable<TextFragment>) nextLineItems) {
                                if (!StringHelper.isEmpty(StringHelper.trimChars(fragment.getText(), new char[]{' '}))) {
                                    // Forced when the gap between the series' baseline value and
                                    // this line's is at least the width of a space plus that word,
                                    // minus 1. A gap of 40 against a measured width of 35 gives 40
                                    // >= 34, so the break is forced.
                                    forcedLineBreak = (item.getBounds().getBaseline() - line.getBounds().getBaseline()) >=
                                            fragment.getFont()
                                                    .measureWidth(StringHelper.concat(new String[]{" ",
                                                            fragment.getText()})) -
                                                    1;
                                    break;
                                }
                            }
                        }

                        spacedLines.add(lastFragment);
                        appendNewline.put(lastFragment, forcedLineBreak);
                    }
                    items.addRange((CollectionView) lineItems);
                }
            }
        }

        // Any separated line in a state that already has content sets flag 3 on the series
        // properties.
        if (appendNewline.size() > 0 && state.hasContent()) {
            properties.setFlag(3);
        }

        // A space is used only when the state has no content and the break was not forced; every
        // other case gets a carriage return.
        for (TextFragment fragment : spacedLines) {
            fragment.setText(fragment.getText() + ((!state.hasContent() &&
                    !appendNewline.get(fragment) ?
                    ' ' :
                    '\r')));
        }

        return items;
    }

    /**
     * Returns the item itself or its nearest ancestor that is a HighlightedTextLine, or null when
     * the parent chain has none.
     */
    private HighlightedTextLine findHighlightedLine(LayoutElement item) {
        HighlightedTextLine textLine;
        if (item == null) {
            return null;
        }

        if ((textLine = TypeHelper.cast(item, HighlightedTextLine.class)) != null) {
            return textLine;
        }

        return findHighlightedLine(item.getParentElement());
    }

    /**
     * Builds the placement properties for a series and updates the shared state (current node,
     * indent, spacing) that later series depend on.
     */
    private PropertyMap createProperties(ElementSeries item) {
        ExportSettings settings = ThreadContext.getInstance().getSettings();
        PropertyMap properties = new PropertyMap();
        float distance = item.getDepth();
        int overflow = 1;
        float densityOffset = 0;
        HighlightedTextLine highlightedLine;
        // overflow stays 1 unless the series shares its parent, by bounds and label, with the node
        // recorded by the previous call, marking it as a continuation.
        if (this.state.getCurrentNode() != null && item.getParentElement() != null &&
                Rectangle2.sameBounds(this.state.getCurrentNode().getBounds(),
                        item.getParentElement().getBounds()) &&
                StringHelper.equals(this.state.getCurrentNode().getLabel(), item.getParentElement().getLabel())) {
            overflow = 0;
        } else {
            previousSeries = null;
        }

        highlightedLine = findHighlightedLine(item.getParentElement());
        // For a new parent with no highlighted ancestor, key 13 gets the origin at depth 0 and the
        // density elsewhere; the other branch below also records the origin under key 26.
        if (overflow != 0 && highlightedLine == null) {
            properties.put(13, state.getDepth() == 0 ? item.updateOrigin() :
                    item.updateDensity());
        } else {
            float density = item.updateDensity();
            float distanceOffset = item.updateOrigin();
            properties.put(26, distanceOffset);
            // In page layout 0 at depth 0, a density above the origin is stored negated under key
            // 37 and subtracted from property 1 later. Otherwise, with no content yet, the
            // shortfall goes under key 4.
            if (settings.getPageLayout() == 0 && state.getDepth() == 0) {
                if (density > distanceOffset) {
                    densityOffset = density - distanceOffset;
                    properties.put(37, -densityOffset);
                } else {
                    if (!state.hasContent()) {
                        properties.put(4, distanceOffset - density);
                    }
                }
            } else {
                if (state.getDepth() == 0) {
                    if (density < distanceOffset) {
                        // Density grows by the fractional part of origin modulo density when that
                        // part is at least 0.4. Origin 25.5 with density 12 gives 1.5, fraction
                        // 0.5, so density becomes 12.5; origin 25.2 leaves 12 unchanged.
                        float offset = distanceOffset % density;
                        float roundedOffset = offset - (float) MathHelper.floor(offset);
                        density += roundedOffset < 0.4 ? 0f : roundedOffset;
                    }
                }
            }

            // When the parent is itself a series, the excess density goes under key 4 and density
            // is clamped to the origin before being stored under key 13.
            if (settings.getPageLayout() == 0 && state.getDepth() == 0 &&
                    TypeHelper.cast(item.getParentElement(), ElementSeries.class) != null &&
                    density > distanceOffset) {
                properties.put(4, density - distanceOffset);
                density = distanceOffset;
            }

            properties.put(13, density);
        }
        // Page layout 0 at depth 0 forces alignment 0; alignment 3 also stores the series height
        // under key 6.
        int alignment = settings.getPageLayout() == 0 &&
                state.getDepth() == 0 ?
                0 :
                item.updateKind();
        properties.put(11, Integer.valueOf(alignment));
        if (alignment == 3) {
            properties.put(6,
                    item.getBounds().getHeight());
        }

        // The series' top-left corner in parent-local coordinates, or page coordinates without a
        // parent; a highlighted ancestor supplies the y value instead.
        PointF2 location = item.getParentElement() == null ?
                new PointF2(item.getBounds().getLeft(), item.getBounds().getTop()) :
                item.getParentElement()
                        .toLocal(new PointF2(item.getBounds().getLeft(), item.getBounds().getTop()),
                                this.state.getLineHeight()).copy();
        if (highlightedLine != null) {
            location.setY(highlightedLine
                    .toLocal(new PointF2(item.getBounds().getLeft(), item.getBounds().getTop()),
                            this.state.getLineHeight()).copy().getY());
        }

        // indent is measured from the state indent left by the previous series or picture.
        float indent = location.getX() - this.state.getIndent();
        if (overflow != 0) {
            // For a new parent under a highlighted line, the ancestor search walks up from the
            // node recorded by the previous call. The indent is used only when it exceeds 1 and
            // that ancestor is found; otherwise the first row's right edge minus the highlighted
            // line's right edge is used.
            if (highlightedLine != null && item.getElementCount() > 0) {
                float right = item.getRow(0).getBounds().getRight();
                LayoutElement ancestor = this.state.getCurrentNode();
                while (ancestor != null && (!Rectangle2.sameBounds(ancestor.getBounds(), highlightedLine.getBounds()) ||
                        !StringHelper.equals(ancestor.getLabel(), highlightedLine.getLabel()))) {
                    ancestor = ancestor.getParentElement();
                }

                properties.put(4, (indent > 1) && (ancestor != null) ? indent :
                        right - highlightedLine.getBounds().getRight());
            } else {
                properties.put(4, indent < 0 ? 0 : indent);
            }
        } else if (this.state.hasContent() || this.state.getDepth() != 0) {
            properties.put(4, indent < 0 ? 0 : indent);
        }

        // Recorded only after the overflow test and the ancestor search, both of which need the
        // previous node.
        this.state.setCurrentNode(item.getParentElement());
        // A y at or beyond the current element's height attribute 6 is reset to 0.
        if (this.state.getCurrentElement().getAttributes().contains(6) &&
                location.getY() >= (Float) this.state.getCurrentElement().getAttributes()
                        .get(6)) {
            location.setY(0);
        }
        properties.put(2, location.getY());
        // For a multi-row series before any content, inside a parent shorter than that height, key
        // 3 gets the series baseline when the parent has no parent of its own, else 0.
        if (item.getRowCount() > 1 && !this.state.hasContent() &&
                this.state.getCurrentElement().getAttributes()
                        .contains(6) && item.getParentElement() != null &&
                item.getParentElement().getBounds().getHeight() <
                        (Float) this.state.getCurrentElement().getAttributes()
                                .get(6) &&
                item.getRowCount() > 1) {
            float height = 0;
            if (item.getParentElement() == null || item.getParentElement().getParentElement() == null) {
                height = item.getBounds().getBaseline();
            }

            properties.put(3, height < 0 ? 0 : height);
        }

        // The height-to-depth ratio is damped by a factor of 5 and the lost width is added to
        // state spacing. Height 30 and depth 10 give 3, then 1.4; a width of 140 adds 140 - 100 =
        // 40.
        distance = item.getBounds().getHeight() / distance;
        distance = 1 + (distance - 1) / 5;
        this.state.setSpacing(this.state.getSpacing() +
                item.getBounds().getWidth() - item.getBounds().getWidth() / distance);
        // The state indent for the next series or picture becomes this series' baseline value in
        // parent-local coordinates.
        location = item.getParentElement() == null ?
                new PointF2(item.getBounds().getBaseline(), item.getBounds().getBottom()) :
                item.getParentElement().toLocal(
                        new PointF2(item.getBounds().getBaseline(), item.getBounds().getBottom()),
                        this.state.getLineHeight()).copy();
        this.state.setIndent(location.getX());

        Rectangle2 bounds = new Rectangle2();
        // Horizontal extents and property 1 come only from the first element of the first row, and
        // only when it is a TextLine.
        TextLine line = TypeHelper
                .cast(item.elementAt(0, 0).getElement(), TextLine.class);
        float lineOffset = 0;
        if (line != null) {
            distance = line.updateOrigin();
            // Highlighted or underlined lines start from their first item's bounds, widened to the
            // whole line in layout 1 or when clipped, provided the offset is 0.
            if (!line.isHighlighted() && !line.isUnderlined()) {
                line.getBounds().copyTo(bounds);
            } else {
                line.getItem(0).getElement().getBounds().copyTo(bounds);
                if (settings.getPageLayout() == 1 || settings.isClipped()) {
                    if (settings.getOffset() == 0) {
                        bounds.include(line.getBounds().toRectangle());
                    }
                }
            }

            lineOffset = 0;
            // A nonzero offset setting adds the gap between the new indent and the bounds' bottom,
            // only when that gap is positive and smaller than the series spacing.
            if (settings.getOffset() != 0) {
                // compute offset
                float distanceY = this.state.getIndent() - bounds.getBottom();
                if (distanceY > 0 && distanceY < item.getSpacing()) {
                    lineOffset = this.state.getIndent() - bounds.getBottom();
                }
            }

            // Property 1 is the top adjusted by that gap, the line origin and any density excess.
            properties.put(1, bounds.getTop() + lineOffset - distance - densityOffset);
            properties.put(0, bounds.getLeft());
            if (settings.isReverse()) {
                properties.put(41, item.getBounds().getBaseline());
            }
            // Property 7 reaches 1.5 spacings past the right edge; right 200 with spacing 4 gives
            // 206.
            properties.put(7,
                    bounds.getRight() + item.getSpacing() * 1.5f);
        }

        this.previousSeries = item;
        return properties;
    }

    /**
     * ElementSeries and TextLine both count as text; processInto converts a TextLine to a series
     * before laying it out.
     */
    private static boolean isTextContainer(LayoutElement item) {
        return item instanceof ElementSeries || item instanceof TextLine;
    }

    private static boolean isPicture(LayoutElement item) {
        return item instanceof PictureElement;
    }

    public void setJustified(boolean value) {
        justified = value;
    }
}
