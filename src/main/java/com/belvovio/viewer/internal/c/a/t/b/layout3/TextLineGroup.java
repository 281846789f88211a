/*
 * Groups text lines and page elements into rows and derives layout measures from the row
 * positions: spacing, density, alignment and whether another group fits between its rows. addChild
 * sends each incoming item to the right place: it flattens nested groups, wraps text items in
 * TextLines, and merges items that share a baseline with an existing line into that line. Gap,
 * density and alignment values come from row Y positions and bounds inherited from GroupElement.
 * Several choices depend on the layout and flow modes in the global RenderContext2 options.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.text.errors.ArgumentException2;
import com.belvovio.viewer.internal.core.engine.text.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.engine.text.processing.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.c.a.t.b.merge.TextGrouper;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;
import com.belvovio.viewer.internal.core.engine.text.processing.measure.RankHelper;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.Statistics;
import com.belvovio.viewer.internal.page.RenderContext2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TextLineGroup extends GroupElement {
    /**
     * Counts groups made by the default constructor, which gives each one the next serial number;
     * the copying constructor copies only the finished flag and leaves serial at 0.
     */
    private static int createdCount = 0;
    private boolean finished = false;
    int serial = 0;

    public TextLineGroup() {
        this.serial = ++createdCount;
    }

    public TextLineGroup(TextLineGroup previous) {
        this.finished = previous.finished;
    }

    /**
     * Returns false only when the item is none of TextLine, PageElement2, TextLineGroup, TextItem
     * or GroupElement; the results of recursive calls are not checked.
     */
    @Override
    public boolean addChild(SweepItem item) {
        boolean wasAdded = true;

        if (!(item instanceof TextLine) && !(item instanceof PageElement2)) {
            TextLineGroup group = (TextLineGroup) TypeHelper.coerce(item, TextLineGroup.class);
            if (group != null) {

                for (LineCursor line : group) {
                    this.addChild(line.getItem());
                }
            } else {
                TextItem textItem = (TextItem) TypeHelper.coerce(item, TextItem.class);
                if (textItem != null) {
                    this.addChild(new TextLine(textItem));
                } else {
                    GroupElement groupElement = (GroupElement) TypeHelper.coerce(item, GroupElement.class);
                    if (groupElement != null) {
                        for (LineCursor child : groupElement)
                            this.addChild(child.getItem());
                    } else {
                        wasAdded = false;
                    }
                }
            }
        } else {
            // Merging is tried only when the item covers at least 75% of the group vertically or
            // the group covers 75% of the item; otherwise the item becomes its own child.
            if (LayoutGeometry.boxVerticalOverlapRatio(item, this) >= 0.75F
                    || LayoutGeometry.boxVerticalOverlapRatio(this, item) >= 0.75F) {
                boolean added = false;
                for (LineCursor existingLine : this) {
                    // Layout mode 0 needs 90% vertical overlap of the bounds, while other modes
                    // need nearly equal Y positions; in both cases the baselines must be within
                    // 1.5 and the target must be a TextLine.
                    boolean aligned = RenderContext2.getInstance().getOptions().getLayoutMode() == 0
                            ? LayoutGeometry.verticalOverlap(existingLine.getItem().getBounds(), item.getBounds()) >= 0.9F
                            : LayoutGeometry.approxEquals(existingLine.getItem().getPosition().getY(), item.getPosition().getY());
                    if (aligned
                            && LayoutGeometry.withinTolerance(existingLine.getItem().getBounds().getBaseline(), item.getBounds().getBaseline(), 1.5D)
                            && existingLine.getItem() instanceof TextLine) {
                        // The item is reset before it moves into the existing line, and the loop
                        // stops at the first match, so an item joins at most one line.
                        item.onReset();
                        ((TextLine) existingLine.getItem()).addChild(item);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    super.addChild(item);
                }
            } else {
                super.addChild(item);
            }
        }

        return wasAdded;
    }

    @Override
    public void addChildren(List<SweepItem> innerLines) {
        for (SweepItem innerLine : innerLines)
            this.addChild(innerLine);
    }

    /**
     * Average row gap divided by font size, for groups with three or more rows; otherwise 0.
     * Example: rows at Y 0, 14 and 28 with font size 12 give mean gap 14 and 14/12 ≈ 1.17.
     */
    public float refresh() {
        return (float) (this.getRowCount() > 2
                ? Statistics.mean(this.getGaps()) / (double) this.getFontSize()
                : 0.0D);
    }

    /**
     * Runs only once per group because of the finished flag; only TextLines without prefix or
     * suffix parts are regrouped.
     */
    public void computeCenter() {
        if (this.finished) return;

        for (int i = 0; i < this.getRowCount(); ++i) {
            PlacementLine row = this.getRow(i);

            for (int j = 0; j < row.countItems(); ++j) {
                TextLine line = (TextLine) TypeHelper.coerce(row.getLine(j), TextLine.class);
                if (line != null && !line.hasSuffixParts() && !line.hasPrefixParts())
                    TextGrouper.regroupLine(line);
            }
        }
        this.finished = true;
    }

    /**
     * Returns end - begin - 1 deltas between consecutive rows from begin to end - 1; for example,
     * begin 1 and end 4 gives the gaps row1→row2 and row2→row3. Layout mode 0 with flow mode 1
     * measures bound tops, other modes use position Y; if end - begin is 1 or less the list is
     * empty.
     */
    public List<Double> getGapsBetween(int begin, int end) {
        if (begin >= 0 && end <= this.getRowCount()) {
            List<Double> gapsBetween = new LinkedList<>();

            for (int i = 0; i < end - begin - 1; ++i) {
                double delta = RenderContext2.getInstance().getOptions().getLayoutMode() == 0
                        && RenderContext2.getInstance().getOptions().getFlowMode() == 1
                        ? this.getRow(i + begin + 1).getBounds().getTop() - this.getRow(i + begin).getBounds().getTop()
                        : this.getRow(i + begin + 1).getPosition().getY() - this.getRow(i + begin).getPosition().getY();
                gapsBetween.add(delta);
            }

            return gapsBetween;
        } else {
            throw new ArgumentException2(StringHelper.concatStrings(new String[]{"Please report exception. Invalid indexes in ", this.toString()}));
        }
    }

    /**
     * Differences between the Y values of consecutive rows, in row order; with fewer than two rows
     * the list is empty.
     */
    public List<Double> getGaps() {
        List<Double> gaps = new LinkedList<>();

        if (this.getRowCount() > 1) {
            double lastY = this.getRow(0).getPosition().getY();
            for (int i = 1; i < this.getRowCount(); ++i) {
                double newY = this.getRow(i).getPosition().getY();
                gaps.add(newY - lastY);
                lastY = newY;
            }
        }
        return gaps;
    }

    /**
     * Matches by exact float equality of Y, so a row only a little off is not found and -1 is
     * returned.
     */
    public int indexOfLine(SweepItem line) {
        for (int i = 0; i < this.getRowCount(); ++i) {
            if (this.getRow(i).getPosition().getY() == line.getPosition().getY()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both groups are mapped from row Y to row bottom. Each row of the other group is placed among
     * this group's rows by Y; the test fails if it would overlap the previous row (that row's Y is
     * below the candidate's bottom) or the next row (the candidate's Y is past that row's bottom).
     * An empty group here accepts anything.
     */
    public boolean fitsWithin(TextLineGroup lines) {
        KeyedCollection<Float, Float> firstLinePositions = this.buildPositionMap();
        Iterator<KeyValuePair2<Float, Float>> iterator = lines.buildPositionMap().entryIterator();
        if (firstLinePositions.size() == 0) {
            return true;
        }

        while (iterator.hasNext()) {
            KeyValuePair2<Float, Float> entry = iterator.next();
            if (firstLinePositions.containsKey(entry.getKey())) {
                int index = firstLinePositions.indexOfKey(entry.getKey());
                if (index != 0 && firstLinePositions.getKeys().get(index - 1) > entry.getValue()) {
                    return false;
                }
            } else {
                // Index 0 means the row sits before this group's first row, and -1 means it lies
                // beyond the last key, so only the last row needs checking.
                int index = this.findOrInsertKey(firstLinePositions, entry.getKey());
                if (index == 0) {
                    if (entry.getKey() > firstLinePositions.getValues().get(index)) {
                        return false;
                    }
                } else if (index == -1) {
                    if (firstLinePositions.getKeys().get(firstLinePositions.size() - 1) > entry.getValue()) {
                        return false;
                    }
                } else if (firstLinePositions.getKeys().get(index - 1) > entry.getValue() || entry.getKey() > firstLinePositions.getValues().get(index)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The map must not be empty, because the last key is read. To find the position of a missing
     * key, it is inserted with a dummy value, its index is read, and it is removed again, so the
     * map ends unchanged.
     */
    private int findOrInsertKey(KeyedCollection<Float, Float> lines, float y) {
        if (lines.containsKey(y)) {
            return lines.indexOfKey(y);
        } else if (y > lines.getKeys().get(lines.size() - 1)) {
            // after last item
            return -1;
        } else {
            lines.addItem(y, 0F);
            int index = lines.indexOfKey(y);
            lines.removeAt(index);
            return index;
        }
    }

    /**
     * Start of the first row, or 0 for an empty group.
     */
    public float computeOrigin() {
        if (this.getRowCount() == 0) {
            return 0.0F;
        } else {
            return this.getRow(0).getStart();
        }
    }

    /**
     * Uses the mean row gap when there are several rows. A single-row group nested in a
     * TextLineGroup takes its gap from the row above it in the parent, or the parent's density if
     * it is the first row or is not found. A gap under 6 gives way to the group's own height when
     * that height exceeds it by more than 1; for example, gap 4 and height 10 give 10.
     */
    public float computeDensity() {
        double minDensity = 0.0D;
        if (this.getRowCount() > 1) {
            minDensity = Statistics.mean(this.getGaps());
        } else if (this.getParentGroup() != null) {

            TextLineGroup super1 = (TextLineGroup) TypeHelper.coerce(this.getParentGroup(), TextLineGroup.class);
            if (super1 != null) {
                List<Double> gaps = super1.getGaps();
                int myIndex = super1.indexOfLine(this);
                myIndex--;
                if (myIndex > -1) {
                    minDensity = gaps.get(myIndex);
                } else {
                    minDensity = super1.computeDensity();
                }
                if (minDensity < 6.0D && this.getBounds().getHeight() - minDensity > 1.0D) {
                    minDensity = this.getBounds().getHeight();
                }
            }
        }

        // If still 0, a single row uses its tallest item height plus 0.5, with page elements
        // counting as 1, and 12 is the final default.
        if (minDensity == 0.0D) {
            if (this.getRowCount() == 1) {
                for (int i = 0; i < this.getRow(0).computeAverageSize(); ++i) {
                    if ((PageElement2) TypeHelper.coerce(this.getRow(0).getLine(i), PageElement2.class) != null) {
                        minDensity = MathHelper.max(minDensity, 1.0D);
                    } else {
                        minDensity = MathHelper.max(minDensity, this.getRow(0).getLine(i).getBounds().getHeight() + 0.5D);
                    }
                }
            }

            if (minDensity == 0.0D) {
                minDensity = 12.0D;
            }
        }

        if (minDensity < 0.0D) {
            return 0.0F;
        } else {
            // Modes other than layout mode 0 truncate toward zero, so 13.7 becomes 13; negative
            // values were already clamped to 0.
            return (float) (RenderContext2.getInstance().getOptions().getLayoutMode() == 0 ? minDensity :
                    (double) ((int) minDensity));
        }
    }

    public int computeLevel() {
        return this.computeAlignment();
    }

    /**
     * Returns 3 when no metrics could be gathered, or when the group has several rows and all
     * three mean offsets stay under 1.5 font sizes. Otherwise it returns the index 0, 1 or 2 that
     * RankHelper.selectIndex picks from the left, center and right means.
     */
    private int computeAlignment() {
        List<Double> offsets = null;
        List<Double> centerlines = null;
        List<Double> widths = null;
        List<Double>[] lineOffsets = new List[1];
        List<Double>[] lineCenters = new List[1];
        List<Double>[] lineWidths = new List[1];
        boolean flag = this.collectLineMetrics(lineOffsets, lineCenters, lineWidths);
        offsets = lineOffsets[0];
        centerlines = lineCenters[0];
        widths = lineWidths[0];
        if (flag) {
            double avgLeftOffset = Statistics.mean(offsets);
            double avgCenter = Statistics.mean(centerlines);
            double avgRightOffset = Statistics.mean(widths);
            if (this.getRowCount() > 1 && avgLeftOffset / (double) this.getFontSize() < 1.5D && avgCenter / (double) this.getFontSize() < 1.5D && avgRightOffset / (double) this.getFontSize() < 1.5D) {
                return 3;
            } else {
                List<Double> params = new LinkedList<>();
                params.add(avgLeftOffset);
                params.add(avgCenter);
                params.add(avgRightOffset);
                int[] out = new int[]{0};
                RankHelper.selectIndex(params, out);
                switch (out[0]) {
                    case 0:
                        return 0;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        throw new InvalidOperationException2("Please report exception. Invalid alignment option.");
                }
            }
        } else {
            return 3;
        }
    }

    /**
     * Any page element in any row fails the check with -1, so no offsets are gathered. Otherwise
     * every row gives a left offset, but right and center offsets skip the last row unless it is
     * the only one; 3 rows give 3 left, 2 right and 2 center values. True requires at least one
     * row.
     */
    private boolean collectLineMetrics(List<Double>[] pixels, List<Double>[] centers, List<Double>[] widths) {
        int arrayIndex = 0;
        pixels[0] = new LinkedList<>();
        centers[0] = new LinkedList<>();
        widths[0] = new LinkedList<>();

        for (int row = 0; row < this.getRowCount(); ++row) {
            for (int item = 0; item < this.getRow(row).computeAverageSize(); ++item) {
                if (this.getRow(row).getLine(item) instanceof PageElement2) {
                    arrayIndex = -1;
                    break;
                }
            }
        }

        if (arrayIndex != -1) {
            arrayIndex = -1;
            for (int lineNo = 0; lineNo < this.getRowCount(); ++lineNo) {
                pixels[0].add(MathHelper.abs((double) this.getRow(lineNo).getBounds().getLeft() - (double) this.getBounds().getLeft()));
                if (lineNo != this.getRowCount() - 1 || this.getRowCount() == 1) {
                    widths[0].add(MathHelper.abs((double) this.getRow(lineNo).getBounds().getRight() - (double) this.getBounds().getRight()));
                    centers[0].add(MathHelper.abs((double) this.getRow(lineNo).getCenter().getX() - (double) this.getCenter().getX()));
                    arrayIndex = 0;
                }
            }
        }

        return arrayIndex == 0;
    }

    /**
     * Maps each row's Y position to its bottom edge, in row order; fitsWithin and findOrInsertKey
     * read it by key and by index.
     */
    private KeyedCollection<Float, Float> buildPositionMap() {
        KeyedCollection<Float, Float> map = new KeyedCollection<>();

        for (int rowIndex = 0; rowIndex < this.getRowCount(); ++rowIndex) {
            PlacementLine row = this.getRow(rowIndex);
            map.addItem(row.getPosition().getY(), row.getBounds().getBottom());
        }

        return map;
    }
}
