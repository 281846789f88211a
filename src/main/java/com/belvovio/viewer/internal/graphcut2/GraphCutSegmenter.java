/*
 * Splits an image into two labels with a max-flow graph cut: each pixel is a node, neighbouring
 * pixels are joined by edges whose weight falls as their intensities differ, and terminal weights
 * come from user seeds or from how far a pixel strays from an average background value. When
 * render is called with clearCache true, it builds the graph, sets node weights from seed regions
 * or from the image border, sets the edge weights and solves the graph. When clearCache is false,
 * it only applies the collected seeds to the existing graph before solving again. In both cases it
 * then labels foreground pixels 1 and all others 0. The graph and averageBackground persist
 * through writeTo and the reading constructor.
 */
package com.belvovio.viewer.internal.graphcut2;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary2;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.input.SeedData;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.input.SegmentationOptions;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.regions.PointIterator;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.regions.RegionSet;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.segmentation.FuzzySegmentation;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.TileRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling2.UsageReport;
import com.belvovio.viewer.internal.vendor.imaging.ps.progress.ProgressListener;
import com.belvovio.viewer.internal.vendor.imaging.ps.rendering.RenderContext;

import java.util.Iterator;

public class GraphCutSegmenter extends FuzzySegmentation {
    /**
     * SOFT_WEIGHT and HARD_WEIGHT pin seeds: the side that gets HARD_WEIGHT dominates. The first
     * terminal argument is the foreground weight, as setTerminalWeights(x, y, seed) shows, so
     * (HARD, SOFT) pins a pixel to foreground and (SOFT, HARD) pins it to background.
     */
    private static final  float SOFT_EXPONENT = 0.8f;
    private static final  float BACKGROUND_WEIGHT = 5f;
    private static final  float SOURCE_WEIGHT = 50f;
    private static final  float SINK_WEIGHT = 50f;
    private static final  float SOFT_WEIGHT = 0.5f;
    private static final  float HARD_WEIGHT = 100000f;
    /**
     * The luminance of white is the largest intensity difference, so dividing by it scales a
     * pixel's deviation into a ratio.
     */
    private static final  double noiseScale = TileRenderer.luminance(ColorUtils.getWhite());

    private MaxFlow maxFlow;
    /**
     * The mean membership of the pixels treated as background; it is NaN when there were no such
     * pixels.
     */
    private double averageBackground;

    /**
     * maxFlow stays null here until render runs with clearCache true and createGraph builds it.
     */
    public GraphCutSegmenter(RasterImage3 image, SegmentationOptions options) {
        super(image, options, true);
    }

    /**
     * The base state is read first, then the graph, then averageBackground, mirroring the order in
     * writeTo.
     */
    public GraphCutSegmenter(RasterImage3 image, SegmentationOptions options,
                             DataReader reader) {
        super(image, options, true, reader);
        maxFlow = new MaxFlow(reader);
        averageBackground = reader.readDouble();
    }

    @Override
    public void writeTo(DataWriter writer) {
        super.writeTo(writer);
        maxFlow.write(writer);
        writer.writeDouble(averageBackground);
    }

    /**
     * The progress maximum matches the number of indicateProgress calls: five when clearCache adds
     * PreProcessing, and four otherwise.
     */
    @Override
    public void render(RenderContext context, boolean clearCache) {
        if (clearCache)
            context.incrementProgressMaxValue(5);
        else
            context.incrementProgressMaxValue(4);

        context.indicateProgress(ProgressListener.Initialization);

        SeedData seed = validateArgs();
        UsageReport report = new UsageReport();
        report.start("creating input points dictionary");
        // With clearCache true, background seeds are left out of the dictionary, because every
        // pixel outside the seed regions is weighted later anyway.
        IntDictionary2<Point2> inputPoints = collectSeeds(seed, clearCache);

        if (clearCache) {
            createGraph();

            report.start("set node weights");
            // An empty or missing region array falls back to the image border for the background
            // estimate.
            if (seed.getRegions() != null && seed.getRegions().length > 0)
                setNodeWeightsFromRegions(inputPoints, seed.getRegions());
            else
                setNodeWeightsFromRegions(inputPoints, (Rectangle2[]) null);

            context.indicateProgress(ProgressListener.PreProcessing);

            report.start("set edge weights");
            setEdgeWeights();
        } else {
            report.start("set node weights");
            applySeeds(inputPoints);
        }

        context.indicateProgress(ProgressListener.Processing);
        report.start("calc maximum flow");
        // true is passed when the existing graph is reused rather than rebuilt.
        maxFlow.calculate(!clearCache);

        context.indicateProgress(ProgressListener.RelativeProgress);
        report.start("set segments");
        setLabelCount(2);

        // Each pixel is labelled from the solved cut, so this must follow calculate.
        labelPixels();

        context.indicateProgress(ProgressListener.Finalization);
        report.finish();
    }

    @Override
    protected double getWeight(int x, int y) {
        return TileRenderer.luminance(getPixel(x, y));
    }

    @Override
    protected void releaseManagedResources() {
        if (maxFlow != null) maxFlow.dispose();
        super.releaseManagedResources();
    }

    // Edge weight falls off with the squared intensity difference of neighbouring pixels.
    private static double intensityPenalty(double i, double j) {
        // For example, equal intensities give 5 + 50 = 55, a difference of 10 gives 5 + 50*e^-1,
        // about 23.4, and large differences approach the floor of 5, so cuts are cheapest between
        // dissimilar pixels.
        double v = i - j;
        return BACKGROUND_WEIGHT + SOURCE_WEIGHT * MathUtils.exp(-((v * v) / 100));
    }

    /**
     * m is the number of 4-neighbour pairs, h*(w-1) + w*(h-1) = 2n - h - w; for a 4x3 image, n =
     * 12 and m = 24 - 3 - 4 = 17.
     */
    private void createGraph() {
        Size2 size = getSize();
        int n = size.getWidth() * size.getHeight();
        int m = 2 * n - n / size.getWidth() - n / size.getHeight();
        maxFlow = new MaxFlow(n, m);
    }

    /**
     * Only the first min(limit, levels) seed levels are read; level 0 maps to label 0 and every
     * later level to label 1. The first level that holds a point decides its label, because add is
     * skipped for a key already present. Background seeds then overwrite any label with -1 through
     * put, so a point in level 1 and in the background seeds ends up as -1.
     */
    private static IntDictionary2<Point2> collectSeeds(SeedData seed, boolean firstTime) {
        IntDictionary2<Point2> seedPoints = new IntDictionary2<Point2>();

        Point2[][] sp = seed.getSeedLevels();
        Point2[] bsp = seed.getBackgroundSeeds();

        if (sp == null && bsp == null)
            return seedPoints;

        if (sp != null) {
            int limit = MathUtils.min(seed.getLimit(), sp.length);
            for (int level = 0; level < limit; level++) {
                int label = level > 0 ? 1 : 0;
                Point2[] currentSeed = sp[level];

                if (currentSeed != null) {
                    for (Point2 point : currentSeed) {
                        if (!seedPoints.containsKey(point))
                            seedPoints.add(point.copy(), label);
                    }
                }
            }
        }

        if (!firstTime && bsp != null) {
            for (Point2 point : bsp) {
                seedPoints.put(point.copy(), -1);
            }
        }

        return seedPoints;
    }

    private void setNodeWeightsFromRegions(IntDictionary2<Point2> inputPoints, Rectangle2[] seedRegions) {
        // The remainder starts as the whole image; explicit regions are cut out of it below.
        Rectangle2 container = new Rectangle2(Point2.getEmpty(), getSize());
        RegionSet remainder = new RegionSet(container);
        averageBackground = 0d;
        int pointCount = 0;

        // With no regions, the background mean is taken over the border: the top and bottom rows,
        // then the side columns without their corners. A 4x3 image gives 8 + 2 = 10 pixels. Every
        // pixel then goes through applySeedRegions.
        if (seedRegions == null) {
            for (int x = 0; x < getSize().getWidth(); x++) {
                averageBackground += getMembership(x, 0);
                averageBackground += getMembership(x, getSize().getHeight() - 1);
                pointCount += 2;
            }

            for (int y = 1; y < getSize().getHeight() - 1; y++) {
                averageBackground += getMembership(0, y);
                averageBackground += getMembership(getSize().getWidth() - 1, y);
                pointCount += 2;
            }

            // The mean must be final before applySeedRegions, because markBackground reads it; a
            // NaN mean makes every weight derived from it NaN.
            if (pointCount != 0)
                averageBackground /= pointCount;
            else
                averageBackground = Double.NaN;

            applySeedRegions(inputPoints, remainder);
        } else {
            RegionSet seedRegionSet = new RegionSet();
            // Each region is clipped to the image, then added to the seed set and removed from the
            // remainder, so a pixel lies in at most one of the two.
            for (Rectangle2 region : seedRegions) {
                Rectangle2 inclusion = Rectangle2.intersect(region, container);
                seedRegionSet.add(inclusion.copy());
                remainder.remove(inclusion.copy());
            }

            PointIterator enumerator = remainder.pointIterator();
            try {
                while (enumerator.hasNext()) {
                    // Pixels outside every region are pinned to background and feed the background
                    // mean.
                    maxFlow.setTerminalWeights(pixelIndex(enumerator.getX(), enumerator.getY()), SOFT_WEIGHT, HARD_WEIGHT);
                    averageBackground += getMembership(enumerator.getX(), enumerator.getY());
                    pointCount++;
                }
            } finally {
                enumerator.dispose();
            }

            if (pointCount != 0)
                averageBackground = averageBackground / (double) pointCount;
            else
                averageBackground = Double.NaN;

            applySeedRegions(inputPoints, seedRegionSet);
        }
    }

    /**
     * Entries labelled -1 get weights derived from the data, with the seed flag set; label 0 pins
     * the pixel to background and label 1 pins it to foreground. Each pixel is passed to
     * commitSeed after its weights are set. The iterator is disposed only if it implements
     * Disposable.
     */
    private void applySeeds(IntDictionary2<Point2> inputPoints) {
        Iterator<IntDictionary2.Entry<Point2>> i = inputPoints.iterator();
        try {
            IntDictionary2.Entry<Point2> current;
            while (i.hasNext()) {
                current = i.next();
                Point2 p = current.getKey();
                int pi = pixelIndex(p.getX(), p.getY());

                if (current.getValue() < 0)
                    setTerminalWeights(((Point2) current.getKey()).getX(), ((Point2) current.getKey()).getY(), true);
                else if (current.getValue() == 0)
                    maxFlow.setTerminalWeights(pixelIndex(p.getX(), p.getY()), SOFT_WEIGHT, HARD_WEIGHT);
                else
                    maxFlow.setTerminalWeights(pixelIndex(p.getX(), p.getY()), HARD_WEIGHT, SOFT_WEIGHT);

                maxFlow.commitSeed(pi);
            }
        } finally {
            if (TypeHelper.isInstanceOf(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
    }

    private void setEdgeWeights() {
        // Iteration starts at (1,1), so every visited pixel has both a left and an upper neighbour
        // to link to.
        RegionSet remainder = new RegionSet(
                new Rectangle2(1, 1, getSize().getWidth() - 1, getSize().getHeight() - 1));

        PointIterator enumerator = remainder.pointIterator();
        try {
            while (enumerator.hasNext()) {
                int pointIndex = pixelIndex(enumerator.getX(), enumerator.getY());
                double pi = getMembership(enumerator.getX(), enumerator.getY());

                int refIndex1 = pixelIndex(enumerator.getX() - 1, enumerator.getY());
                double pr1 = getMembership(enumerator.getX() - 1, enumerator.getY());

                // Each pixel links to its left neighbour and then to its upper one, with weights
                // from their membership difference.
                maxFlow.setEdgeWeight(pointIndex, refIndex1, (float) intensityPenalty(pi, pr1));

                int refIndex2 = pixelIndex(enumerator.getX(), enumerator.getY() - 1);
                double pr2 = getMembership(enumerator.getX(), enumerator.getY() - 1);

                maxFlow.setEdgeWeight(pointIndex, refIndex2, (float) intensityPenalty(pi, pr2));
            }
        } finally {
            enumerator.dispose();
        }

    }

    /**
     * Pixels missing from the dictionary, or labelled -1, get background weights derived from the
     * data; label 0 pins a pixel to background and any positive label pins it to foreground.
     */
    private void applySeedRegions(IntDictionary2<Point2> inputPoints, RegionSet seedRegions) {
        PointIterator enumerator = seedRegions.pointIterator();
        try {
            // The one-element array works as an out parameter for tryGetValue and is reset to 0
            // before each lookup.
            int[] label = new int[]{0};
            while (enumerator.hasNext()) {
                label[0] = 0;
                boolean contains = inputPoints.tryGetValue(enumerator.next(), label);

                if (!contains || label[0] < 0) {
                    markBackground(enumerator.getX(), enumerator.getY());
                } else if (label[0] == 0) {
                    maxFlow.setTerminalWeights(pixelIndex(enumerator.getX(), enumerator.getY()), SOFT_WEIGHT, HARD_WEIGHT);
                } else {
                    maxFlow.setTerminalWeights(pixelIndex(enumerator.getX(), enumerator.getY()), HARD_WEIGHT, SOFT_WEIGHT);
                }
            }
        } finally {
            enumerator.dispose();
        }
    }


    /**
     * Applies weights derived from the data, without marking the pixel as a seed.
     */
    protected final void markBackground(int x, int y) {
        setTerminalWeights(x, y, false);
    }

    // Terminal weights are negative log-likelihoods of the pixel's deviation from the average background.
    private void setTerminalWeights(int x, int y, boolean seed) {
        // ratio = |membership - mean| / noiseScale, and the weights stay finite only while it is
        // strictly between 0 and 1. For ratio 0.5, background = 0.693 + 0.223 = 0.916 and
        // foreground = 0.693 + 1.609 = 2.303. A pixel close to the mean gets a large background
        // weight, and a pixel exactly at the mean gets an infinite one.
        double ratio = MathUtils.abs(getMembership(x, y) - averageBackground) / noiseScale;
        float background = (float) (-MathUtils.log(ratio) - MathUtils.log(SOFT_EXPONENT));
        float foreground = (float) (-MathUtils.log(1d - ratio) - MathUtils.log(1d - SOFT_EXPONENT));
        maxFlow.setTerminalWeights(pixelIndex(x, y), foreground, background, seed);
    }

    /**
     * Row-major index; in a 4-pixel-wide image, (1, 2) maps to 1 + 2*4 = 9.
     */
    private int pixelIndex(int x, int y) {
        return x + y * getSize().getWidth();
    }

    /**
     * Every pixel is visited, and any label other than Foreground counts as 0.
     */
    private void labelPixels() {
        RegionSet totalRegionSet = new RegionSet(new Rectangle2(Point2.getEmpty(), getSize()));
        PointIterator enumerator = totalRegionSet.pointIterator();
        try {
            while (enumerator.hasNext()) {
                int pixelIndex = pixelIndex(enumerator.getX(), enumerator.getY());

                if (maxFlow.getLabel(pixelIndex) == MaxFlow.Label.Foreground) {
                    setLabel(enumerator.getX(), enumerator.getY(), 1);
                } else {
                    setLabel(enumerator.getX(), enumerator.getY(), 0);
                }
            }
        } finally {
            enumerator.dispose();
        }
    }
}
