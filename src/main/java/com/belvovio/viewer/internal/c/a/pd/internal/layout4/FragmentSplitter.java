/*
 * Breaks a series of rows into smaller series wherever the row gaps, widths, spacings or names
 * suggest the rows were wrongly joined. splitEachFragment drives the pass over a group and hands
 * each unprotected series to splitLines. splitLines first cuts the rows recursively around a
 * typical row gap in splitRange. It then refines every multi-row piece with splitInPlace, which
 * uses needsSplit for two rows and splitByClusters for three or more, and can cut again by offset
 * gaps in splitByGap. Rows are moved between series with ElementMover, so relayout is called on a
 * series before its remaining rows are read again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout4;

import com.belvovio.viewer.internal.c.a.pd.internal.analysis.ClusterUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.analysis.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.analysis.SplitUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Refine the initial element clusters by means of splitting the incorrectly linked nodes
 */
public class FragmentSplitter {
    /**
     * Used both as the minimum width ratio in needsSplit and as the divisor that lowers the
     * cluster centroid in splitByClusters.
     */
    private static final float splitRatio = 1.1f;
    private static final float tolerance = 0.15f;
    /**
     * Two rows whose spacings differ by this much or more are split; for example, spacings 12 and
     * 13.5 split.
     */
    private static final float maxIndentDelta = 1.5f;
    /**
     * A cluster score above this makes splitByClusters detach only the first row and recurse on
     * the rest.
     */
    private static final double clusterThreshold = 0.65;
    /**
     * Multiplier of a series' spacing that splitLines passes to splitByGap when block splitting is
     * requested.
     */
    private static final float spacingFactor = (float) 1.3;

    /**
     * Replaces every series in root that is not in protections by the pieces splitLines returns.
     * It returns true only if at least one series came back as more than one piece. protections
     * must be non-null whenever root holds a series.
     */
    public static boolean splitEachFragment(ElementGroup root, SortedItemCollection protections) {
        if (root == null) return false;

        boolean splitted = false;

        ElementGroup splitFragments = new ElementGroup();
        for (ItemReference cur : root) {
            if (cur.getElement() instanceof ElementSeries && !protections.contains(cur)) {
                ElementSeries thread = (ElementSeries) cur.getElement();
                thread.relayout();
                List<ElementSeries> experiments = splitLines(thread);

                for (LayoutElement child : experiments) {
                    splitFragments.add4(child);
                }
                // The reference is emptied once its pieces are collected; the pieces reach root
                // through addGroup below.
                cur.clearElement();
                // A series that comes back whole is still replaced, but it does not count as a
                // split.
                if (experiments.size() > 1)
                    splitted = true;
            }
        }

        // Pieces are added only after the loop, so root is not extended while it is being
        // iterated.
        root.addGroup(splitFragments);

        return splitted;
    }

    /**
     * Split the {@link com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries} into {@link
     * java.util.List} of {@link com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries} by clustering
     * their indent.
     */
    public static List<ElementSeries> splitLines(ElementSeries root) {
        return splitLines(root, false);
    }

    public static List<ElementSeries> splitLines(ElementSeries root, boolean splitToBlock) {
        return splitLines(root, splitToBlock, true);
    }

    /**
     * isStart is passed on both as splitRange's fastSplit flag and as splitInPlace's relocating
     * flag.
     */
    public static List<ElementSeries> splitLines(ElementSeries root, boolean splitToBlock, boolean isStart) {
        if (root == null) return null;

        List<ElementSeries> result = new LinkedList<ElementSeries>();
        if (root.count() != 0) {
            // The third argument is the last row index, inclusive, not a row count.
            List<ElementSeries> clusters = splitRange(root, 0, root.getRowCount() - 1, isStart);

            // every element left in the series becomes a series of its own
            root.relayout();
            if (!root.isBlank()) {
                for (ItemReference blank : root) {
                    ElementSeries rp = new ElementSeries();
                    rp.add4(blank.getElement());
                    blank.clearElement();
                    clusters.add(rp);
                }
            }

            result.addAll(clusters);
        }

        // This runs even when the series was empty; with an empty result it has nothing to do.
        splitInPlace(result, isStart);

        if (splitToBlock) {
            // split further by the gaps between rows
            return splitByGap(result, spacingFactor);
        } else {
            return result;
        }
    }

    /**
     * Walks the rows of each multi-row series and keeps joining the next row while its offset X
     * exceeds the previous row's by less than spacingThreshold times the series spacing. Only the
     * first element of each row is taken into the new series. Single-row series are passed through
     * unchanged. Example: offsets 0, 10 and 40 with spacing 10 and threshold 1.3: 10 < 13 joins
     * the first two rows, 30 does not, so the result is {r0,r1} and {r2}.
     */
    public static List<ElementSeries> splitByGap(List<ElementSeries> frag, float spacingThreshold) {
        if (frag == null) return null;

        List<ElementSeries> result = new LinkedList<ElementSeries>();

        for (ElementSeries thread : frag) {
            if (thread.getRowCount() > 1) {
                for (int i = 1; i < thread.getRowCount(); i++) {
                    ElementSeries stream = new ElementSeries();
                    stream.add4(thread.get(i - 1).getX(0));
                    boolean canMerge;
                    do {
                        canMerge = thread.get(i).getOffset().getX() -
                                thread.get(i - 1).getOffset().getX() <
                                spacingThreshold * thread.getSpacing();
                        if (canMerge) {
                            stream.add4(thread.get(i).getX(0));
                            i++;
                        } else
                            break;
                    } while (i != thread.getRowCount() && canMerge);
                    result.add(stream);
                    // When the run breaks just before the last row, the outer loop would end
                    // without starting a new stream, so the last row is emitted alone here.
                    if (!canMerge && i == thread.getRowCount() - 1) {
                        ElementSeries secondRoot = new ElementSeries();
                        secondRoot.add4(thread.get(i).getX(0));
                        result.add(secondRoot);
                    }
                }
            } else {
                result.add(thread);
            }
        }
        return result;
    }

    public static void splitInPlace(List<ElementSeries> datasets) {
        splitInPlace(datasets, true);
    }

    /**
     * Replaces every series having more than one row by the series it splits into.
     */
    public static void splitInPlace(List<ElementSeries> datasets, boolean relocating) {
        if (datasets == null) return;

        List<ElementSeries> writeBuffer = new LinkedList<ElementSeries>();
        // indices of the series to be replaced
        List<Integer> readOnly = new LinkedList<Integer>();

        for (int i = 0; i < datasets.size(); i++) {
            ElementSeries data = datasets.get(i);
            if (data.getRowCount() == 1) continue;

            List<ElementSeries> pendingSets;
            if (data.getRowCount() == 2) {
                pendingSets = new LinkedList<ElementSeries>();
                if (needsSplit(data)) {
                    ElementSeries firstRoot = new ElementSeries();
                    // Rows 0 and 1 each go into a series of their own.
                    ElementMover.moveSubpath(data, 0, firstRoot, relocating);
                    pendingSets.add(firstRoot);

                    ElementSeries secondRoot = new ElementSeries();
                    ElementMover.moveSubpath(data, 1, secondRoot, relocating);
                    pendingSets.add(secondRoot);
                } else {
                    pendingSets.add(data);
                }
            } else {
                /**
                 * handle 3 or more elements
                 */
                pendingSets = splitByClusters(data);
            }

            readOnly.add(i);
            writeBuffer.addAll(pendingSets);
        }

        // erase deprecated nodes
        for (int i = readOnly.size() - 1; i >= 0; i--)
            datasets.remove((int) readOnly.get(i));

        // insert new nodes
        datasets.addAll(writeBuffer);
    }

    /**
     * Decides whether two rows should be separated. This happens if the second row is more than
     * splitRatio times as wide as the first, or if either row is named "Mixed". Failing those, it
     * happens if their spacings differ by at least maxIndentDelta or their names differ. Only rows
     * 0 and 1 are read.
     */
    public static boolean needsSplit(ElementSeries dataset) {
        if (dataset == null)
            throw new ArgumentException();

        boolean splittable = dataset.get(1).getBounds().width() / dataset.get(0).getBounds().width() >
                splitRatio |
                ("Mixed".equals(dataset.get(0).getName()) || "Mixed".equals(dataset.get(1).getName()));
        if (!splittable) {
            splittable = MathHelper.abs(dataset.get(0).getSpacing() - dataset.get(1).getSpacing()) >= maxIndentDelta ||
                    !StringHelper.equal(dataset.get(0).getName(), dataset.get(1).getName());
        }

        return splittable;
    }

    /**
     * Builds each row's width as a share of the series width and clusters these shares. A high
     * score detaches the first row and re-splits the rest. Otherwise, every row clearly shorter
     * than the centroid closes a group of the rows since the previous cut.
     */
    public static List<ElementSeries> splitByClusters(ElementSeries dataset) {
        if (dataset == null)
            return null;

        List<ElementSeries> result = new LinkedList<ElementSeries>();

        /**
         * width of each row relative to the whole series, the first one corrected by its indent
         */
        List<Double> widthRatioSet = new LinkedList<Double>();
        for (int i = 0; i < dataset.getRowCount(); i++)
            widthRatioSet.add((double) dataset.get(i).getBounds().width() / dataset.getBounds().width());

        // The first row's indent is added to its share so an indented first row is not judged
        // short. Example: series width 200, first row width 150 starting 20 to the right gives
        // 0.75 + 0.1 = 0.85.
        float ratioScale = dataset.get(0).getBounds().left() - dataset.getBounds().left();
        widthRatioSet.set(0, widthRatioSet.get(0) + ratioScale / dataset.getBounds().width());

        double mean = 0, std = 0;
        double[] centroid = {0}, sep = {0};

        // Fills centroid[0] with the cluster centre and returns the score compared below.
        double score = ClusterUtil.cluster(widthRatioSet, centroid, sep);

        double t = (double) centroid[0];
        mean = t;

        double thresset = mean;
        double maxModeThreshold = clusterThreshold;
        if (score > maxModeThreshold) {
            ElementSeries newSeries = new ElementSeries();
            ElementMover.moveSubpath(dataset, 0, newSeries);
            result.add(newSeries);

            // The first row has been moved out, so the series is laid out again before
            // splitInPlace reads its rows.
            dataset.relayout();

            List<ElementSeries> sets = new LinkedList<ElementSeries>();
            sets.add(dataset);
            splitInPlace(sets);
            result.addAll(sets);
        }
        else {
            int start = 0;
            // Example: a centroid of 0.9 gives a cut threshold of about 0.818. With shares 0.95,
            // 0.95, 0.6 and 0.97, rows 0 to 2 form one series and row 3 stays behind.
            double thresset_attenuated = (double) thresset / splitRatio;
            double thres = thresset_attenuated;

            for (int i = 0; i < dataset.getRowCount(); i++) {
                if (widthRatioSet.get(i) < thres) {
                    ElementSeries newSeries = new ElementSeries();
                    for (int k = start; k < i + 1; k++)
                        ElementMover.moveSubpath(dataset, k, newSeries);

                    start = i + 1;
                    result.add(newSeries);
                }
            }
            dataset.relayout();
            // Rows after the last cut stay in dataset, which is kept as the final piece only if
            // anything is left in it.
            if (dataset.count() != 0)
                result.add(dataset);
        }

        return result;
    }

    public static List<ElementSeries> splitRange(ElementSeries dataset, int start, int releasedcount) {
        return splitRange(dataset, start, releasedcount, true);
    }

    /**
     * Recursively partitions rows start..count, where both ends are inclusive. It picks a split
     * index from the row deltas and moves rows start+i and start+i+1 into a new series. The series
     * then grows in both directions while the neighbouring deltas stay close to the returned
     * centroid. The untouched rows on each side are then partitioned the same way.
     */
    public static List<ElementSeries> splitRange(ElementSeries dataset, int start, int count,
            boolean fastSplit) {
        if (dataset == null) return null;

        dataset.updateCentroid();

        List<ElementSeries> result = new LinkedList<ElementSeries>();

        // Base case: one row when count equals start, or two rows when count is start + 1, form a
        // single series.
        if (count - start <= 1) {
            ElementSeries newSeries = new ElementSeries(dataset);
            ElementMover.moveSubpath(dataset, start, newSeries, fastSplit);
            if (count - start == 1)
                ElementMover.moveSubpath(dataset, count, newSeries, fastSplit);

            result.add(newSeries);
        }
        else {
            // The distance list is read at index - start below, so its positions are relative to
            // start.
            List<Double> distance = dataset.getDeltas(start, count + 1);

            int i = 0;
            int[] orderBuf = {0};
            double centroid = 0;
            centroid = SplitUtil.findSplitIndex(distance, orderBuf);
            i = orderBuf[0];

            ElementSeries newSeries = new ElementSeries(dataset);
            ElementMover.moveSubpath(dataset, start + i, newSeries, fastSplit);
            ElementMover.moveSubpath(dataset, start + i + 1, newSeries, fastSplit);

            result.add(newSeries);

            // The tolerance for accepting further deltas scales with the spacing of the seed pair.
            double pivot = newSeries.getSpacing();

            int leftSect = 0, rightSect = 0;

            // grow the split pair to the left (k == 0) and to the right (k == 1)
            for (int k = 0; k < 2; k++) {
                int offset = 0;
                boolean success;
                do {
                    offset++;
                    int index = k == 0 ? start + i - offset : start + i + offset;
                    // Only deltas inside start..count-1 are tried; leaving that range ends growth
                    // in that direction.
                    success = index >= start & index < count;
                    if (success) {
                        if (k == 0) {
                            // The offset is recorded before the acceptance test, so after a
                            // rejection leftSect or rightSect includes the rejected step. This
                            // keeps the rejected row out of the new series and inside the
                            // recursive range.
                            leftSect = offset;
                        }
                        else {
                            rightSect = offset;
                        }

                        // A neighbouring delta joins if it lies within 0.15 of the pair's spacing
                        // from the centroid; a spacing of 12 allows plus or minus 1.8. Pictures in
                        // either row next to the delta are always accepted.
                        boolean satisfied = GeometryUtil.withinRange(distance.get(index - start), centroid, pivot * tolerance) ||
                                dataset.get(index).getX(0) instanceof PictureElement ||
                                dataset.get(index + 1).getX(0) instanceof PictureElement;

                        if (!satisfied)
                            break;

                        // Growing left moves row index, and growing right moves row index+1, the
                        // row beyond the accepted delta.
                        ElementMover.moveSubpath(dataset, index + k, newSeries, fastSplit);
                    }
                }
                while (success);
            }

            // split left & right recursively
            int nextStart = start + i - leftSect;
            // Example: with start 0 and i 3, a rejection at the first left step gives leftSect 1,
            // so rows 0..2 are partitioned next. The recursive calls use the three-argument
            // overload, so they run with fastSplit true whatever this call received.
            if (nextStart > start)
                result.addAll(splitRange(dataset, start, nextStart));

            nextStart = start + i + rightSect + 1;
            if (nextStart < count)
                result.addAll(splitRange(dataset, nextStart, count));
        }

        return result;
    }

}
