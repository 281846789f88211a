/*
 * Collects layout elements into rows and derives measures from the rows' vertical offsets and
 * horizontal edges. addElement unpacks nested series, groups and text pieces until only text lines
 * and pictures remain. Each of these is then either merged into an existing text line on the same
 * row or stored as a new entry by the base group. The inherited row accessors (getRow,
 * getRowCount, getSpacing) feed every measure: row gaps, a density estimate, an alignment class
 * from the spread of row edges, and a compatibility test between two series built from a sorted
 * table of row offsets. updateCentroid regroups text runs at most once per instance, guarded by a
 * flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.analysis.Clustering;
import com.belvovio.viewer.internal.c.a.pd.internal.analysis.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.analysis.Statistics;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF;
import com.belvovio.viewer.internal.c.a.pd.internal.layout4.TextGrouper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedTable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.LinkedList;
import java.util.List;

public class ElementSeries extends ElementGroup {
    /**
     * Counts instances made by the no-argument constructor; each such instance takes the count
     * after its own increment as its id, so ids start at 1.
     */
    private static int instanceCount = 0;
    /**
     * Set by updateCentroid after its single regrouping pass and never cleared in this class.
     */
    private boolean linksResolved = false;
    int instanceId = 0;
    private static final float MIN_OVERLAP_RATIO = 0.75f;
    private static final float MAX_GAP_RATIO = 1.5f;

    public ElementSeries() {
        ++instanceCount;
        this.instanceId = instanceCount;
    }

    /**
     * Copies only the resolved flag, so updateCentroid will not regroup a copy whose source was
     * already regrouped.
     */
    public ElementSeries(ElementSeries another) {
        this.linksResolved = another.linksResolved;
    }

    @Override
    public void render(Renderer renderer) {
        // The base group is drawn first, then the id label in 10-point blue at the bounds'
        // location, then the bounds outline, so these marks sit on top.
        super.render(renderer);
        String id = IntParser.toString(this.instanceId);
        renderer.render(new GlyphsNode(SystemFontResolver.getInstance().createFont("Arial", 10.0f, 0), DrColor.BLUE, DrColor.BLUE, this.getBounds().getLocation().toPointF(), id, new SizeF(10.0f, 10.0f), 0.0f));
        SystemArray.drawBounds(renderer, this.getBounds().toRectangle(), SystemArray.Colors.getDefault());
    }

    @Override
    public boolean addElement(LayoutElement element) {
        TextPiece piece;
        ExportSettings settings = ThreadContext.getInstance().getSettings();
        boolean anyAdded = true;
        // Containers are never stored as entries: a series or plain group is unpacked and each
        // child re-added recursively, and a text piece is wrapped in a new TextLine. Only text
        // lines and pictures reach the placement branches below.
        if (!(element instanceof TextLine) && !(element instanceof PictureElement)) {
            ElementSeries series1 = TypeHelper.as(element, ElementSeries.class);
            if (series1 != null) {
                for (ItemReference it : series1) {
                    this.addElement(it.getElement());
                }
            } else if ((piece = TypeHelper.as(element, TextPiece.class)) != null) {
                this.addElement(new TextLine(piece));
            } else {
                ElementGroup group = TypeHelper.as(element, ElementGroup.class);
                if (group != null) {
                    for (ItemReference it : group) {
                        this.addElement(it.getElement());
                    }
                } else {
                    // Any other element kind is dropped and reported as false; results of the
                    // recursive calls are ignored, so a container returns true even if some of its
                    // children were dropped.
                    anyAdded = false;
                }
            }
        } else if (!(GeometryUtil.overlapRatio(element, this) >= 0.75f || GeometryUtil.overlapRatio(this, element) >= 0.75f)) {
            super.addElement(element);
        } else {
            boolean added = false;
            for (ItemReference it : this) {
                // The element merges into the first entry that is a TextLine whose bottom is close
                // to the element's bottom within 1.5 by GeometryUtil.areClose. The entry must also
                // match by mode: in layout mode 0 the bounds similarity must reach 0.8, in other
                // modes the Y offsets must be equal. Example: in mode 0, a line with bottom 100.0
                // and similarity 0.85 takes an element with bottom 101.2.
                if (((settings.getLayoutMode() != 0 || GeometryUtil.similarity(it.getElement().getBounds(), element.getBounds()) < 0.8f) && (settings.getLayoutMode() == 0 || !GeometryUtil.areEqual(it.getElement().getOffset().getY(), element.getOffset().getY()))) || !GeometryUtil.areClose(it.getElement().getBounds().getBottom(), element.getBounds().getBottom(), 1.5) || !(it.getElement() instanceof TextLine)) continue;
                element.onAttach();
                ((TextLine)it.getElement()).addElement(element);
                added = true;
                break;
            }
            // No entry matched, so the element is stored as its own entry by the base group.
            if (!added) {
                super.addElement(element);
            }
        }
        return anyAdded;
    }

    @Override
    public void addRange(List<LayoutElement> items) {
        for (LayoutElement item : items) {
            this.addElement(item);
        }
    }

    /**
     * Returns the mean gap between consecutive row offsets divided by the spacing, or 0 for two
     * rows or fewer. Example: rows at Y 0, 14 and 28 with spacing 7 give gaps 14 and 14 and a
     * result of 2.0. The division is done in double, so a zero spacing follows double rules.
     */
    public float recompute() {
        double dist;
        double average = 0.0;
        if (this.getRowCount() > 2) {
            average = Statistics.average(this.updateAverage());
            dist = average / (double)this.getSpacing();
        } else {
            dist = 0.0;
        }
        return (float)dist;
    }

    /**
     * Runs TextGrouper.regroupRun over every TextLine entry of every row, skipping highlighted or
     * underlined lines and non-text entries. Later calls return at once, even if rows were added
     * since.
     */
    public void updateCentroid() {
        if (this.linksResolved) {
            return;
        }
        for (int i = 0; i < this.getRowCount(); ++i) {
            int k;
            PlacementLine line = this.getRow(i);
            for (k = 0; k < line.getCount(); ++k) {
                TextLine line1 = TypeHelper.as(line.getElement(k), TextLine.class);
                if (line1 == null || line1.isHighlighted() || line1.isUnderlined()) continue;
                TextGrouper.regroupRun(line1);
            }
        }
        this.linksResolved = true;
    }

    /**
     * Returns end-start-1 differences, each taken between a row in [start, end) and the row after
     * it, so end is exclusive. Example: start 2 and end 5 give row3-row2 and row4-row3. In layout
     * mode 0 with offset setting 1 the bounds tops are subtracted, otherwise the Y offsets. If end
     * is at most start+1 the list is empty.
     */
    public List<Double> getDeltas(int start, int end) {
        if (start < 0 || end > this.getRowCount()) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Please report exception. Invalid indexes in ", this.toString()}));
        }
        LinkedList<Double> differences = new LinkedList<Double>();
        ExportSettings setting = ThreadContext.getInstance().getSettings();
        boolean biasedMode = setting.getLayoutMode() == 0 && setting.getOffset() == 1;
        int deltaCount = end - start - 1;
        for (int i = 0; i < deltaCount; ++i) {
            double delta = biasedMode ? this.getRow(i + start + 1).getBounds().getTop() - this.getRow(i + start).getBounds().getTop() : this.getRow(i + start + 1).getOffset().getY() - this.getRow(i + start).getOffset().getY();
            differences.add(delta);
        }
        return differences;
    }

    /**
     * Returns the raw gaps between consecutive row Y offsets (row i minus row i-1), not their
     * mean; recompute and updateDensity average them. Fewer than two rows give an empty list.
     */
    public List<Double> updateAverage() {
        LinkedList<Double> distances = new LinkedList<Double>();
        if (this.getRowCount() > 1) {
            double prev = this.getRow(0).getOffset().getY();
            for (int i = 1; i < this.getRowCount(); ++i) {
                double dist = this.getRow(i).getOffset().getY();
                distances.add(dist - prev);
                prev = dist;
            }
        }
        return distances;
    }

    /**
     * Returns the first row whose Y offset exactly equals the element's, or -1; the row offset is
     * widened to double before the exact comparison.
     */
    public int indexOfValue(LayoutElement element) {
        for (int i = 0; i < this.getRowCount(); ++i) {
            if (!((double)this.getRow(i).getOffset().getY() == element.getOffset().getY())) continue;
            return i;
        }
        return -1;
    }

    /**
     * Sorts this series' rows by Y offset, then tests each row of the other series against its
     * neighbours there. Its center Y must be no less than the offset of the preceding row, and its
     * offset no greater than the center Y of the row it would precede. Example: this has rows
     * (offset 10, center 15) and (30, 35); an other row (20, 25) lands at index 1 and passes,
     * since 10 <= 25 and 20 <= 35. An empty series accepts anything.
     */
    public boolean isCompatibleWith(ElementSeries other) {
        SortedTable<Float, Float> tableA = this.buildSortedMap();
        SortedTable<Float, Float> tableB = other.buildSortedMap();
        if (tableA.size() == 0) {
            return true;
        }
        for (KeyValuePair<Float, Float> entry : tableB) {
            int idx;
            if (tableA.containsKey(entry.getKey())) {
                idx = tableA.indexOfKey(entry.getKey());
                // An offset that this series already has is checked only against the previous
                // row's offset.
                if (idx == 0 || tableA.keys().get_Item(idx - 1).floatValue() <= entry.getValue().floatValue()) continue;
                return false;
            }
            idx = this.findInsertIndex(tableA, entry.getKey().floatValue());
            // Before the first row only the first row's center is checked; past the last row only
            // the last offset is checked.
            if (idx == 0) {
                if (entry.getKey() <= tableA.values().get_Item(idx).floatValue()) continue;
                return false;
            }
            if (idx == -1) {
                if (tableA.keys().get_Item(tableA.size() - 1).floatValue() <= entry.getValue().floatValue()) continue;
                return false;
            }
            if (tableA.keys().get_Item(idx - 1).floatValue() <= entry.getValue().floatValue() && entry.getKey() <= tableA.values().get_Item(idx).floatValue()) continue;
            return false;
        }
        return true;
    }

    // Index the key has or would take in the table, or -1 if it lies past the last key; the table is left as it was.
    private int findInsertIndex(SortedTable<Float, Float> collection, float key) {
        if (collection.containsKey(Float.valueOf(key))) {
            return collection.indexOfKey(Float.valueOf(key));
        }
        // The table must not be empty, since its last key is read before anything is inserted;
        // isCompatibleWith returns early when its table is empty.
        if (key > collection.keys().get_Item(collection.size() - 1).floatValue()) {
            return -1;
        }
        // A placeholder entry lets the table report the sorted position, and it is removed at
        // once.
        collection.addItem(Float.valueOf(key), Float.valueOf(0.0f));
        int idx = collection.indexOfKey(Float.valueOf(key));
        collection.removeAt(idx);
        return idx;
    }

    public float updateOrigin() {
        // Returns the first row's own recompute result, or 0 when there are no rows.
        return this.getRowCount() == 0 ? 0.0f : this.getRow(0).recompute();
    }

    /**
     * Estimates a typical row step. With several rows it uses the mean row gap. With at most one
     * row inside a parent series, it uses the parent's gap into the matching row, or the parent's
     * own density when that row is the parent's first or none matches. Otherwise it uses the
     * tallest element in the single row plus 0.5, with pictures counting as 1. The last fallback
     * is 12.
     */
    public float updateDensity() {
        double typicalSize = 12.0;
        double average = 0.0;
        if (this.getRowCount() > 1) {
            average = Statistics.average(this.updateAverage());
        } else if (this.getParent() != null) {
            int idx;
            ElementSeries parent = TypeHelper.as(this.getParent(), ElementSeries.class);
            if (parent != null) {
                List<Double> parentAverages = parent.updateAverage();
                // Gap i of the parent lies between its rows i and i+1, so the matched row's index
                // minus one selects the gap that ends at that row.
                idx = parent.indexOfValue(this) - 1;
                if (idx > -1) {
                    average = parentAverages.get(idx);
                } else {
                    typicalSize = parent.updateDensity();
                    average = typicalSize;
                }
                // A small parent-derived value yields to this series' own height; example: average
                // 4 and height 11 give 11, while height 4.5 keeps 4.
                if (average < 6.0 && this.getBounds().getHeight() - average > 1.0) {
                    average = this.getBounds().getHeight();
                }
            }
        }
        // Example of the fallback: a single row holding a picture and text of height 9.5 gives
        // max(1, 10) = 10; an empty series falls through to 12.
        if (average == 0.0) {
            int j;
            if (this.getRowCount() == 1) {
                for (j = 0; j < this.getRow(0).getItemCount(); ++j) {
                    PictureElement picture = TypeHelper.as(this.getRow(0).getElement(j), PictureElement.class);
                    if (picture != null) {
                        average = MathHelper.max(average, 1.0);
                        continue;
                    }
                    average = MathHelper.max(average, this.getRow(0).getElement(j).getBounds().getHeight() + 0.5);
                }
            }
            if (average == 0.0) {
                average = 12.0;
            }
        }
        if (average < 0.0) {
            return 0.0f;
        }
        // Layout mode 0 keeps the fraction; other modes truncate through the int cast, so 13.7 is
        // returned as 13.
        if (ThreadContext.getInstance().getSettings().getLayoutMode() == 0) {
            return (float)average;
        }
        return (int)average;
    }

    public int updateKind() {
        return this.computeAlignment();
    }

    /**
     * Averages three per-row distances gathered by collectAxes: left edge, center X and right
     * edge, each measured against the series. These means are passed to Clustering.classify in
     * that order, and its class 0, 1 or 2 is returned. The result is 3 when the axes cannot be
     * collected, or when a multi-row series has all three means under 1.5 spacings. Any other
     * class throws NotSupportedException.
     */
    private int computeAlignment() {
        Integer result = null;
        // One-element arrays serve as out parameters that collectAxes fills.
        List<Double>[] AList = new List[1];
        List<Double>[] BList = new List[1];
        List<Double>[] clList = new List[1];
        boolean axisCollectionSuccess = this.collectAxes(AList, BList, clList);
        if (axisCollectionSuccess) {
            double A = Statistics.average(AList[0]);
            double B = Statistics.average(BList[0]);
            double cl = Statistics.average(clList[0]);
            // Example: with spacing 10 and means 3, 8 and 12, each is under 15, so a series of two
            // or more rows yields 3 without classifying.
            if (this.getRowCount() > 1 && A / (double)this.getSpacing() < 1.5 && B / (double)this.getSpacing() < 1.5 && cl / (double)this.getSpacing() < 1.5) {
                result = null;
            } else {
                LinkedList<Double> data = new LinkedList<Double>();
                data.add(A);
                data.add(B);
                data.add(cl);
                int[] classification = new int[]{0};
                Clustering.classify(data, classification);
                switch (classification[0]) {
                    case 0: {
                        result = 0;
                        break;
                    }
                    case 1: {
                        result = 1;
                        break;
                    }
                    case 2: {
                        result = 2;
                        break;
                    }
                    default: {
                        throw new NotSupportedException("Please report exception. Invalid alignment option.");
                    }
                }
            }
        }
        return result == null ? 3 : (int)result;
    }

    /**
     * Fails when any row holds a PictureElement. Otherwise the left-edge distance is collected for
     * every row. The right-edge and center distances are collected for every row except the last,
     * or for the only row of a one-row series. Success needs at least one such value, so an empty
     * series fails.
     */
    private boolean collectAxes(List<Double>[] ALisOut, List<Double>[] BLisOut, List<Double>[] clList) {
        boolean axisCollectionSuccess = true;
        ALisOut[0] = new LinkedList<Double>();
        BLisOut[0] = new LinkedList<Double>();
        clList[0] = new LinkedList<Double>();
        int i = 0;
        while (i < this.getRowCount()) {
            for (int j = 0; j < this.getRow(i).getItemCount(); ++j) {
                if (this.getRow(i).getElement(j) instanceof PictureElement) {
                    axisCollectionSuccess = false;
                    break;
                }
            }
            ++i;
        }
        if (axisCollectionSuccess) {
            axisCollectionSuccess = false;
            for (i = 0; i < this.getRowCount(); ++i) {
                ALisOut[0].add(MathHelper.abs((double)this.getRow(i).getBounds().getLeft() - this.getBounds().getLeft()));
                if (i != this.getRowCount() - 1 || this.getRowCount() == 1) {
                    clList[0].add(MathHelper.abs((double)this.getRow(i).getBounds().getRight() - this.getBounds().getRight()));
                    BLisOut[0].add(MathHelper.abs((double)this.getRow(i).getCenter().getX() - this.getCenter().getX()));
                    axisCollectionSuccess = true;
                }
            }
        }
        return axisCollectionSuccess;
    }

    /**
     * Maps each row's Y offset to its bounds' center Y, kept in key order by SortedTable.
     */
    private SortedTable<Float, Float> buildSortedMap() {
        SortedTable<Float, Float> tableA = new SortedTable<Float, Float>();
        for (int i = 0; i < this.getRowCount(); ++i) {
            tableA.addItem(Float.valueOf(this.getRow(i).getOffset().getY()), Float.valueOf(this.getRow(i).getBounds().getCenterY()));
        }
        return tableA;
    }
}
