/*
 * Turns the collected per-component statistics into rate-distortion optimized quantization tables.
 * Sample blocks arrive through addValues, which creates the shared ComponentStatistics on first
 * use. computeTables or verifyTables then set the block dimensions and, for each component, build
 * a rates matrix and a distortions matrix over the same per-position step bounds. Both matrices go
 * to DistortionOptimizer, and the chosen indices are looked up in each. Each build stage rethrows
 * runtime failures as CodecException with a stage prefix, while verifyTables turns caught runtime
 * failures into a returned message.
 */
package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.codec.imaging.ps.errors.CodecException;
import com.belvovio.viewer.internal.codec.imaging.ps.errors.InvalidStateException;
import com.belvovio.viewer.internal.codec.imaging.ps.errors.OptimizationException;
import com.belvovio.viewer.internal.codec.imaging.ps.internal.array.Converter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary;
import com.belvovio.viewer.internal.codec.imaging.ps.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.ps.internal.arrayutil.ArrayMath;
import com.belvovio.viewer.internal.codec.imaging.ps.options.EncoderSettings;

import java.util.Iterator;

public class QuantizationTableBuilder
{
    private final EncoderSettings settings;

    /**
     * Builds with a default-constructed EncoderSettings.
     */
    public static QuantizationTableBuilder create()
    {
        final EncoderSettings settings = new EncoderSettings();
        return new QuantizationTableBuilder(settings);
    }

    public QuantizationTableBuilder(final EncoderSettings settings)
    {
        this.settings = settings;
    }

    public static QuantizationTableBuilder create(final EncoderSettings settings)
    {
        return new QuantizationTableBuilder(settings);
    }

    /**
     * Created by the first addValues call with 64 positions per block and the settings' component
     * count. While it is null, computeTables and buildQuantizationTables return null.
     */
    private ComponentStatistics statistics;

    public void addValues(int componentIndex, double[][] values)
    {
        // Each call adds one block's samples for one component; for the one-dimensional forms the
        // array needs at least 64 entries.
        if (statistics == null)
            statistics = new ComponentStatistics(64, settings.getComponentCount());
        statistics.loadValues(componentIndex, values);
    }

    public void addValues(int componentIndex, double[] values)
    {
        if (statistics == null)
            statistics = new ComponentStatistics(64, settings.getComponentCount());
        statistics.loadValues(componentIndex, values);
    }

    public void addValues(int componentIndex, int[] values)
    {
        if (statistics == null)
            statistics = new ComponentStatistics(64, settings.getComponentCount());
        statistics.loadValues(componentIndex, values);
    }

    public boolean isReady()
    {
        // Unlike the build methods, which return null when there are no statistics, this method
        // throws.
        if (statistics == null)
            throw new InvalidStateException("Statistics isn't ready");

        // Completeness is judged against the block width set by an earlier computeTables or
        // verifyTables call; before either call, the width is 0.
        return statistics.isComplete();
    }

    public EncodedBlockSet computeTables(int blockWidth, int blockHeight)
    {
        if (statistics == null)
            return null;

        try
        {
            // The width must be set before building, since the rates pass checks every position's
            // sample total against it and passes it to computeDistortion; the height is passed to
            // the distortions' setValue.
            statistics.setBlockWidth(blockWidth);
            statistics.setBlockHeight(blockHeight);

            return buildQuantizationTables();
        }
        catch (RuntimeException ex)
        {
            throw new CodecException(StringFormatter.concat(new String[]{"Error gathering image statistics : ", ex.getMessage()}));
        }
    }

    public EncodedBlockSet buildQuantizationTables()
    {
        if (statistics == null)
            return null;

        try
        {
            // One entry per component, filled by component index through setComponent.
            final EncodedBlockSet result = new EncodedBlockSet(this.settings.getComponentCount());
            final int componentCount = this.settings.getComponentCount();
            for (int componentIndex = 0; componentIndex < componentCount; componentIndex++)
            {
                BlockStatistics component = statistics.getComponent(componentIndex);

                // Both matrices and the bounds below come from the same settings and statistics,
                // so the optimizer sees identical step ranges for each position.
                CachedDistortionBlock ratesMatrix = buildRatesMatrix(componentIndex, statistics);
                DistortionBlock distortionsMatrix = buildDistortionsMatrix(componentIndex, statistics);

                int bounds[][] = component.getBounds(this.settings.getBlockWidth(), this.settings.getMaxValue(),
                        this.settings.getDcLimit());
                int[] encodingTable = optimize(ratesMatrix, distortionsMatrix, bounds);

                if (encodingTable == null)
                    throw new OptimizationException(
                            StringFormatter.format("RD optimized quantization table for {0} is not ready",
                                    new Object[]{encodingTable}));

                // Stores the chosen indices together with the rate and distortion values those
                // indices select in the two matrices.
                result.setComponent(component.getComponentIndex(), encodingTable, ratesMatrix.lookupValues(encodingTable),
                        distortionsMatrix.lookupValues(encodingTable));
            }
            return result;
        }
        catch (RuntimeException ex)
        {
            throw new CodecException(StringFormatter.concat(new String[]{"Error building quantization tables : ", ex.getMessage()}));
        }
    }

    public String verifyTables(int blockWidth, int blockHeight)
    {
        if (statistics == null)
            return "Statistics is empty";

        // These are set outside the try, so the dimensions persist even when verification fails.
        statistics.setBlockWidth(blockWidth);
        statistics.setBlockHeight(blockHeight);

        try
        {
            final int componentCount = settings.getComponentCount();
            EncodedBlockSet info = new EncodedBlockSet(componentCount);

            for (int componentIndex = 0; componentIndex < componentCount; componentIndex++)
            {
                BlockStatistics component = statistics.getComponent(componentIndex);
                CachedDistortionBlock cachedDistortionBlock = buildRatesMatrix(componentIndex, statistics);
                DistortionBlock distortionBlock = buildDistortionsMatrix(componentIndex, statistics);

                int[][] bounds = component.getBounds(settings.getBlockWidth(), settings.getMaxValue(),
                        settings.getDcLimit());
                int[] this_encoding_table = optimize(cachedDistortionBlock, distortionBlock, bounds);

                if (this_encoding_table == null)
                    throw new OptimizationException(
                            StringFormatter.format("RD optimized quantization table for {0} is not ready",
                                    new Object[]{this_encoding_table}));

                // Checks the summed rate of the chosen indices against the same target rate the
                // optimizer was given.
                if (ArrayMath.sumDoubles(cachedDistortionBlock.lookupValues(this_encoding_table)) > settings.getTargetRate())
                    throw new CodecException("Achieved rate exceeds the target rate");

                // Passes the chosen distortions and the settings' PSNR value to computePsnr and
                // rejects any result above the PSNR limit.
                if (EncodedBlockSet.computePsnr(distortionBlock.lookupValues(this_encoding_table), settings.getPsnr())
                        > settings.getPsnrLimit())
                    throw new CodecException(
                            StringFormatter.concat(new String[]{"PSNR value exceeds expected limit ",
                                    Converter.toText(settings.getPsnrLimit())}));
            }
        }
        catch (RuntimeException ex)
        {
            // Any runtime failure, including the two checks above, stops verification for the
            // remaining components and comes back as this message instead of an exception.
            return StringFormatter.concat(new String[]{"Error verifying quantization tables : ", ex.getMessage()});
        }
        // Reached only when every component passes both checks.
        return "Ok";
    }

    /**
     * Builds, for one component, rate values indexed by position and step, filled only for steps
     * inside each position's bounds.
     */
    public CachedDistortionBlock buildRatesMatrix(int componentIndex,
                                                  ComponentStatistics componentStatistics)
    {
        try
        {
            final CachedDistortionBlock rates = new CachedDistortionBlock(componentStatistics.getPixelsPerBlock(),
                    settings.getMaxValue(), settings.getMaxBitDepth());

            final BlockStatistics blockStatistics = componentStatistics.getComponent(componentIndex);
            final int[][] bounds = blockStatistics.getBounds(settings.getBlockWidth(), settings.getMaxValue(),
                    settings.getDcLimit());
            final int pixelsPerBlock = componentStatistics.getPixelsPerBlock();

            // Rate of every pixel for each quantization step within its bounds
            for (int i = 0; i < pixelsPerBlock; i++)
            {
                final PixelStatistics pixelStats = blockStatistics.getPixel(i);
                final int limit = bounds[1][i];
                // Steps run inclusively from this position's lower bound to its upper bound;
                // getBounds ensures at least one step.
                for (int j = bounds[0][i]; j <= limit; j++)
                {
                    // Regroups this position's samples into buckets for step j, then sums
                    // computeDistortion over every non-empty bucket count, with the block width as
                    // the second argument.
                    IntDictionary bucketHistogram = pixelStats.bucketHistogram(j);

                    double value = 0;
                    int actualValueTotal = 0;
                    Iterator iterator = bucketHistogram.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            int count = ((IntDictionary.KeyValuePair) iterator.next()).getValue();
                            // Empty buckets add neither rate nor count.
                            if (count > 0)
                            {
                                value += rates.computeDistortion(count, componentStatistics.getBlockWidth());
                                actualValueTotal += count;
                            }
                        }
                    }
                    finally
                    {
                        if (iterator instanceof Disposable)
                            ((Disposable) iterator).dispose();
                    }
                    // Bucket counts always add up to the position's total sample count, so this
                    // checks that the position received exactly block-width samples, the same
                    // condition isComplete tests.
                    if (actualValueTotal != componentStatistics.getBlockWidth())
                    {
                        throw new OptimizationException(
                                StringFormatter.format("Rates calculation error : number of {0} does not equal to the number of {1}",
                                        new Object[]{actualValueTotal, componentStatistics.getBlockWidth()}));
                    }

                    rates.setValue(i, j, value);
                }
            }

            return rates;
        }
        catch (RuntimeException ex)
        {
            throw new CodecException(StringFormatter.concat(new String[]{"Error building rates matrix : ", ex.getMessage()}));
        }
    }

    public DistortionBlock buildDistortionsMatrix(int componentIndex, ComponentStatistics stats)
    {
        try
        {
            final DistortionBlock distortions = new DistortionBlock(stats.getPixelsPerBlock(),
                    settings.getMaxValue());
            final BlockStatistics blockStatistics = stats.getComponent(componentIndex);
            final int[][] bounds = blockStatistics.getBounds(settings.getBlockWidth(), settings.getMaxValue(),
                    settings.getDcLimit());
            final int pixelsPerBlock = stats.getPixelsPerBlock();

            // Distortion of every pixel for each quantization step within its bounds
            for (int i = 0; i < pixelsPerBlock; i++)
            {
                PixelStatistics pixelStats = blockStatistics.getPixel(i);
                // Reconstruction points are moved 0.25 away from zero, and the list is paired with
                // histogram entries by the index k below.
                DoubleList counters = pixelStats.buildCounters(0.25);

                // The pairing by k below needs exactly one counter per histogram entry.
                if (counters == null || pixelStats == null || pixelStats.getHistogram() == null
                        || counters.getCount() != pixelStats.getHistogram().getCount())
                    throw new OptimizationException("Counters for original values and buckets are not the same");

                int limit = bounds[1][i];
                for (int j = bounds[0][i]; j <= limit; j++)
                {
                    double value = 0;
                    int k = 0;
                    // Walks the same histogram that buildCounters walked, relying on both passes
                    // visiting entries in the same order so that counters.get(k) belongs to this
                    // entry.
                    Iterator iterator = pixelStats.getHistogram().iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            IntDictionary.KeyValuePair bucketValue = (IntDictionary.KeyValuePair) iterator.next();
                            // Adds the error for this entry's key, with its count as the weight,
                            // at step j.
                            value += (distortions.weightedSquaredError(counters.get(k), bucketValue.getKey(),
                                    bucketValue.getValue(), j));
                            k++;
                        }
                    }
                    finally
                    {
                        if (iterator instanceof Disposable)
                            ((Disposable) iterator).dispose();
                    }
                    // The block height is passed along with each stored value.
                    distortions.setValue(i, j, value, stats.getBlockHeight());
                }
            }

            return distortions;
        }
        catch (RuntimeException ex)
        {
            throw new CodecException(StringFormatter.concat(new String[]{"Error building distortions matrix : ", ex.getMessage()}));
        }
    }

    public int[] optimize(CachedDistortionBlock ratesMatrix, DistortionBlock distortionsMatrix,
                          int[][] bounds)
    {
        try
        {
            // The optimizer is sized from the rates matrix count and bounded by the settings'
            // target rate.
            DistortionOptimizer optimizer = new DistortionOptimizer(ratesMatrix.getCount(), settings.getTargetRate(),
                    settings);
            // optimize builds a cost table over the given bounds, and backtrack turns it into the
            // index array that callers pass to lookupValues on both matrices.
            double[][] costs = optimizer.optimize(ratesMatrix, distortionsMatrix, bounds);
            int[] bestIndices = optimizer.backtrack(costs, ratesMatrix);
            return bestIndices;

        }
        catch (RuntimeException ex)
        {
            throw new CodecException(StringFormatter.concat(new String[]{"RD optimizer error : ", ex.getMessage()}));
        }
    }

}
