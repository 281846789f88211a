/*
 * Turns accumulated sample blocks into a rate-distortion-optimized quantization table for each
 * component. accumulateSamples feeds 64-value blocks into a lazily created ComponentStatistics.
 * quantizeFor records the sample and level counts, then runs buildQuantizationTables, which builds
 * a rate matrix and a distortion matrix for each component over each pixel's level range and hands
 * both to DistortionOptimizer. The results go into ComponentData, along with the rate and
 * distortion looked up for the chosen table. quantizeFor, buildQuantizationTables, both matrix
 * builders and optimizeRd rethrow any RuntimeException as PairOperands, with a prefix naming the
 * step.
 */
package com.belvovio.viewer.internal.c.a.cd.g.quantization;

import com.belvovio.viewer.internal.shaded.vendor.imaging.exceptions.ProcessingException;
import com.belvovio.viewer.internal.shaded.vendor.imaging.exceptions.PairOperands;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.dictionaries.IntToIntMap;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.lists.CoordinateList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.ViewportMetrics;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.reflection2.Disposable;

import java.util.Iterator;

public class RateDistortionQuantizer {

    private final ViewportMetrics context;
    /**
     * Null until the first accumulateSamples call; quantizeFor and buildQuantizationTables return
     * null while it is.
     */
    private ComponentStatistics statistics;

    public RateDistortionQuantizer( ViewportMetrics context){
        this.context = context;
    }

    public void accumulateSamples( int componentIndex, double[] data ){
        if ( statistics == null ){
            // Block size 64 and one block slot per context cell count, fixed at the first call.
            statistics = new ComponentStatistics( 64, context.getCellCount() );
        }
        statistics.addSamples( componentIndex, data );
    }

    public ComponentData quantizeFor( int approximations, int maxQuantizerIndex ){
        if ( statistics == null )
            return null;

        try {
            // approximations must equal the number of samples accumulated per pixel, since
            // buildRatesMatrix compares it with the total of each downsampled histogram and throws
            // otherwise.
            statistics.setSampleCount( approximations );
            statistics.setLevelCount( maxQuantizerIndex );
            return buildQuantizationTables();
        }
        catch ( RuntimeException e ){
            throw new PairOperands( Strings.concat(new String[]{"Error gathering image statistics : ", e.getMessage()}) );
        }
    }

    /**
     * Called directly without quantizeFor, the sample count stays 0 or keeps its earlier value, so
     * once samples exist the rate check in buildRatesMatrix fails.
     */
    public ComponentData buildQuantizationTables(){

        if ( statistics == null )
            return null;

        try {
            ComponentData results = new ComponentData(context.getCellCount());
            int componentCount = context.getCellCount();

            // Every component index below the cell count must have received samples, since a
            // missing block fails on its first use.
            for (int componentIndex1 = 0; componentIndex1 < componentCount; ++componentIndex1) {
                BlockStatistics component = statistics.getBlock( componentIndex1 );
                ScaledDistortionTable rates = buildRatesMatrix( componentIndex1, statistics );
                DistortionTable distortions = buildDistortionMatrix( componentIndex1, statistics );

                // The same context arguments are used here and in both matrix builders, so the
                // optimizer sees the ranges the matrices were filled for; change them in all three
                // places together.
                int[][] prec = component.computeRanges(
                        context.getColumns(), context.getStride(), context.getLayerCount() );
                int[] table = optimizeRd( rates, distortions, prec );

                if ( table == null )
                    throw new ProcessingException(
                            Strings.format("RD optimized quantization table for {0} is not ready", new Object[]{table}));

                results.setComponent(
                        component.getComponentIndex(), table, rates.lookupDistortion(table),
                        distortions.lookupDistortion(table));
            }

            return results;
        }
        catch ( RuntimeException e ){
            throw new PairOperands( Strings.concat(new String[]{"Error building quantization tables : ", e.getMessage()}) );
        }
    }

    public ScaledDistortionTable buildRatesMatrix( int componentIndex, ComponentStatistics statistics ){
        try {
            ScaledDistortionTable rates = new ScaledDistortionTable(
                    statistics.getBlockSize(), context.getStride(), context.getRows());
            BlockStatistics component = statistics.getBlock( componentIndex );

            int[][] prec = component.computeRanges(
                    context.getColumns(), context.getStride(), context.getLayerCount() );
            int blockSize = statistics.getBlockSize();

            for ( int pixelIndex = 0; pixelIndex < blockSize; ++pixelIndex) {

                PixelStatistics pixel = component.getPixelStats( pixelIndex );
                int levelLimit = prec[1][pixelIndex];

                // Levels run inclusively over the pixel's range. Each level l downsamples the
                // histogram by dividing keys by 2l, so a level of 0 would divide by zero.
                for (int l = prec[0][pixelIndex]; l <= levelLimit; ++l) {
                    IntToIntMap hist = pixel.downsample(l);
                    double rate = 0.0D;
                    int pvalCount = 0;

                    Iterator iterator = hist.iterator();
                    try {
                        while (iterator.hasNext()) {
                            int occupancy = ((IntToIntMap.Entry) iterator.next()).getValue();
                            if (occupancy > 0) {
                                // Empty bins are skipped; each non-empty bin adds the rate term
                                // for its occupancy out of the total sample count.
                                rate += rates.getDistortion(occupancy, statistics.getSampleCount());
                                pvalCount += occupancy;
                            }
                        }
                    }
                    finally {
                        if (iterator instanceof Disposable) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // Downsampling only merges counts, so the total must match the sample count
                    // set in quantizeFor; a mismatch means approximations differs from the number
                    // of samples accumulated.
                    if (pvalCount != statistics.getSampleCount()) {
                        throw new ProcessingException(
                                Strings.format("Rates calculation error : number of {0} does not equal to the number of {1}",
                                                new Object[]{pvalCount, statistics.getSampleCount()}));
                    }

                    rates.setValue( pixelIndex, l, rate);
                }
            }

            return rates;
        }
        catch ( RuntimeException e ){
            throw new PairOperands( Strings.concat(new String[]{"Error building rates matrix : ", e.getMessage()}) );
        }
    }

    public DistortionTable buildDistortionMatrix( int componentIndex, ComponentStatistics statistics ){
        try {
            DistortionTable distortions = new DistortionTable(statistics.getBlockSize(), context.getStride());
            BlockStatistics blockStats = statistics.getBlock(componentIndex);

            int[][] precs = blockStats.computeRanges(
                    context.getColumns(), context.getStride(), context.getLayerCount());
            int blockSize = statistics.getBlockSize();

            for (int pixelIndex = 0; pixelIndex < blockSize; ++pixelIndex) {

                PixelStatistics pixelStats = blockStats.getPixelStats(pixelIndex);
                CoordinateList binEdges = pixelStats.buildBuckets(0.25D);
                // There must be exactly one bin edge per histogram entry, because the loop below
                // pairs them by position.
                if ( binEdges == null ||
                        pixelStats == null ||
                        pixelStats.getHistogram() == null ||
                        binEdges.getCount() != pixelStats.getHistogram().getCount() )
                    throw new ProcessingException("Counters for original values and buckets are not the same");

                int levelLimit = precs[1][pixelIndex];

                for (int levelIndex = precs[0][pixelIndex]; levelIndex <= levelLimit; ++levelIndex) {
                    int valCounter = 0;
                    double distortion = 0.0D;

                    // The histogram is iterated again and its n-th entry is paired with the n-th
                    // bin edge, which relies on both iterations visiting entries in the same
                    // order.
                    Iterator iterator = pixelStats.getHistogram().iterator();
                    try {
                        while (iterator.hasNext()) {
                            IntToIntMap.Entry pval = (IntToIntMap.Entry) iterator.next();
                            double binEdge = binEdges.get(valCounter);
                            distortion += distortions.computeDistortion(
                                    binEdge, pval.getKey(), pval.getValue(), levelIndex);
                            ++valCounter;
                        }
                    }
                    finally {
                        if (iterator instanceof Disposable) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // The level count passed to quantizeFor is stored with each distortion.
                    distortions.setValue( pixelIndex, levelIndex,
                                          distortion, statistics.getLevelCount() );
                }
            }

            return distortions;
        }
        catch ( RuntimeException e ){
            throw new PairOperands( Strings.concat(new String[]{"Error building distortions matrix : ", e.getMessage()}) );
        }
    }

    public int[] optimizeRd( ScaledDistortionTable rates, DistortionTable distortions, int[][] precs ){
        try {
            // optimize produces a trace array from the two matrices and the ranges; traceback
            // reads it with the rates into the table returned to buildQuantizationTables.
            DistortionOptimizer optimizer = new DistortionOptimizer(
                    rates.getBlockCount(), context.getScaledRows(), context);
            int[][] trace = optimizer.optimize( rates, distortions, precs );
            return optimizer.traceback( trace, rates );
        }
        catch ( RuntimeException e ){
            throw new PairOperands( Strings.concat(new String[]{"RD optimizer error : ", e.getMessage()}) );
        }
    }
}
