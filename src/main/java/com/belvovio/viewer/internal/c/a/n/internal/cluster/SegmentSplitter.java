/*
 * Splits an ItemSeries into smaller series by looking at its rows' geometry; ClusterMerger moves
 * rows into each new piece, so the source series is emptied as it goes. splitCore first calls
 * splitRangeCore, which splits recursively around the largest gap, and turns leftover rows into
 * one-element pieces. groupSegmentsCore then splits two-row pieces that needsSplit flags and
 * passes longer ones to splitByGap. joinClose optionally regroups rows by horizontal step.
 * mergeFragments applies this to every ItemSeries in a ShapeGroup except those listed as
 * exceptions.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.DoubleStatistics;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.SortHelper;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.Gap;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.layout5.ShapeGroup;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

public class SegmentSplitter {
    /**
     * exceptionFragments must not be null once the group holds a series. Returns true if any
     * series split into more than one piece.
     */
    public static boolean mergeFragments(ShapeGroup shapeGroup, NodeCollection exceptionFragments) {
        if (shapeGroup == null)
            return false;
        boolean isMerged = false;
        ShapeGroup cleanGroup = new ShapeGroup();
        for (ItemWrapper item : shapeGroup) {
            if ((item.getElement() instanceof ItemSeries) && !exceptionFragments.contains(item)) {
                ItemSeries seriesItem = (ItemSeries) item.getElement();
                // Refreshes the series' geometry before splitting it.
                seriesItem.update();
                List<ItemSeries> segmentList = split(seriesItem);
                for (Element2 segment : segmentList)
                    cleanGroup.addShape(segment);
                item.remove();
                if (segmentList.size() > 1)
                    isMerged = true;
            }
        }
        // Pieces are collected in cleanGroup and added only after the loop.
        shapeGroup.addAll(cleanGroup);
        return isMerged;
    }

    public static List<ItemSeries> split(ItemSeries series) {
        return splitScaled(series, false);
    }

    public static List<ItemSeries> splitScaled(ItemSeries series, boolean scaled) {
        return splitCore(series, scaled, true);
    }

    /**
     * Returns null for null input and an empty list for a series with no items. limited is passed
     * to the first split and to grouping, but the recursive splitRange calls always use true.
     */
    public static List<ItemSeries> splitCore(ItemSeries series, boolean scaled, boolean limited) {
        if (series == null)
            return null;
        List<ItemSeries> retResult = new LinkedList<ItemSeries>();
        if (series.getItemCount() != 0) {
            List<ItemSeries> currentResult = splitRangeCore(series, 0, series.getRowCount() - 1, limited);
            // Rows that splitRangeCore did not move (for example, an edge row next to a piece) are
            // still in the series; the update brings its state up to date before they become
            // single pieces.
            series.update();
            if (!series.isEmpty()) {
                // whatever was not taken into a piece becomes a piece of its own
                for (ItemWrapper item : series) {
                    ItemSeries result = new ItemSeries();
                    result.addShape(item.getElement());
                    item.remove();
                    currentResult.add(result);
                }
            }
            retResult.addAll(currentResult);
        }
        groupSegmentsCore(retResult, limited);
        // With scaled set, pieces are regrouped by joinClose with a threshold of 1.3.
        return scaled ? joinClose(retResult, 1.3F) : retResult;
    }

    /**
     * Multi-row series are cut into runs of rows; each row contributes only its item 0. A run
     * grows while the next row's x minus the previous row's x is below threshold × size: with size
     * 10 and threshold 1.3 the limit is 13, so a step of 12 joins and 14 breaks. Single-row series
     * pass through unchanged.
     */
    public static List<ItemSeries> joinClose(List<ItemSeries> seriesList, float threshold) {
        if (seriesList == null)
            return null;
        List<ItemSeries> newSeriesList = new LinkedList<ItemSeries>();
        for (ItemSeries series : seriesList) {
            if (series.getRowCount() > 1) {
                int i = 1;
                while (i < series.getRowCount()) {
                    ItemSeries newSeries = new ItemSeries();
                    newSeries.addShape(series.getRow(i - 1).getItem(0));
                    boolean joinable;
                    // collect following rows while they start closer than threshold * size
                    do {
                        joinable = series.getRow(i).getPosition().getX() - series.getRow(i - 1).getPosition().getX()
                                < threshold * series.getSize();
                        if (!joinable)
                            break;

                        newSeries.addShape(series.getRow(i).getItem(0));
                        i++;
                    } while (i != series.getRowCount() && joinable);

                    newSeriesList.add(newSeries);
                    // After a break on the last row, the i++ below would end the loop without
                    // taking that row, so it becomes a piece of its own here; otherwise the
                    // unjoined row i starts the next run through i - 1.
                    if (!joinable && i == series.getRowCount() - 1) {
                        ItemSeries lastSegment = new ItemSeries();
                        lastSegment.addShape(series.getRow(i).getItem(0));
                        newSeriesList.add(lastSegment);
                    }
                    i++;
                }
            } else {
                newSeriesList.add(series);
            }
        }
        return newSeriesList;
    }

    public static void groupSegments(List<ItemSeries> seriesList) {
        groupSegmentsCore(seriesList, true);
    }

    /**
     * Each multi-row series is removed and its pieces are appended at the end, so single-row
     * series end up ahead of the new pieces. A two-row series that needs no split is also
     * re-appended.
     */
    public static void groupSegmentsCore(List<ItemSeries> seriesList, boolean limited) {
        if (seriesList == null)
            return;
        List<ItemSeries> newSeriesList = new LinkedList<ItemSeries>();
        List<Integer> seriesIndexesToRemove = new LinkedList<Integer>();
        for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
            ItemSeries series = seriesList.get(seriesIndex);
            if (series.getRowCount() == 1)
                continue;
            
            List<ItemSeries> splits;
            if (series.getRowCount() == 2) {
                splits = new LinkedList<ItemSeries>();
                if (needsSplit(series)) {
                    ItemSeries item0 = new ItemSeries();
                    ClusterMerger.transferFirstLeaf(series, 0, item0, limited);
                    splits.add(item0);
                    ItemSeries item1 = new ItemSeries();
                    ClusterMerger.transferFirstLeaf(series, 1, item1, limited);
                    splits.add(item1);
                } else
                    splits.add(series);
            } else
                splits = splitByGap(series);

            seriesIndexesToRemove.add(seriesIndex);
            newSeriesList.addAll(splits);
        }
        // remove from the end so the stored indexes stay valid
        int i = seriesIndexesToRemove.size() - 1;
        while (i >= 0) {
            seriesList.remove((int) seriesIndexesToRemove.get(i));
            i--;
        }

        seriesList.addAll(newSeriesList);
    }

    /**
     * Requires at least two rows and throws ArgumentException for null. Returns true when row 1 is
     * more than 1.1 times as tall as row 0 (12/10 = 1.2 splits), when the sizes differ by 1.5 or
     * more, or when the names differ; row 0 being taller does not trigger the height test.
     */
    public static boolean needsSplit(ItemSeries series) {
        if (series == null)
            throw new ArgumentException();

        boolean result = (series.getRow(1).getBounds().getHeight() / series.getRow(0).getBounds().getHeight()) > 1.1F;
        if (!result)
            result |= (MathUtils.abs(series.getRow(0).getSize() - series.getRow(1).getSize()) >= 1.5F
                    || !StringUtils.areEqual(series.getRow(0).getName(), series.getRow(1).getName()));

        return result;
    }

    /**
     * Each row's share of the series height is computed, and row 0 also counts the space between
     * its top and the series top. If the coefficient of variation exceeds 0.65, row 0 is split off
     * and the rest is regrouped recursively. Otherwise a section closes at every row whose share
     * is below avg / 1.1: with avg 0.25 the cut-off is about 0.227.
     */
    public static List<ItemSeries> splitByGap(ItemSeries series) {
        if (series == null)
            return null;

        List<ItemSeries> retResult = new LinkedList<ItemSeries>();
        List<Double> proportion = new LinkedList<Double>();
        for (int i = 0; i < series.getRowCount(); i++)
            proportion.add((double) series.getRow(i).getBounds().getHeight() / series.getBounds().getHeight());

        float diff = series.getRow(0).getBounds().getTop() - series.getBounds().getTop();
        double modulo = diff / series.getBounds().getHeight();
        proportion.set(0, proportion.get(0) + modulo);
        double avg = 0;
        double variance = 0;
        double[] outAvg = { 0 };
        double[] outVariance = { 0 };
        final double SPREAD_RATIO = 0.65;
        double spread = DoubleStatistics.coefficientOfVariation(proportion, outAvg, outVariance);
        avg = outAvg[0];
        variance = outVariance[0];
        if (spread > SPREAD_RATIO) {
            ItemSeries newSeries = new ItemSeries();
            ClusterMerger.moveFirstLeaf(series, 0, newSeries);
            retResult.add(newSeries);
            series.update();
            List<ItemSeries> splitSeries = new LinkedList<ItemSeries>();
            splitSeries.add(series);
            groupSegments(splitSeries);
            retResult.addAll(splitSeries);
        } else {
            double whitespaceRatio = avg / 1.1F;
            int sectionStart = 0;
            for (int i = 0; i < series.getRowCount(); i++)
                if (proportion.get(i) < whitespaceRatio) {
                    ItemSeries section = new ItemSeries();
                    for (int j = sectionStart; j < i + 1; j++)
                        ClusterMerger.moveFirstLeaf(series, j, section);

                    sectionStart = i + 1;
                    retResult.add(section);
                }

            series.update();
            // Rows after the last closing row stay in the original series, which is kept as the
            // final piece if it still holds items.
            if (series.getItemCount() != 0)
                retResult.add(series);

        }
        return retResult;
    }

    public static List<ItemSeries> splitRange(ItemSeries series, int startIndex, int endIndex) {
        return splitRangeCore(series, startIndex, endIndex, true);
    }

    /**
     * A range of at most two rows becomes a single piece. Otherwise the gap peak from
     * SortHelper.findPeak gives a starting piece made of the two rows around that gap. The piece
     * grows outward while neighbouring gaps stay within 0.15 × the piece size of the returned
     * value, or while a neighbouring row is a Gap. What is left on each side is split recursively.
     */
    public static List<ItemSeries> splitRangeCore(ItemSeries series, int startIndex, int endIndex, boolean limited) {
        if (series == null)
            return null;

        series.normalize();
        List<ItemSeries> pieceList = new LinkedList<ItemSeries>();
        if (endIndex - startIndex <= 1) {
            ItemSeries item = new ItemSeries(series);
            ClusterMerger.transferFirstLeaf(series, startIndex, item, limited);
            if (endIndex - startIndex == 1)
                ClusterMerger.transferFirstLeaf(series, endIndex, item, limited);

            pieceList.add(item);
        } else {
            // Gap k lies between rows startIndex + k and startIndex + k + 1, which is why the end
            // is passed as endIndex + 1.
            List<Double> proportion = series.getGaps(startIndex, endIndex + 1);
            int peakIndex = 0;
            int[] outPeakIndex = { 0 };
            double avg = SortHelper.findPeak(proportion, outPeakIndex);
            peakIndex = outPeakIndex[0];
            ItemSeries item = new ItemSeries(series);
            ClusterMerger.transferFirstLeaf(series, startIndex + peakIndex, item, limited);
            ClusterMerger.transferFirstLeaf(series, startIndex + peakIndex + 1, item, limited);
            pieceList.add(item);
            final double TOLERANCE_RATIO = 0.15F;
            // The piece size is measured once, after the two peak rows have been moved, and is
            // used as the tolerance base for both directions.
            double width = item.getSize();
            int start = 0;
            int finish = 0;
            // grow the piece around the peak, first backwards, then forwards
            for (int direction = 0; direction < 2; direction++) {
                boolean result;
                int i = 0;
                do {
                    i++;
                    int pos = (direction == 0) ? startIndex + peakIndex - i : startIndex + peakIndex + i;
                    // Limiting pos to [startIndex, endIndex) keeps pos + 1 valid for the Gap test
                    // below.
                    result = pos >= startIndex & pos < endIndex;
                    boolean widthSuits = false;
                    if (result) {
                        // start and finish record the farthest in-range step that was checked,
                        // including one that failed, so the recursion bounds below begin at the
                        // first row that was not moved.
                        if (direction == 0)
                            start = i;
                        else
                            finish = i;

                        widthSuits = TextGeometry.approximatelyEquals(proportion.get(pos - startIndex), avg,
                                TOLERANCE_RATIO * width);
                        widthSuits |= series.getRow(pos).getItem(0) instanceof Gap
                                || series.getRow(pos + 1).getItem(0) instanceof Gap;

                        if (widthSuits)
                            ClusterMerger.transferFirstLeaf(series, pos + direction, item, limited);
                    }
                    if (!result || !widthSuits)
                        break;

                } while (true);
            }
            int l;
            // The left remainder is split only if more than one row is left; a lone edge row stays
            // in the series for splitCore to pick up.
            if ((l = startIndex + peakIndex - start) > startIndex)
                pieceList.addAll(splitRange(series, startIndex, l));

            int r;
            if ((r = startIndex + peakIndex + finish + 1) < endIndex)
                pieceList.addAll(splitRange(series, r, endIndex));

        }
        return pieceList;
    }
}
