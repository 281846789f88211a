/*
 * Splits one table cell's flow items into measured steps that end at break opportunities, and
 * tracks how much of the cell has been placed so a caller can decide how far the content fits
 * before a given end position. The constructor pads the items to the cell's minimum and maximum
 * widths and then measures ahead: cursor is the last placed step, currentStep the step that would
 * be placed next, and nextStep a lookahead. A caller tests a candidate end with getBorderAt, which
 * accepts currentStep; moveNext then commits it and pulls the lookahead forward, and
 * createPosition turns the committed range into a LineSegment. Step heights are running totals, so
 * each step's length is a cumulative extent plus the content insets.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout19;

import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.html.rendering.BoxList;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.html.rendering.ListEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ClearMode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FloatMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.FragmentUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LineItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Segment;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.Table;
import com.belvovio.viewer.internal.c.a.pd.internal.tablelayout2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;

public class TableCellLayout {

    private Table table;

    /**
     * The cell's items after insertSpacing has padded them; step start and end values are indices
     * into this list.
     */
    private GenericList<FlowItem> items;

    /**
     * One enumerator shared by every computeNextStep call and never rewound, so each item is
     * measured once.
     */
    private BoxList<FlowItem> itemCursor;

    /**
     * Row at which adjustForRow swaps in the bottom-row spacing instead of updating contentBottom.
     */
    private int startRow;

    /**
     * Space left below the accepted content; starts as the total flow width and is recomputed by
     * getBorderAt.
     */
    private int trailingGap;

    /**
     * Initial height plus the total flow width, the cumulative height at which all of the cell's
     * content ends.
     */
    private int endIndex;

    /**
     * Height of the step last accepted by getBorderAt, or -1 before any; isCurrentMarked compares
     * it with currentStep.height.
     */
    private int stepMark;

    /**
     * Number of increaseSpacing calls, used as the margin index for contentRight.
     */
    private int stepCount = 0;

    /**
     * Border widths read from the font factory; the content insets below add padding, spacing or
     * margin to them.
     */
    private int topBorder;

    private int bottomBorder;

    private int leftSpacing;

    private int rightSpacing;

    /**
     * contentRight and contentBottom are replaced later by increaseSpacing and adjustForRow, which
     * also correct step lengths already computed with the old value.
     */
    private int contentTop;

    private int contentBottom;

    private int contentLeft;

    private int contentRight;

    /**
     * Set once adjustForRow meets the start row and passed to every later LineSegment.
     */
    private boolean widthChanged;

    /**
     * Stays NONE until createPosition is called for a step that ends at the last item.
     */
    private ClearMode layoutState;

    /**
     * A measured run of items ending at a break opportunity.
     */
    private static class LayoutStep {

        public int start;

        /**
         * Index of the last item in the step; -1 until the step is measured.
         */
        public int end;

        /**
         * Running total that computeNextStep never resets, so it grows from the initial height
         * across steps.
         */
        public int height;

        public int length;

        /**
         * Width of the token that ended the step; counted in length but kept out of the cumulative
         * height.
         */
        public int paddingTop;

        /**
         * Level of the token that ended the step, returned by getOffset.
         */
        public int paddingBottom;

        public GenericList<LineItem> pendingItems;

        /**
         * Width of the end markers met before the step's first value.
         */
        public int spacing;

        /**
         * Code of the token that ended the step, or 9 when none set one.
         */
        public int border;

        public LayoutStep(int height) {
            this.height = height;
            this.end = -1;
        }

        public LayoutStep(LayoutStep copy) {
            copyFrom(copy);
        }

        /**
         * Floats are appended into this step's own list, so merged steps keep the floats of both,
         * and clearing the source list afterwards leaves this copy intact.
         */
        public void copyFrom(LayoutStep copy) {
            this.start = copy.start;
            this.end = copy.end;
            this.height = copy.height;
            this.length = copy.length;
            this.paddingTop = copy.paddingTop;
            this.paddingBottom = copy.paddingBottom;
            if (copy.pendingItems != null) {
                if (pendingItems == null) {
                    pendingItems = new GenericList<LineItem>();
                }
                pendingItems.addRange(copy.pendingItems);
            }
            this.spacing = copy.spacing;
            this.border = copy.border;
        }

        @Override
        public String toString() {
            return StringHelper.concat(new String[]{"Step: start=", IntParser.toString(start), " end=", IntParser.toString(end), " length=", IntParser.toString(length)});
        }
    }

    private LayoutStep cursor;

    private LayoutStep currentStep;

    private LayoutStep nextStep;

    /**
     * insertSpacing runs before the enumerator is created and endIndex is computed, so padding
     * items are both walked and counted.
     */
    public TableCellLayout(Table table, TableRow row, int cellIndex, int height, BlockLayoutBox context) {
        this.table = table;
        FontFactory fontFactory = table.getStyle().getFontFactory();
        TableCellLayout2 cellLayout = table.getLayout();
        this.topBorder = fontFactory.getVerticalEdge(false, cellLayout);
        this.bottomBorder = fontFactory.getVerticalEdge(true, cellLayout);
        this.leftSpacing = fontFactory.getHorizontalEdge(false, cellLayout);
        this.rightSpacing = fontFactory.getHorizontalEdge(true, cellLayout);
        this.contentTop = topBorder + table.getPadding(0, 0);
        this.contentBottom = bottomBorder + table.getPadding(0, 2);
        this.contentLeft = leftSpacing + table.getSpacing(0);
        this.contentRight = rightSpacing + table.getMargin(0, 2);
        this.items = table.getItems();
        insertSpacing(table.getStyle().getLayoutSpec().resolve(context), row.getSpec());
        this.itemCursor = new ListEnumerator<FlowItem>(items);
        this.stepMark = -1;
        this.endIndex = height + FragmentUtils.getFlowWidth(items);
        this.startRow = cellIndex + table.getStyle().getRowCount() - 1;
        layoutState = ClearMode.NONE;
        trailingGap = endIndex - height;
        // cursor copies the unmeasured start (end -1, initial height); currentStep takes the first
        // measured step and nextStep moves to the second unless the first already reaches the last
        // item.
        nextStep = new LayoutStep(height);
        this.cursor = new LayoutStep(nextStep);
        computeNextStep();
        this.currentStep = new LayoutStep(nextStep);
        if (nextStep.end < items.size() - 1) {
            computeNextStep();
        }
    }

    /**
     * SplitCell reports the width its token had before padding (0 for a filler), SpacerBox reports
     * 0, any other segment its own width.
     */
    public static int getSpanWidth(Segment seg) {
        if (TypeHelper.isInstanceOf(seg, SplitCell.class)) {
            return ((SplitCell) seg).length;
        } else if (TypeHelper.isInstanceOf(seg, SpacerBox.class)) {
            return 0;
        } else {
            return seg.getWidth();
        }
    }

    // Pads the item list so that the cell content reaches the minimum and maximum widths.
    private void insertSpacing(LengthValue cellSpec, LengthValue rowSpec) {
        // The larger of the two minimums applies, e.g. cell 30 and row 50 give 50; the walk stops
        // once pos reaches it.
        int minWidth = MathHelper.max(cellSpec.getMin(), rowSpec.getMin());
        if (minWidth > 0) {
            boolean space = false;
            int pos = 0;
            BoxList<FlowItem> enumerator = new ListEnumerator<FlowItem>(items);
            while (enumerator.hasNext() && pos < minWidth) {
                Segment segment = (Segment) enumerator.next();
                if (segment.isWhitespace()) {
                    space = true;
                    pos += segment.getWidth();
                } else if (segment.isEndMarker()) {
                    if (space) {
                        items.insertItem(enumerator.nextIndex() - 1, new SplitCell(minWidth - pos));
                    }
                    space = false;
                    pos += segment.getWidth();
                } else {
                    space = false;
                    if (pos + segment.getWidth() < minWidth) {
                        enumerator.set(new SplitCell((Token) segment, minWidth - pos));
                    }
                }
            }
        }
        // maxWidth is never below minWidth; with table width 80 and maxWidth 100 a 20-wide spacer
        // is appended at the end.
        int maxWidth = MathHelper.max(minWidth, MathHelper.max(cellSpec.getMax(), rowSpec.getMax()));
        if (table.getWidth() < maxWidth) {
            items.addItem(new SpacerBox(maxWidth - table.getWidth()));
        }
    }

    /**
     * The Token width is the padded width while length keeps the original token width, 0 for a
     * pure filler.
     */
    private static class SplitCell extends Token {

        public int length;

        public SplitCell(Token token, int length) {
            super(length, token.getLevel(), token.isBreakable(), token.getCode(), token.hasSpaceBefore(), token.isMandatory());
            this.length = token.getWidth();
        }

        public SplitCell(int length) {
            super(length, 0, false, null, true);
            this.length = 0;
        }
    }

    public Table getTable() {
        return table;
    }

    public boolean isStartRow(int rowIndex) {
        return rowIndex == startRow;
    }

    /**
     * 0 once the accepted step ends at the last item; otherwise bottom inset plus trailing gap
     * plus contentLeft.
     */
    public int getRowHeight() {
        if (isCurrentMarked() && currentStep.end == items.size() - 1) {
            return 0;
        }
        return contentBottom + trailingGap + contentLeft;
    }

    // Scans forward to the next break opportunity and measures the step up to it.
    private void computeNextStep() {
        // Only the per-step fields are reset; height keeps accumulating from the previous step.
        nextStep.paddingTop = 0;
        nextStep.paddingBottom = 0;
        nextStep.spacing = 0;
        // 9 is the default border; advanceTo merges steps only while the current border is still
        // 9.
        nextStep.border = 9;
        if (nextStep.pendingItems != null) {
            nextStep.pendingItems.clear();
        }
        boolean hasContent = false;
        boolean hasValue = false;
        boolean seenValue = false;
        while (!hasContent && itemCursor.hasNext()) {
            Segment segment = (Segment) itemCursor.next();
            if (segment.isToken()) {
                hasValue = false;
                Token token = (Token) segment;
                // Tokens at or above LEVEL_LIMIT are skipped without ending the step, except those
                // with code 104.
                if (segment.getLevel() >= Segment.LEVEL_LIMIT && token.getCode() != 104) {
                    continue;
                }
                // Any other token ends the step and supplies its width, level and, if present,
                // code.
                hasContent = true;
                nextStep.paddingTop = token.getWidth();
                nextStep.paddingBottom = token.getLevel();
                if (token.hasCode()) {
                    nextStep.border = token.getCode();
                }
            } else if (segment.isEndMarker()) {
                // An end marker right after a value ends the step; otherwise its width adds to
                // height and, before the step's first value, to spacing as well.
                if (hasValue) {
                    hasContent = true;
                } else {
                    nextStep.height += segment.getWidth();
                    if (!seenValue) {
                        nextStep.spacing += segment.getWidth();
                    }
                }
                hasValue = false;
            } else {
                // Remaining segments are values; floating markers hand over their float items to
                // the step.
                if (TypeHelper.isInstanceOf(segment, FloatMarker.class) && ((FloatMarker) segment).isFloating()) {
                    if (nextStep.pendingItems == null) {
                        nextStep.pendingItems = new GenericList<LineItem>();
                    }
                    nextStep.pendingItems.addRange(((FloatMarker) segment).getFloatItems());
                }
                hasValue = true;
                seenValue = true;
                nextStep.height += segment.getWidth();
            }
        }
        nextStep.end = itemCursor.nextIndex() - 1;
        // E.g. contentTop 2, height 40, paddingTop 3 and contentRight 4 give length 49.
        nextStep.length = contentTop + nextStep.height + nextStep.paddingTop + contentRight;
    }

    /**
     * Level of the breaking token of the accepted step, otherwise that of the last placed step.
     */
    public int getOffset() {
        if (isCurrentMarked()) {
            return currentStep.paddingBottom;
        } else {
            return cursor.paddingBottom;
        }
    }

    public int getStepStart() {
        return currentStep.length;
    }

    public int getBottomEdge() {
        return contentTop + endIndex + leftSpacing + table.getSpacing(1);
    }

    /**
     * Merges lookahead steps into currentStep while they still fit and no coded break intervenes,
     * keeping currentStep's leading spacing; e.g. with endRowIndex 60 a lookahead of length 55 is
     * merged, a next one of 80 stops the loop.
     */
    private void advanceTo(int endRowIndex) {
        if (currentStep.end < items.size() - 1) {
            while (nextStep.length <= endRowIndex && currentStep.border == 9) {
                int tempSpacing = currentStep.spacing;
                currentStep.copyFrom(nextStep);
                currentStep.spacing = tempSpacing;
                if (nextStep.end >= items.size() - 1) {
                    break;
                }
                computeNextStep();
            }
        }
    }

    public void seekTo(int endRowIndex) {
        advanceTo(endRowIndex);
    }

    public void seekForward(int endRowIndex) {
        advanceTo(endRowIndex);
    }

    /**
     * Only an accepted step is committed; -1 signals that the last item was already placed,
     * otherwise the new current step's length is returned.
     */
    public int moveNext() {
        if (isCurrentMarked()) {
            cursor.copyFrom(currentStep);
            if (currentStep.end >= items.size() - 1) {
                currentStep.start = items.size();
                return -1;
            }
            currentStep.copyFrom(nextStep);
            currentStep.start = cursor.end + 1;
            nextStep.start = currentStep.start;
            if (nextStep.end < items.size() - 1) {
                computeNextStep();
            }
        }
        return currentStep.length;
    }

    private boolean isCurrentMarked() {
        return stepMark == currentStep.height;
    }

    /**
     * Accepts currentStep if its length fits; e.g. endIndex 100, stepMark 60 and lookahead spacing
     * 5 leave a trailing gap of 35.
     */
    public int getBorderAt(int endRowIndex) {
        if (currentStep.length <= endRowIndex) {
            stepMark = currentStep.height;
            trailingGap = endIndex - stepMark - nextStep.spacing;
            return currentStep.border;
        }
        return 9;
    }

    /**
     * Replaces the right inset inside both pending lengths, so neither keeps the old margin.
     */
    public void increaseSpacing() {
        stepCount++;
        currentStep.length -= contentRight;
        nextStep.length -= contentRight;
        contentRight = rightSpacing + table.getMargin(stepCount, 2);
        currentStep.length += contentRight;
        nextStep.length += contentRight;
    }

    /**
     * On the start row only currentStep's length gets the new right inset; other rows only refresh
     * contentBottom.
     */
    public void adjustForRow(int rowIndex) {
        if (isStartRow(rowIndex)) {
            currentStep.length -= contentRight;
            contentRight = leftSpacing + table.getSpacing(1);
            currentStep.length += contentRight;
            widthChanged = true;
        } else {
            contentBottom = bottomBorder + table.getPadding(stepCount + 1, 2);
        }
    }

    public boolean isAtEnd(int endRowIndex) {
        return currentStep.length <= endRowIndex && currentStep.end == items.size() - 1;
    }

    /**
     * The first step uses the top padding and topBorder as its inset; later steps use
     * contentBottom.
     */
    public LineSegment createPosition() {
        if (currentStep.end + 1 == items.size()) {
            layoutState = table.getClearState();
        }
        int updatedBottomBorder;
        if (currentStep.start == 0) {
            updatedBottomBorder = table.getPadding(0, 1) + topBorder;
        } else {
            updatedBottomBorder = contentBottom;
        }
        // Height gained since the last placed step minus leading space, e.g. 70 - 5 - 40 = 25.
        int contentOffset = currentStep.height - currentStep.spacing - cursor.height;
        if (isCurrentMarked() && currentStep.start != items.size()) {
            return new LineSegment(table, currentStep.start, currentStep.end, widthChanged, currentStep.spacing, contentOffset, currentStep.paddingTop, contentTop, updatedBottomBorder, contentLeft, contentRight);
        } else {
            // Without an accepted step the segment runs from currentStep.start to the last placed
            // item, with zero spacing and offset.
            return new LineSegment(table, currentStep.start, cursor.end, widthChanged, 0, 0, cursor.paddingTop, contentTop, updatedBottomBorder, contentLeft, contentRight);
        }
    }

    /**
     * Floats are moved out and cleared so each is handed over only once.
     */
    public void collectItems(GenericList<LineItem> result) {
        if (isCurrentMarked() && currentStep.pendingItems != null) {
            result.addRange(currentStep.pendingItems);
            currentStep.pendingItems.clear();
        }
    }

    public ClearMode getLayoutState() {
        return layoutState;
    }

    private static class SpacerBox extends Element2 {

        public SpacerBox(int length) {
            super(length, null, true);
        }
    }

    /**
     * Row and column are shown 1-based.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{"Cell ", IntParser.toString(table.getRowIndex() + 1), ".", IntParser.toString(table.getColumnIndex() + 1)});
    }
}
