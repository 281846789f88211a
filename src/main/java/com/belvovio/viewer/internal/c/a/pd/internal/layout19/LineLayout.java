/*
 * Lays out one line of a block context as up to three runs of flow items: a main run and runs of
 * leading and trailing floats, each fed by its own LineGroups. layoutLine collects each run with
 * collectRun, then layoutList sizes its cells, placing single-column cells at once and queuing
 * spanning cells for distributeSpan, which spreads their min, basis and max widths over the
 * covered columns. When sizing reports a change that the format context lets merge, the affected
 * LineGroups are rebuilt and layoutLine starts again. The main run then gets its free width shared
 * out through boxIndexes, which layoutSegment fills, and the float runs are inserted as blocks.
 * layoutAll later feeds the laid-out elements to a LayoutBreaker and sums totalHeight.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.text2.BreakClassUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.html.rendering.BidirectionalEnumerator;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ItemEnumerator;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BreakerFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.CollapsibleSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FragmentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.GlyphIndexInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PendingBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PositionState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.values.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.values.SpaceItem;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Comparer2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LayoutSource;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LineGroups;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.RowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.RowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.RowLayout;

import java.util.Iterator;

public class LineLayout implements DocumentSource {
    private BlockLayoutBox context;
    /**
     * Border offset recorded per column line, keyed by the line as a ConverterPolicy. findOffset
     * returns null for a line with no entry yet, and the anchor code uses that null to tell a
     * first placement from a later one.
     */
    private Dictionary<ConverterPolicy, Integer> offsets = new Dictionary<ConverterPolicy, Integer>();
    /**
     * Groups for the main run (index 0), leading floats (1) and trailing floats (2). Each stays
     * null when the format context has no such run, and each is replaced by a fresh LineGroups
     * whenever layoutLine restarts.
     */
    private LineGroups firstBorders;
    private LineGroups secondBorders;
    private LineGroups thirdBorders;
    /**
     * Float runs are collected once and kept. layoutLine rebuilds a run only while its list is
     * null, so setting the list back to null forces it to be collected again.
     */
    private GenericList<FlowItem> leftItems;
    private GenericList<FlowItem> rightItems;
    /**
     * Total widths of the two float runs, taken from FragmentUtils.getTotalWidth and subtracted
     * from the line width in distributeSpacing.
     */
    private int leftWidth = 0;
    private int rightWidth = 0;
    /**
     * Cells spanning more than one column, gathered by placeSingleItem and handed to
     * distributeSpan after the whole run has been placed. The list is cleared at the start of each
     * layoutList.
     */
    private GenericList<LineItem> pendingCells = new GenericList<LineItem>();
    /**
     * Base value added by getExtent to every span extent; it is set only through setOffset.
     */
    private int offset;
    private int totalHeight;
    private ListHelper listHelper;
    private int adjustment = 0;
    /**
     * Number of flow items each row box contributed to the main run. layoutSegment writes these
     * counts and distributeSpacing reads them to find where a box's items end.
     */
    private Dictionary<RowBox, Integer> boxIndexes = new Dictionary<RowBox, Integer>();

    /**
     * Creates a LineGroups only for each run the format context actually has. The group index 0, 1
     * or 2 is the same value collectRun later receives as its type.
     */
    public LineLayout(BlockLayoutBox layoutBox) {
        context = layoutBox;
        LayoutSource formatContext = getContext().getFormatContext();
        if (formatContext.hasMainGroup()) {
            firstBorders = new LineGroups(formatContext, 0);
        }
        if (formatContext.getLeadingFloats() != null) {
            secondBorders = new LineGroups(formatContext, 1);
        }
        if (formatContext.getTrailingFloats() != null) {
            thirdBorders = new LineGroups(formatContext, 2);
        }
        listHelper = new ListHelper(this);
    }

    public BlockLayoutBox getContext() {
        return context;
    }

    public boolean isVertical() {
        return getContext().getFormatContext().isVerticalFlow();
    }

    public SpanGrid getParentBox() {
        return getContext().getBoxes();
    }

    public int getLeftWidth() {
        return leftWidth;
    }

    public int getRightWidth() {
        return rightWidth;
    }

    public GenericList<FlowItem> getLeftItems() {
        return leftItems;
    }

    public GenericList<FlowItem> getRightItems() {
        return rightItems;
    }

    /**
     * Returns the boxed int offset stored for the policy, or null when none has been stored;
     * callers unbox it with TypeHelper.
     */
    public Object findOffset(ConverterPolicy policy) {
        return offsets.containsKey(policy) ? offsets.get_Item(policy) : null;
    }

    /**
     * Sizes one column from a cell that spans a single column, then sets the column's anchor. A
     * cell spanning more columns is queued once in pendingCells, with duplicates skipped, and
     * false is returned without touching any column. The result is true only when an offset
     * already recorded for the column is replaced by a different border value.
     */
    private boolean placeSingleItem(LineItem cell) {
        boolean placed = false;

        if (cell.getSpan().getLength() != 1) {
            if (!pendingCells.containsItem(cell)) {
                pendingCells.addItem(cell);
            }
            return false;
        }

        LayoutSource formatContext = context.getFormatContext();
        int startIndex = cell.getStartIndex();
        Line2 leadingLine = formatContext.getItemAt(startIndex);
        // The column is marked unmeasured, and it loses its fixed size unless the cell box is
        // fixed, so the width computed below is taken as fresh.
        leadingLine.measured = false;
        if (!cell.getBox().isFixed()) {
            leadingLine.fixedSize = false;
        }

        // Sum of the resolved widths of every column the cell covers. A sum of zero means no
        // column has a width yet, which selects the first anchor branch below.
        int baseWidth = leadingLine.getWidthRef().resolve(context);
        int endIndex = startIndex + cell.getSpan().getLength();
        for (int idx = startIndex + 1; idx < endIndex; idx++) {
            Line2 item = formatContext.getItemAt(idx);
            baseWidth += item.getWidthRef().resolve(context);
        }

        Object offsetObj = findOffset(leadingLine);
        int border = cell.getBox().getBorderInfo();
        cell.getBox().getTotalSpacing();

        // handle baseline spacing
        if (startIndex == formatContext.getItems().size() - 1) {
            // Only a cell in the last column can raise that column's baseline, and only to the
            // second entry of the cell box's spacing-before array; the larger of the two values is
            // kept.
            leadingLine.baseline = MathHelper.max(leadingLine.baseline, cell.getBox().spacing.getSpacingBefore()[1]);
        }

        // float marker handling
        if (TypeHelper.isInstance(leadingLine.getWidthRef(), SpaceItem.class) && cell.getSpan().getSource().getKind() != 9) {
            // When the column width is a SpaceItem and the cell's source is a FloatMarker, the
            // cell's width basis becomes the leading item's resolved size times the marker factor,
            // subject to the kind checks on that size. A size of 200 with factor 0.25 gives a
            // basis of 50. The column then takes the marker as its source and is fixed.
            FloatMarker marker = (FloatMarker) TypeHelper.cast(cell.getSpan().getSource(), FloatMarker.class);
            if (marker != null) {
                formatContext.pendingSpace = true;
                if (formatContext.getLeadingItem().measure(context).getSize().getKind() != 9 && !TypeHelper.isInstance(formatContext.getLeadingItem().measure(context).getSize(), FloatMarker.class) && cell.getSpan().getLength() == 1) {
                    cell.getBox().width = cell.getBox().getWidth().withBasis(TypeHelper.castToInt(formatContext.getLeadingItem().measure(context).getSize().resolve(context) * marker.getFactor(), 14));
                }
                leadingLine.setSource(cell.getSpan().getSource());
                leadingLine.setFixed(true);
            }
        }

        if (cell.getSpan().getLength() == 1) {
            LengthValue width = cell.getBox().getWidth();

            // handle flexible source
            if (cell.getSpan().getSource().isFlexible()) {
                // A flexible source replaces the basis with its own resolved value and fixes the
                // column.
                width = width.withBasis(cell.getSpan().getSource().resolve(context));
                leadingLine.setFixed(true);
            }

            // apply min constraint
            if (cell.getSpan().getConstraints().getMin(cell.getBox()).getKind() != 9) {
                // A min constraint above the basis raises the min. Otherwise the basis itself is
                // set to the min, so with basis 80 and min 50 the basis becomes 50.
                int minVal = cell.getSpan().getConstraints().getMin(cell.getBox()).getLength().resolve(cell.getBox());
                if (minVal > width.getBasis()) {
                    width = width.withMin(minVal);
                } else {
                    width.basis = minVal;
                }
            }

            // apply max constraint
            if (cell.getSpan().getConstraints().getMax(cell.getBox()).getKind() != 9) {
                // A max constraint below the basis rebuilds the width from the old basis and the
                // max through LengthValue.of; otherwise only the max is replaced.
                int maxVal = cell.getSpan().getConstraints().getMax(cell.getBox()).getLength().resolve(cell.getBox());
                if (maxVal < width.getBasis()) {
                    width = LengthValue.of(width.basis, maxVal, maxVal);
                } else {
                    width = width.withMax(maxVal);
                }
            }

            // merge with existing length
            LengthValue existingLength = leadingLine.getLength();
            // If the column already has a length, only the min and max are taken over from this
            // cell and the column's basis is kept. A column without a length adopts the whole cell
            // width.
            if (existingLength != null) {
                if (width != null) {
                    existingLength = existingLength.withMin(width.getMin()).withMax(width.getMax());
                }
            } else {
                existingLength = width;
            }

            leadingLine.setLength(existingLength);
        }

        // determine anchor placement
        if (baseWidth == 0) {
            // First placement in an empty column: the border becomes both the recorded offset and
            // the anchor, and the cell's key maps to it.
            if (offsetObj == null) {
                offsets.set_Item(leadingLine, border);
                leadingLine.anchor = border;
                leadingLine.offsetMap.set_Item(cell.getKey(), border);
            }
        } else if (baseWidth < border && startIndex == endIndex - 1 && offsetObj != null) {
            // A single column narrower than the border that already had an offset is raised to the
            // border. placed reports whether the stored value actually changed.
            offsets.set_Item(leadingLine, border);
            leadingLine.anchor = border;
            leadingLine.offsetMap.set_Item(cell.getKey(), border);
            placed = (TypeHelper.unbox(offsetObj, int.class).intValue() != border);
        } else if (offsetObj == null) {
            // Otherwise a first placement anchors at the summed column width without recording an
            // offset, so a later call still sees offsetObj as null.
            leadingLine.anchor = baseWidth;
            leadingLine.offsetMap.set_Item(cell.getKey(), baseWidth);
        }

        return placed;
    }

    /**
     * Spreads the width of a cell spanning several columns across those columns. It sums the min,
     * basis and max of the covered columns, overall and separately for fixed-size and flexible
     * ones, and requests only the components where the cell wants more than the columns already
     * give. Flexible columns are settled first, then fixed ones are set aside, and what is left is
     * shared over the remaining columns in proportion to basis or, when that cannot work, evenly.
     */
    private boolean distributeSpan(LineItem cell) {
        boolean placed = false;

        LayoutSource formatContext = context.getFormatContext();
        int startIndex = cell.getStartIndex();
        Line2 leadingLine = formatContext.getItemAt(startIndex);

        // compute base width
        int baseWidth = leadingLine.getWidthRef().resolve(context);
        int endIndex = startIndex + cell.getSpan().getLength();
        for (int idx = startIndex + 1; idx < endIndex; idx++) {
            Line2 item = formatContext.getItemAt(idx);
            baseWidth += item.getWidthRef().resolve(context);
        }

        Object offsetObj = findOffset(leadingLine);
        int border = cell.getBox().getBorderInfo();

        // handle baseline spacing
        if (startIndex == formatContext.getItems().size() - 1) {
            leadingLine.baseline = MathHelper.max(leadingLine.baseline, cell.getBox().spacing.getSpacingBefore()[1]);
        }

        // float marker handling
        if (TypeHelper.isInstance(leadingLine.getWidthRef(), SpaceItem.class) && cell.getSpan().getSource().getKind() != 9) {
            FloatMarker marker = (FloatMarker) TypeHelper.cast(cell.getSpan().getSource(), FloatMarker.class);
            if (marker != null) {
                leadingLine.setSource(cell.getSpan().getSource());
            }
        }

        LengthValue width = cell.getBox().getWidth();
        // A cell with no width set has nothing to distribute, so the columns and the anchor are
        // left untouched.
        if (width.equals(LengthValue.UNSET)) return false;

        // handle flexible sources
        if (cell.getSpan().getSource().isFlexible()) {
            // A flexible source rebuilds the width from its resolved value while keeping the
            // cell's own min. Otherwise a FloatMarker source scales the leading item's size by its
            // factor into the basis, as in placeSingleItem.
            int basisVal = cell.getSpan().getSource().resolve(context);
            width = LengthValue.of(0, basisVal, basisVal).withMin(width.getMin());
        } else if (formatContext.getLeadingItem().measure(context).getSize().getKind() != 9 && !TypeHelper.isInstance(formatContext.getLeadingItem().measure(context).getSize(), FloatMarker.class)) {
            FloatMarker marker = (FloatMarker) TypeHelper.cast(cell.getSpan().getSource(), FloatMarker.class);
            if (marker != null) {
                width = width.withBasis(TypeHelper.castToInt(formatContext.getLeadingItem().measure(context).getSize().resolve(context) * marker.getFactor(), 14));
            }
        }

        // Index 0, 1 and 2 of these arrays hold the min, basis and max components throughout the
        // method; propTypes starts every component in proportional mode.
        double[] totals = {0, 0, 0};
        double[] fixedSums = {0, 0, 0};
        double[] flexSums = {0, 0, 0};
        int[] propTypes = {SpacingMode.proportional, SpacingMode.proportional, SpacingMode.proportional};
        int totalItems = 0;
        int fixedItems = 0;
        int flexItems = 0;

        // aggregate widths
        for (int idx = startIndex; idx < endIndex; idx++) {
            // Columns without a length add nothing to the sums and are not counted in totalItems,
            // but they still count as fixed or flexible.
            Line2 item = formatContext.getItemAt(idx);
            LengthValue iw = item.getLength();
            if (iw != null) {
                totals[0] += iw.getMin();
                totals[1] += iw.getBasis();
                totals[2] += iw.getMax();
                totalItems++;
            }
            if (formatContext.getItemAt(idx).fixedSize) {
                fixedItems++;
                if (iw != null) {
                    fixedSums[0] += iw.getMin();
                    fixedSums[1] += iw.getBasis();
                    fixedSums[2] += iw.getMax();
                }
            }
            if (formatContext.getItemAt(idx).isFlexible()) {
                flexItems++;
                if (iw != null) {
                    flexSums[0] += iw.getMin();
                    flexSums[1] += iw.getBasis();
                    flexSums[2] += iw.getMax();
                }
            }
        }

        // Room between the columns' combined min and basis. A spread of zero means proportional
        // sharing cannot work and forces the even split below.
        double spread = totals[1] - totals[0];
        double[] requested = {0, 0, 0};

        // A component is requested only when the cell asks for more than the columns' total;
        // otherwise it stays 0. With columns summing to (20, 40, 60) and a cell width of (50, 30,
        // 100), requested becomes (50, 0, 100).
        if (width.getMin() > totals[0]) requested[0] = width.getMin();
        if (width.getBasis() > totals[1]) requested[1] = width.getBasis();
        if (width.getMax() > totals[2]) requested[2] = width.getMax();

        // When the columns already cover every component, nothing is redistributed and only the
        // anchor is set.
        if (requested[1] != 0 || requested[2] != 0 || requested[0] != 0) {
            // Capacity counts the columns still open to sharing; it shrinks as flexible and fixed
            // columns are taken out.
            double capacity = cell.getSpan().getLength();
            // Flexible columns are settled separately when they exist and do not fill the span
            // together with the fixed ones. As set just below, they are also settled separately
            // when fixed and flexible columns together make up the whole span.
            boolean useFlex = capacity != flexItems + fixedItems && flexItems != 0;

            if (capacity == fixedItems + flexItems && fixedItems != 0 && flexItems != 0) {
                useFlex = true;
                // With exactly one flexible column, its min becomes the smaller of the requested
                // min and the flexible basis sum.
                if (flexSums[0] < flexSums[1] && flexItems == 1) {
                    if (requested[0] > flexSums[1]) {
                        flexSums[0] = flexSums[1];
                    } else {
                        flexSums[0] = requested[0];
                    }

                    for (int idx = startIndex; idx < endIndex; idx++) {
                        if (formatContext.getItemAt(idx).isFlexible()) {
                            Line2 item = formatContext.getItemAt(idx);
                            item.setLength(item.getLength().withMin(TypeHelper.castToInt(Double.valueOf(flexSums[0]), 14)));
                        }
                    }
                }
            }

            if (useFlex) {
                // adjust flexible widths
                if (flexItems == 1) {
                    if (requested[0] > flexSums[1]) {
                        flexSums[0] = flexSums[1];
                    } else {
                        flexSums[0] = requested[0];
                    }
                    for (int idx = startIndex; idx < endIndex; idx++) {
                        if (formatContext.getItemAt(idx).isFlexible()) {
                            Line2 item = formatContext.getItemAt(idx);
                            item.setLength(item.getLength().withMin(TypeHelper.castToInt(Double.valueOf(flexSums[0]), 14)));
                        }
                    }
                } else if (flexItems == 2) {
                    if (requested[0] > flexSums[1]) {
                        flexSums[0] = flexSums[1];
                    } else {
                        flexSums[0] = requested[0];
                    }
                    for (int idx = startIndex; idx < endIndex; idx++) {
                        if (formatContext.getItemAt(idx).isFlexible()) {
                            Line2 item = formatContext.getItemAt(idx);
                            LengthValue lw = item.getLength();
                            int basis = item.getLength().getBasis();
                            item.setLength(lw.withMin(TypeHelper.castToInt(Double.valueOf(flexSums[0] / flexSums[1] * basis), 14)));
                        }
                    }
                }

                // Flexible columns leave the pool: their sums come off the totals and off the
                // request, which is clamped at zero, and capacity drops by their count.
                for (int c = 0; c < 3; ++c) {
                    totals[c] -= flexSums[c];
                    requested[c] -= flexSums[c];
                    if (requested[c] < 0) {
                        requested[c] = 0;
                    }
                }

                spread = totals[1] - totals[0];
                capacity -= flexItems;
                // Once the flexible share is removed, a requested min larger than a nonzero
                // requested basis is cut down to the basis.
                if (requested[0] > requested[1] && requested[1] > 0) {
                    requested[0] = requested[1];
                }
            }

            boolean useFixed = false;
            // Fixed-size columns also leave the pool unless they are all that remain. Their sums
            // come off the totals, but the request is kept whole for the other columns.
            if (capacity != fixedItems && fixedItems != 0) {
                useFixed = true;

                for (int c = 0; c < 3; ++c) {
                    totals[c] -= fixedSums[c];
                }

                spread = totals[1] - totals[0];
                capacity -= fixedItems;
            }

            // The proportional scale per component is the request over the remaining total. A
            // request of (50, 80, 100) over totals of (20, 40, 60) gives scales of 2.5, 2 and
            // about 1.67.
            double[] scale = new double[3];
            for (int c = 0; c < 3; ++c) {
                scale[c] = requested[c] / totals[c];
            }

            // Even split: each component's share is the request over capacity, rounded up, so a
            // basis request of 90 over 2 columns offers 45 per column.
            if (spread == 0 || totalItems < 2) {
                // fall back to an even split over the remaining columns
                for (int i = 0; i < 3; ++i) {
                    scale[i] = TypeHelper.castToInt(MathHelper.ceiling(requested[i] / capacity), 14);
                    propTypes[i] = SpacingMode.even;
                }
            }

            // A proportional component with a scale of zero, meaning nothing was requested,
            // switches to none and keeps each column's value.
            for (int c = 0; c < 3; c++) {
                if (propTypes[c] != SpacingMode.even && scale[c] == 0) {
                    propTypes[c] = SpacingMode.none;
                }
            }

            // Each column not already settled as flexible gets a new min, basis and max; columns
            // without a length are treated as UNSET.
            for (int idx = startIndex; idx < endIndex; idx++) {
                Line2 item = formatContext.getItemAt(idx);
                LengthValue lw = item.getLength();
                if (lw == null) {
                    lw = LengthValue.UNSET;
                }

                // Every component is shared by the column's basis share of the remaining basis
                // total. Two columns of (10, 20, 30) under a request of (50, 80, 100) each get
                // ratio 0.5 and end at (25, 40, 50).
                double ratio = lw.getBasis() / totals[1];
                double[] assigned = new double[3];
                int[] sources = new int[3];
                sources[0] = lw.getMin();
                sources[1] = lw.getBasis();
                sources[2] = lw.getMax();

                if (!formatContext.getItemAt(idx).isFlexible() || !useFlex) {
                    for (int c = 0; c < 3; c++) {
                        // With useFixed, reaching a fixed-size column switches every component's
                        // mode to none in the shared propTypes array, so that column keeps its
                        // values.
                        if (useFixed && item.fixedSize) {
                            propTypes[c] = SpacingMode.none;
                        }

                        switch (propTypes[c]) {
                            case SpacingMode.none:
                                assigned[c] = sources[c];
                                break;
                            case SpacingMode.even:
                                if (scale[c] < sources[c]) {
                                    // When the offered share is below the item's value, the share
                                    // is recomputed from the request minus what this item keeps.
                                    // In both modes the assigned value never falls below the
                                    // item's existing component.
                                    scale[c] = MathHelper.ceiling((requested[c] - (sources[c] - scale[c])) / capacity);
                                }
                                // Continuing the split of 90 over 2: a column with basis 60, above
                                // the offer of 45, changes the offer to ceil((90 - 15) / 2) = 38,
                                // which persists in scale for later columns, while this column
                                // keeps 60.
                                assigned[c] = MathHelper.max(scale[c], sources[c]);
                                break;
                            case SpacingMode.proportional:
                                assigned[c] = MathHelper.max(MathHelper.ceiling(requested[c] * ratio), sources[c]);
                                break;
                            default:
                                break;
                        }
                    }

                    // The three components are written back as a new length built from UNSET,
                    // replacing the column's previous length.
                    item.setLength(LengthValue.UNSET.withMin(TypeHelper.castToInt(Double.valueOf(assigned[0]), 14)).withBasis(TypeHelper.castToInt(Double.valueOf(assigned[1]), 14)).withMax(TypeHelper.castToInt(Double.valueOf(assigned[2]), 14)));
                }
            }
        }

        // determine anchor placement
        if (baseWidth == 0) {
            if (offsetObj == null) {
                offsets.set_Item(leadingLine, border);
                leadingLine.anchor = border;
                leadingLine.offsetMap.set_Item(cell.getKey(), border);
            }
        } else if (baseWidth < border && startIndex == endIndex - 1 && offsetObj != null) {
            offsets.set_Item(leadingLine, border);
            leadingLine.anchor = border;
            leadingLine.offsetMap.set_Item(cell.getKey(), border);
            // The anchor step repeats placeSingleItem's three cases, except that placed here is
            // true when the previously stored offset already equals the border.
            placed = (TypeHelper.unbox(offsetObj, int.class).intValue() == border);
        } else if (offsetObj == null) {
            leadingLine.anchor = baseWidth;
            leadingLine.offsetMap.set_Item(cell.getKey(), baseWidth);
        }

        return placed;
    }

    /**
     * Places every single-column LineItem of the row box behind a layout element. The call comes
     * before || any, so each cell is placed even after an earlier one has reported a change.
     */
    private boolean layoutChildren(TableContentPosition lineBox) {
        boolean any = false;

        RowBox rowBox = lineBox.getRowBox();
        ItemEnumerator enumerator = new ListEnumerator<>(rowBox.getCells());
        while (enumerator.hasNext()) {
            RowItem rowItem = (RowItem) enumerator.next();
            if (TypeHelper.isInstance(rowItem, LineItem.class)) {
                LineItem lineItem = (LineItem) rowItem;
                any = placeSingleItem(lineItem) || any;
            }
        }

        return any;
    }

    /**
     * Every flow item is cast to GlyphIndexInfo, so the list must hold only such items. Only
     * elements that are TableContentPosition have cells to place.
     */
    private boolean layoutItems(ItemEnumerator<FlowItem> flowItems) {
        boolean requiresUpdate = false;

        while (flowItems.hasNext()) {
            FlowItem flowItem = flowItems.next();
            GlyphIndexInfo glyphInfo = (GlyphIndexInfo) flowItem;
            LayoutElement element = glyphInfo.getElement();
            if (TypeHelper.isInstance(element, TableContentPosition.class)) {
                TableContentPosition lineBox = (TableContentPosition) element;
                requiresUpdate = layoutChildren(lineBox) || requiresUpdate;
            }
        }

        return requiresUpdate;
    }

    /**
     * Sizes the cells of one run in two passes: single-column cells as they are met, then the
     * queued spanning cells. The returned flag is true only when some placement changed an offset
     * and the format context allows float merge; the results of distributeSpan do not affect it.
     */
    private boolean layoutList(GenericList<FlowItem> list) {
        boolean dirty = false;

        pendingCells.clear();
        LayoutSource formatContext = context.getFormatContext();

        dirty = layoutItems(new ListEnumerator<FlowItem>(list)) && formatContext.allowsFloatMerge();

        // Spanning cells are handled in ascending order of their box's min width, so a cell with
        // min 10 is distributed before one with min 40, and wider cells see the columns already
        // widened.
        pendingCells.sort(new Comparer2<LineItem>() {
            @Override
            public int compare(LineItem a, LineItem b) {
                return a.getBox().getWidth().getMin() - b.getBox().getWidth().getMin();
            }
        });

        Iterator enumerator = pendingCells.iterator();
        try {
            while (enumerator.hasNext()) {
                LineItem iter = (LineItem) enumerator.next();
                distributeSpan(iter);
            }
        } finally {
            // Disposable iterators are released even if distributeSpan throws.
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        return dirty;
    }

    /**
     * Builds the flow items of a line: the leading float run, the trailing float run, then the
     * main run, each collected with collectRun and sized by layoutList. When any sizing call
     * reports a change, the affected groups are rebuilt, cached float runs are dropped, and the
     * whole method runs again with the same arguments, so it returns only after a pass needs no
     * change. Float runs cached from an earlier call are not collected again and add no block to
     * the returned list.
     */
    public GenericList<FlowItem> layoutLine(LayoutContext layoutContext, int width) {
        Element2 leftBlock = null;
        Element2 rightBlock = null;

        if (secondBorders != null && leftItems == null) {
            leftItems = collectRun(secondBorders, layoutContext, width, 1);
            if (layoutList(leftItems)) {
                LayoutSource formatContext = context.getFormatContext();
                secondBorders = new LineGroups(formatContext, 1);
                leftItems = null;
                return layoutLine(layoutContext, width);
            }

            // The run's total width is kept for distributeSpacing, and the whole run is wrapped in
            // one FloatBlock element flagged as leading.
            leftWidth = FragmentUtils.getTotalWidth(leftItems);
            FloatBlock fbSource = new FloatBlock(getContext(), true, leftItems);
            leftBlock = new Element2(leftWidth, fbSource, false);
        }

        if (thirdBorders != null && rightItems == null) {
            rightItems = collectRun(thirdBorders, layoutContext, width, 2);
            // A change in the trailing run rebuilds the leading group as well, so both float runs
            // are collected again on the rerun.
            if (layoutList(rightItems)) {
                LayoutSource formatContext = this.context.getFormatContext();
                if (secondBorders != null) {
                    secondBorders = new LineGroups(formatContext, 1);
                    leftItems = null;
                }

                thirdBorders = new LineGroups(formatContext, 2);
                rightItems = null;
                return layoutLine(layoutContext, width);
            }

            rightWidth = FragmentUtils.getTotalWidth(rightItems);
            FloatBlock fbSource = new FloatBlock(getContext(), false, rightItems);
            rightBlock = new Element2(rightWidth, fbSource, false);
        }

        GenericList<FlowItem> mainItems;
        if (firstBorders != null) {
            // Without a main group, the break state is reset the same way collectRun does it, and
            // the main run is empty.
            mainItems = collectRun(firstBorders, layoutContext, width, 0);
        } else {
            layoutContext.resetBreakClass();
            layoutContext.setBreakClass(9);
            layoutContext.setNextBreak(9);
            mainItems = new GenericList<FlowItem>();
        }

        // A change in the main run rebuilds every existing group and collects all three runs
        // again.
        if (layoutList(mainItems)) {
            LayoutSource formatContext = this.context.getFormatContext();
            if (secondBorders != null) {
                secondBorders = new LineGroups(formatContext, 1);
                leftItems = null;
            }
            if (thirdBorders != null) {
                thirdBorders = new LineGroups(formatContext, 2);
                rightItems = null;
            }
            if (firstBorders != null) {
                firstBorders = new LineGroups(formatContext, 0);
            }
            return layoutLine(layoutContext, width);
        }

        // Free width is shared out only for a non-empty main run whose width spec passes the kind
        // check.
        if (this.getContext().getFormatContext().getWidthSpec().resolveFor(this).getKind() != 9 && mainItems.size() != 0) {
            distributeSpacing(mainItems);
        }

        if (leftBlock != null) {
            // In right-to-left flow the leading float block goes first, after a leading marker
            // item if there is one; otherwise it is inserted at the end, ahead of a trailing
            // marker. The trailing block below always goes at the end ahead of a trailing marker,
            // which puts it after the leading block when both are appended.
            if (this.getContext().getFormatContext().isRightToLeft()) {
                int insertPos0 = 0;
                if (mainItems.size() > 0 && ((GlyphIndexInfo) mainItems.get_Item(0)).isMarker()) {
                    insertPos0++;
                }
                mainItems.insertItem(insertPos0, leftBlock);
            } else {
                int insertPos0 = mainItems.size();
                if (mainItems.size() > 0 && ((GlyphIndexInfo) mainItems.get_Item(mainItems.size() - 1)).isMarker()) {
                    insertPos0--;
                }
                mainItems.insertItem(insertPos0, leftBlock);
            }
        }

        if (rightBlock != null) {
            int insertPos1 = mainItems.size();
            if (mainItems.size() > 0 && ((GlyphIndexInfo) mainItems.get_Item(mainItems.size() - 1)).isMarker()) {
                insertPos1--;
            }
            mainItems.insertItem(insertPos1, rightBlock);
        }

        return mainItems;
    }

    /**
     * Collects the flow items of one run from its LineGroups. getBoxes is called again after each
     * group and the loop ends when it returns null, so each call yields the next group of row
     * boxes. The layout width passes through as idx and the run index as type; type 0, the main
     * run, also fills boxIndexes and updates the context's inner width and top offset.
     */
    private GenericList<FlowItem> collectRun(LineGroups borders, LayoutContext layoutContext, int idx, int type) {
        GenericList<FlowItem> segment = new GenericList<FlowItem>();
        RowBox[] boxes = borders.getBoxes();

        // Break state is reset so each run starts from a neutral break class. The first group's
        // break position and class are saved and restored at the end, after later groups have
        // changed them.
        layoutContext.resetBreakClass();
        layoutContext.setBreakClass(9);
        layoutContext.setNextBreak(9);

        PositionState position = PositionState.ZERO;
        int nextBreak = 9;

        if (boxes != null) {
            // In horizontal flow, the inner width and end indent start at half the border width of
            // the first cell's start edge and of the last cell's end edge. For the main run, the
            // inner width is then overwritten below with the first box's start.
            if (!this.isVertical()) {
                GenericList boxCells = boxes[0].getCells();

                if (boxCells.size() != 0) {
                    this.context.setInnerWidth(((RowItem) boxCells.get_Item(0)).startEdge.getBorder().getWidth() / 2);
                    this.context.setEndIndent(((RowItem) boxCells.get_Item(boxCells.size() - 1)).endEdge.getBorder().getWidth() / 2);
                }
            }

            DefaultBlock bl = new DefaultBlock(getContext(), boxes, listHelper);
            GenericList flowItems = bl.layout(layoutContext, idx, type);

            if (type == 0) {
                // boxIndexes is cleared only before the first group, so counts from every group of
                // the main run accumulate in it.
                boxIndexes.clear();

                layoutSegment(boxes, flowItems);

                this.context.setInnerWidth(boxes[0].getStart());
                if (isVertical()) {
                    this.context.setTopOffset(boxes[0].getEnd() + this.context.getSpacingInfo());
                } else {
                    this.context.setTopOffset(boxes[0].getEnd());
                }
            }

            position = position.merge(layoutContext.getNextBreak());
            nextBreak = layoutContext.getBreakClass();

            int prev = layoutContext.getPrevBreakClass();
            segment.addRange(flowItems);

            while ((boxes = borders.getBoxes()) != null) {
                bl = new DefaultBlock(getContext(), boxes, listHelper);
                // Each later group is laid out from a reset position. The previous position is
                // merged with the new break and with the context's min width to give the start and
                // end for the previous segment's last box.
                PositionState lastPos = layoutContext.getPosition();
                layoutContext.resetPosition();
                flowItems = bl.layout(layoutContext, idx, type);

                if (type == 0) {
                    layoutSegment(boxes, flowItems);
                }

                PositionState mergedPos = lastPos.merge(layoutContext.getNextBreak());
                layoutContext.commitPosition();
                PositionState positionFlow = mergedPos.merge(this.getContext().getMinWidth());

                int initialPosition = positionFlow.getX();
                int endPosition = positionFlow.getY();
                int temp = BreakClassUtil.breakClassRank(prev, layoutContext.getBreakClass());

                // When the break classes of the previous and current groups rank to something
                // other than 9, the start becomes -Segment.NONE and the end takes the rank instead
                // of the merged position.
                if (temp != 9) {
                    initialPosition = -Segment.NONE;
                    endPosition = temp;
                }

                BidirectionalEnumerator inf = new ListEnumerator<FlowItem>(segment, segment.size());
                GlyphIndexInfo lastBox = (GlyphIndexInfo) inf.previous();
                PendingBox lastBlockBox;

                // The values go on the last pending box already in the segment, stepping back over
                // a trailing collapsible space; this requires the segment to hold at least one box
                // before the new group is added.
                if (TypeHelper.isInstance(lastBox, CollapsibleSpace.class)) {
                    lastBlockBox = (PendingBox) inf.previous();
                } else {
                    lastBlockBox = (PendingBox) lastBox;
                }

                lastBlockBox.setStart(initialPosition);
                lastBlockBox.setEnd(endPosition);
                segment.addRange(flowItems);
                prev = layoutContext.getPrevBreakClass();
            }
        }

        BidirectionalEnumerator finalInfo = new ListEnumerator<FlowItem>(segment, segment.size());
        // At the end, a trailing collapsible space is kept and the box before it gets Segment.NONE
        // as its start; any other last item is removed from the run. An empty run is left as it
        // is.
        GlyphIndexInfo lastBox = finalInfo.hasPrevious() ? (GlyphIndexInfo) finalInfo.previous() : null;
        PendingBox lastBlockBox;

        if (lastBox != null) {
            if (TypeHelper.isInstance(lastBox, CollapsibleSpace.class)) {
                lastBlockBox = (PendingBox) finalInfo.previous();
                lastBlockBox.setStart(Segment.NONE);
            } else {
                finalInfo.remove();
            }
        }

        layoutContext.setPosition(position);
        layoutContext.setBreakClass(nextBreak);

        // Start and end insets are applied through FragmentUtils only for the main run, and only
        // when they are nonzero.
        int start = getContext().getFormatContext().getStartInset().getWidth();
        if (start != 0 && type == 0) {
            FragmentUtils.isWithinWidth(segment, start);
        }

        int end = getContext().getFormatContext().getEndInset().getWidth();
        if (end != 0 && type == 0) {
            FragmentUtils.isWithinWidthReversed(segment, end);
        }

        return segment;
    }

    /**
     * Counts how many consecutive flow items belong to each row box, in box order. A box's run
     * ends at the first item whose element is a TableContentPosition of another box; other items
     * stay in the current run. Items [a, a, a, b, b] over boxes A and B give A 3 and B 2, with the
     * last box taking whatever remains.
     */
    private void layoutSegment(RowBox[] boxes, GenericList<FlowItem> flowItems) {
        int start = 0;

        for (RowBox box : boxes) {
            boolean complete = false;

            for (int i = start; i < flowItems.size(); i++) {
                FlowItem item = flowItems.get_Item(i);
                TableContentPosition cell = (TableContentPosition) TypeHelper.cast(item.getGlyphInfo().getElement(), TableContentPosition.class);

                if (cell != null && cell.getRowBox() != box) {
                    boxIndexes.addItem(box, Integer.valueOf(i - start));
                    start = i;
                    complete = true;
                    break;
                }
            }

            if (!complete) {
                boxIndexes.addItem(box, Integer.valueOf(flowItems.size() - start));
            }
        }
    }

    /**
     * Shares leftover line width among the row boxes of the main run. The available width is the
     * resolved width spec less font spacing (before in vertical flow, after and end otherwise) and
     * less the two float widths. If that exceeds the boxes' summed layout widths, the surplus goes
     * to boxes whose cell margin width mode is 9, or to all boxes when none has that mode; each
     * receiving box grows by its share and gets half of it as a spacer before and after its items.
     */
    private void distributeSpacing(GenericList<FlowItem> flowItems) {
        FontFactory fontFactory = context.getFormatContext().getFontFactory();
        int offset = context.getFormatContext().getWidthSpec().measure(context).getSize().resolve(context);
        if (context.getFormatContext().isVerticalFlow()) {
            offset -= fontFactory.getSpacingBefore(false, context);
        } else {
            offset -= fontFactory.getSpacingAfter(false, context) + fontFactory.getSpacingEnd(false, context);
        }

        int current = offset - (rightWidth + leftWidth);
        int occupied = 0;
        int flexCount = 0;

        Iterator inf = boxIndexes.getKeys().iterator();
        try {
            while (inf.hasNext()) {
                RowBox key = (RowBox) inf.next();
                occupied += key.getLayout().getWidth();

                if (key.getCellMargin().getStyle().getWidthMode() == 9) {
                    flexCount++;
                }
            }
        } finally {
            if (TypeHelper.isInstance(inf, Disposable.class)) {
                ((Disposable) inf).dispose();
            }
        }

        if (current > occupied) {
            int space = current - occupied;
            int difference = space;
            boolean occupiedExists = flexCount != 0;
            // Integer division drops remainders: a surplus of 101 over 2 boxes gives each box 50,
            // split into spacers of 25, and 1 unit goes unused.
            int spacing = occupiedExists ? difference / flexCount : difference / boxIndexes.size();
            int width = spacing / 2;

            int indexOffset = 0;
            int insertOffset = 0;

            Iterator inf2 = boxIndexes.getKeys().iterator();
            try {
                while (inf2.hasNext()) {
                    RowBox key = (RowBox) inf2.next();
                    boolean negOffsetExists = occupiedExists;

                    if (!negOffsetExists || key.getCellMargin().getStyle().getWidthMode() == 9) {
                        key.setLayout(key.getLayout().withWidth(key.getLayout().getWidth() + spacing));

                        // The leading spacer goes at the next break index from the box's first
                        // item. The trailing spacer goes just after the previous break before the
                        // box's end, searching back from the last item when the count reaches past
                        // the list.
                        int iTemp = FragmentUtils.findNextBreakIndex(flowItems, indexOffset);
                        flowItems.insertItem(iTemp, new Element2(width, new ContainerElement(getContext(), null), true));

                        int iTemp2;
                        if (indexOffset + boxIndexes.get_Item(key).intValue() >= flowItems.size()) {
                            iTemp2 = FragmentUtils.findPreviousBreakIndex(flowItems, flowItems.size() - 1);
                        } else {
                            iTemp2 = FragmentUtils.findPreviousBreakIndex(flowItems, indexOffset + boxIndexes.get_Item(key).intValue());
                        }

                        flowItems.insertItem(iTemp2 + 1, new Element2(width, new ContainerElement(context, null), true));
                        // indexOffset moves past the two inserted spacers and then past the box's
                        // own items, which keeps it at the next box's first item.
                        indexOffset += 2;
                    }

                    indexOffset += boxIndexes.get_Item(key).intValue();
                }
            } finally {
                if (TypeHelper.isInstance(inf2, Disposable.class)) {
                    ((Disposable) inf2).dispose();
                }
            }
        }
    }

    /**
     * Extent of the columns a cell covers, computed from its start column and span length.
     */
    public int getExtentOf(LineItem contour) {
        return getExtent(contour.getStartIndex(), contour.getSpan().getLength());
    }

    /**
     * The grid is asked for width columns beginning at index + 1, and the stored offset is added.
     */
    public int getExtent(int index, int width) {
        return offset + getContext().getBoxes().getSpan(index + 1, width, getContext());
    }

    /**
     * Lays out already broken line elements through a LayoutBreaker and records the height.
     * Elements are first sorted into leading float items, trailing float items and table contents,
     * unwrapping BreakerFilter wrappers and skipping nulls. Leading floats are laid out first,
     * then the content groups, then trailing floats, and the breaker's height is added to
     * totalHeight, which this method resets at the start.
     */
    public <T> void layoutAll(ElementIterator<T> enumerator, LayoutContext layoutContext) {
        totalHeight = 0;

        LayoutBreaker breaker = new LayoutBreaker(this, layoutContext);

        GenericList<TableContentPosition> cells = new GenericList<TableContentPosition>();
        GenericList<FlowItem> leading = null;
        GenericList<FlowItem> trailing = null;
        LayoutElement firstElement = null;
        LayoutElement lastElement = null;
        LayoutElement lastSized = null;

        while (enumerator.hasNext()) {
            LayoutElement current = enumerator.next();

            if (TypeHelper.isInstance(current, BreakerFilter.Wrapper.class)) {
                current = ((BreakerFilter.Wrapper) current).getInner();
            }

            if (current == null) {
                continue;
            }

            if (firstElement == null) {
                firstElement = current;
            }
            lastElement = current;

            // Only elements with a non-negative size count toward the end position passed to the
            // recorder.
            if (current.getSize() >= 0) {
                lastSized = current;
            }

            if (TypeHelper.isInstance(current, FloatBlock.class)) {
                FloatBlock fb = (FloatBlock) current;
                // A later FloatBlock for the same side replaces the items of an earlier one.
                if (fb.leading) {
                    leading = fb.items;
                } else {
                    trailing = fb.items;
                }
            } else if (TypeHelper.isInstance(current, SystemArray.class)) {
                // float list holders are handled after the loop
            } else if (TypeHelper.isInstance(current, TableContentPosition.class)) {
                TableContentPosition position = (TableContentPosition) TypeHelper.cast(current, TableContentPosition.class);
                cells.addItem(position);
            }
        }

        // A SystemArray as the very last element overrides the float lists with whichever of its
        // start and end lists are set; a SystemArray anywhere else is ignored.
        if (TypeHelper.isInstance(lastElement, SystemArray.class)) {
            SystemArray systemArray = (SystemArray) lastElement;
            if (systemArray != null && systemArray.startList != null) {
                leading = systemArray.startList;
            }

            if (systemArray != null && systemArray.endList != null) {
                trailing = systemArray.endList;
            }
        }

        Dictionary pageMap = context.getFormatContext().getPageMap();

        // With a page map, recording is bracketed: true before layout and false after, both
        // spanning from the first element to the last sized one.
        if (pageMap != null) {
            context.getRecorder().record(pageMap, true, context.getStartPosition(firstElement), context.getEndPosition(lastSized));
        }

        if (leading != null) {
            layoutFloatSegment(leading, context.getFormatContext().getLeadingFloats(), breaker, false);
        }

        if (cells.size() != 0) {
            // The contents are the last group for the breaker only when no trailing floats follow.
            layoutSegments(new ListEnumerator<TableContentPosition>(cells), breaker, trailing == null);
        }

        if (trailing != null) {
            layoutFloatSegment(trailing, context.getFormatContext().getTrailingFloats(), breaker, true);
        }

        totalHeight += breaker.getHeight();
        if (pageMap != null) {
            context.getRecorder().record(pageMap, false, context.getStartPosition(firstElement), context.getEndPosition(lastSized));
        }
    }

    /**
     * Lays out the TableContentPosition items of a float run as one group under the run's row
     * layout, marked both first and last. Only the trailing run passes true as the final flag to
     * advanceTo.
     */
    private void layoutFloatSegment(GenericList<FlowItem> floatBox, RowLayout lineBox, LayoutBreaker breaker, boolean isTrailing) {
        GenericList<TableContentPosition> boxes = new GenericList<TableContentPosition>(floatBox.size());
        ItemEnumerator inf = new LayoutEnumerator<>(floatBox);

        while (inf.hasNext()) {
            LayoutElement flow = (LayoutElement) inf.next();
            if (TypeHelper.isInstance(flow, TableContentPosition.class)) {
                boxes.addItem((TableContentPosition) flow);
            }
        }

        if (boxes.size() != 0) {
            layoutGroup(boxes, breaker, lineBox, true, true, true, isTrailing);
        }
    }

    /**
     * Splits consecutive contents into groups that share the same first row layout, and lays out
     * each group between markAllDirty and clearDirty. The first content is read without a check,
     * so the enumerator must not be empty, which layoutAll ensures.
     */
    private void layoutSegments(ItemEnumerator<TableContentPosition> inf, LayoutBreaker breaker, boolean isLast) {
        breaker.markAllDirty();

        GenericList<TableContentPosition> group = new GenericList<TableContentPosition>();
        TableContentPosition content = inf.next();
        // Only the first group takes its first flag from the content and row box flags; every
        // later group counts as first. Every group but the last counts as last, and only the final
        // group passes true for prev and isLast for next.
        boolean first = content.hasContent(TableContentPosition.flagFirst) && content.getRowBox().hasFlag(RowBox.FIRST_FLAG);
        RowLayout line = content.getFirstLayout();

        group.addItem(content);

        while (inf.hasNext()) {
            content = inf.next();

            if (content.getFirstLayout() != line) {
                layoutGroup(group, breaker, line, first, true, false, false);
                first = true;
                group.clear();
                line = content.getFirstLayout();
            }

            group.addItem(content);
        }

        layoutGroup(group, breaker, line, first, content.hasContent(TableContentPosition.flagLast) && content.getRowBox().hasFlag(RowBox.LAST_FLAG), true, isLast);
        breaker.clearDirty();
    }

    /**
     * Brackets the group with recorder flags for its row box, lays out each content with the
     * breaker under that row layout, and then lets the breaker advance.
     */
    private void layoutGroup(GenericList<TableContentPosition> group, LayoutBreaker breaker, RowLayout line, boolean first, boolean last, boolean prev, boolean next) {
        getContext().getRecorder().setFlag(line.getRowBox(), true, first, last);

        breaker.setCurrentBox(line);

        ItemEnumerator<TableContentPosition> inf = new ListEnumerator<TableContentPosition>(group);
        while (inf.hasNext()) {
            TableContentPosition content = inf.next();
            breaker.layoutCell(content);
        }

        getContext().getRecorder().setFlag(line.getRowBox(), false, first, last);
        breaker.advanceTo(prev, next);
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    /**
     * Width lookups are delegated unchanged to the block layout box.
     */
    @Override
    public int getWidth(int index, ConverterPolicy policy) {
        return context.getWidth(index, policy);
    }

    /**
     * Modes used by distributeSpan for each width component: none keeps a column's value, even
     * gives every remaining column the same rounded-up share, and proportional shares by basis.
     * The constants serve as switch labels and are also registered with EnumBase under display
     * names.
     */
    private static final class SpacingMode extends EnumBase {
        public static final int none = 0;
        public static final int even = 1;
        public static final int proportional = 2;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(SpacingMode.class, Integer.class) {
                {
                    addValue("None", 0L);
                    addValue("Even", 1L);
                    addValue("Proportional", 2L);
                }
            });
        }
    }
}
