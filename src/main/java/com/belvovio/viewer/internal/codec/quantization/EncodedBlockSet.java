package com.belvovio.viewer.internal.codec.quantization;

import com.belvovio.viewer.internal.c.a.ps.core.PublicApi;
import com.belvovio.viewer.internal.c.a.ps.core.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.errors.ArchiveException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.arrayutil.ArrayMath;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ObjectCloner;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Iterator;

/**
 * Description of the original image components to be restored
 */
@PublicApi
public class EncodedBlockSet
{

    private final GenericDictionary<int[]> sampleSets;
    private final GenericDictionary<int[]> indexSets;
    private final GenericDictionary<double[]> coefficients;

    /**
     * Construct an object specifying original image for serialization/restoration
     */
    public EncodedBlockSet()
    {
        sampleSets = new GenericDictionary<>();
        indexSets = new GenericDictionary<>();
        coefficients = new GenericDictionary<>();
    }

    /**
     * Construct an object specifying original image for serialization/restoration
     *
     * @param componentCount Number of color components in the source image (not used)
     */
    public EncodedBlockSet(int componentCount)
    {
        sampleSets = new GenericDictionary<>();
        indexSets = new GenericDictionary<>();
        coefficients = new GenericDictionary<>();
    }

    /**
     * Construct an object specifying original image components for serialization/restoration
     *
     * @param sampleSets   sample sets
     * @param indexSets    index sets
     * @param coefficients coefficient sets
     */
    private EncodedBlockSet(GenericDictionary<int[]> sampleSets, GenericDictionary<int[]> indexSets,
                            GenericDictionary<double[]> coefficients)
    {
        this.sampleSets = sampleSets;
        this.indexSets = indexSets;
        this.coefficients = coefficients;
    }

    public int getComponentCount()
    {
        return sampleSets.getCount();
    }

    /**
     * Construct an object specifying original image components for serialization/restoration
     *
     * @param sampleSets   sample sets
     * @param indexSets    index sets
     * @param coefficients coefficient sets
     */
    public static EncodedBlockSet of(GenericDictionary<int[]> sampleSets, GenericDictionary<int[]> indexSets,
                                     GenericDictionary<double[]> coefficients)
    {
        return new EncodedBlockSet(sampleSets, indexSets, coefficients);
    }

    /**
     * Make a deep clone copy of current EncodedBlockSet instance
     *
     * @return Independent copy of the original EncodedBlockSet
     */
    public EncodedBlockSet copy()
    {
        // The result shares no arrays or dictionaries with this instance, so changes to one do not
        // show in the other.
        return (EncodedBlockSet) ObjectCloner.deepClone(this);
    }

    /**
     * Compute Peak Signal-to-Noise Ratio - measure which represents similarity of the original image to the restored image.
     *
     * @param distortions distortion values of the samples
     * @param maxCode     Max possible color difference between samples
     * @return Peak Signal-to-Noise Ratio for the filtered image
     */
    public static double computePsnr(double[] distortions, int maxCode)
    {
        // Checked before summing, because log10 of a non-positive maxCode is not finite.
        if (maxCode <= 0)
            throw new ArchiveException("Maximum sample coefficient should be positive");

        // The total, not a mean, is used. Example: maxCode 255 and total 100 give 48.13 - 20 =
        // 28.13.
        double totalDiff = ArrayMath.sumDoubles(distortions);
        if (totalDiff <= 0)
            throw new ArchiveException("Total error should be positive to calculate PSNR");

        return (20 * MathUtils.log10(maxCode)) - (10 * MathUtils.log10(totalDiff));
    }

    public double getComponentBpp(int componentNumber, int imageSize)
    {
        if (imageSize <= 0)
            throw new ArchiveException("BPP scale coefficient should be positive");

        // The range test against the count assumes components are keyed 0 to count - 1 without
        // gaps.
        if (0 <= componentNumber && componentNumber < indexSets.getCount())
            return ArrayMath.sumInts(indexSets.get(componentNumber)) / imageSize;
        throw new ArchiveException("Color component number is out of range");
    }

    public double getComponentError(int componentNumber)
    {
        if (0 <= componentNumber && componentNumber < coefficients.getCount())
            return ArrayMath.sumDoubles(coefficients.get(componentNumber));
        throw new ArchiveException("Color component number is out of range");
    }

    public int[] getComponentSamples(int componentNumber)
    {
        if (0 <= componentNumber && componentNumber < sampleSets.getCount())
            return sampleSets.get(componentNumber);
        throw new ArchiveException("Color component number is out of range");
    }

    public byte[] getComponentBytes(byte componentNumber)
    {
        // Masking makes the byte unsigned, so components 0 to 255 are addressable and negative
        // byte values are never passed on as negative indexes.
        int i = (int) componentNumber & 0xFF;

        if (i >= sampleSets.getCount())
            throw new ArchiveException("Color component number is out of range");

        int[] samples = sampleSets.get(i);

        byte[] bytes = new byte[samples.length];
        for (int j = 0; j < bytes.length; j++)
            bytes[j] = (byte) samples[j];

        return bytes;
    }

    /**
     * Set component information
     *
     * @param i            Number of color component
     * @param sampleList   sample list
     * @param indexList    index list
     * @param coeffiSample coefficient list
     */
    public void setComponent(int i, int[] sampleList, int[] indexList, double[] coeffiSample)
    {
        // The three maps are written under the same key, so the getters for one component number
        // read matching entries.
        sampleSets.add(i, sampleList);
        indexSets.add(i, indexList);
        coefficients.add(i, coeffiSample);
    }

    private GenericDictionary<int[]> cloneIndexMap(GenericDictionary<int[]> map)
    {
        GenericDictionary<int[]> output = new GenericDictionary<>();

        Iterator iterator = map.iterator();
        try
        {
            while (iterator.hasNext())
            {
                GenericDictionary.Entry item = (GenericDictionary.Entry) iterator.next();
                // A null array is kept as a null entry rather than dropped, so the copy has the
                // same keys as the source.
                int[] indexMappings = null;
                if (item.getValue() != null)
                {
                    indexMappings = ((int[]) item.getValue()).clone();
                }
                output.add(item.getKey(), indexMappings);
            }
        }
        finally
        {
            // The iterator is disposed even when a cast or add throws.
            if (TypeHelper.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return output;
    }

    private static GenericDictionary<double[]> cloneValueMap(GenericDictionary<double[]> map)
    {
        GenericDictionary<double[]> output = new GenericDictionary<>();
        Iterator iterator = map.iterator();
        try
        {
            while (iterator.hasNext())
            {
                DictionaryEntry2 item = (DictionaryEntry2) iterator.next();
                double[] values = null;
                if (item.getValue() != null)
                {
                    values = ((double[]) item.getValue()).clone();
                }
                // Keys are unboxed because entries from DictionaryEntry2 expose them as Object.
                output.add(((Integer) item.getKey()).intValue(), values);
            }
        }
        finally
        {
            if (TypeHelper.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return output;
    }
}
