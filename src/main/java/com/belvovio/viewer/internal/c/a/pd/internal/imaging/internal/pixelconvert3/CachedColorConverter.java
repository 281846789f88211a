/*
 * Converts pixels with 8-bit channels through an ICC transform: each byte is mapped to 0..1,
 * transformed, and scaled back to a byte, for either interleaved rows or planar channel data.
 * initialize has to run first, since it builds the transform from source and destination profiles
 * and starts an empty cache; both row methods throw ArgumentNullException without it. getFunction
 * picks the per-pixel step, either a memoized lookup keyed by exact input values or a direct
 * transform call. It keeps that step behind a weak reference, so the step is rebuilt after
 * setCacheEnabled or after collection.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.IccTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SystemDefaults;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.colorprofile.ColorProfileException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.functions.Delegates;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.collections.DefaultBlock;

import java.lang.ref.WeakReference;

public class CachedColorConverter extends PixelConverterBase {

    /**
     * Transformed colors keyed by input channel values compared bit for bit; entries are only ever
     * added, and initialize replaces the whole map.
     */
    private Dictionary2<double[], double[]> cache = new Dictionary2<double[], double[]>(new DoubleArrayComparer());
    private boolean cacheEnabled = true;
    private IccTransform iccTransform;
    /**
     * Per-pixel delegate reused across row calls; the weak reference lets it be collected and
     * rebuilt on demand.
     */
    private WeakReference<Delegates.PairAction<double[], double[]>> cachedFunction = new WeakReference<Delegates.PairAction<double[], double[]>>(null);

    public final boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Drops the stored delegate so the next getFunction builds one that matches the new setting.
     */
    public final void setCacheEnabled(boolean value) {
        this.cacheEnabled = value;
        this.cachedFunction = new WeakReference<Delegates.PairAction<double[], double[]>>(null);
    }

    /**
     * Returns the stored delegate if it is still alive; otherwise it builds the caching or the
     * direct delegate for the current setting and stores it.
     */
    protected final Delegates.PairAction<double[], double[]> getFunction() {
        Delegates.PairAction<double[], double[]> fn = this.cachedFunction.get();
        if (fn != null) {
            return fn;
        }
        if (this.cacheEnabled) {
            fn = new Delegates.PairAction<double[], double[]>() {
                @Override
                public void apply(double[] colorSource, double[] colorDest) {
                    convertPixel(colorSource, colorDest);
                }
            };
        } else {
            fn = new Delegates.PairAction<double[], double[]>() {
                @Override
                public void apply(double[] colorSource, double[] colorDest) {
                    iccTransform.transformDouble(colorSource, colorDest);
                }
            };
        }
        this.cachedFunction = new WeakReference<Delegates.PairAction<double[], double[]>>(fn);
        return fn;
    }

    /**
     * When a profile stream raises ColorProfileException, the matching system default source or
     * destination profile is added instead. The two flags go to the IccTransform constructor, and
     * caching is switched back on.
     */
    public final void initialize(OffsetStream sourceProfileStream, OffsetStream destinationProfileStream, boolean bpcWithProofing, boolean bpcForLinkedProfiles) {
        this.iccTransform = new IccTransform(true, bpcWithProofing, bpcForLinkedProfiles);
        try {
            iccTransform.addProfileStream(sourceProfileStream.getBaseStream());
        } catch (ColorProfileException ignored) {
            iccTransform.addProfileStream(SystemDefaults.getDefaultSource().getProfile());
        }

        try {
            iccTransform.addProfileStream(destinationProfileStream.getBaseStream());
        } catch (ColorProfileException ignored) {
            iccTransform.addProfileStream(SystemDefaults.getDefaultDestination().getProfile());
        }
        // A fresh cache is needed because stored results belong to the previous transform.
        this.cache = new Dictionary2<double[], double[]>(new DoubleArrayComparer());
        this.cacheEnabled = true;
    }

    /**
     * Channels are interleaved: each pixel reads numInputComp bytes and writes numOutputComp
     * bytes. Source rows step by srcLineSize and result rows by resultLineSize, and the two double
     * arrays are reused for every pixel.
     */
    @Override
    protected void convertRow(byte[] data, int offset, int bitStart, int width, int height, byte[] result, int resultOffset, int resultLineSize) {
        if (this.iccTransform == null) {
            throw new ArgumentNullException("converter");
        }

        int numInputComp = targetFormat.getChannelsCount();
        int numOutputComp = sourceFormat.getChannelsCount();
        double[] source = new double[numInputComp];
        double[] out = new double[numOutputComp];

        int currentRow = offset;
        int currentResultRow = resultOffset;

        Delegates.PairAction<double[], double[]> converterFunction = getFunction();

        for (int y = 0; y < height; y++) {
            int srcIndex = currentRow;
            int dstIndex = currentResultRow;
            for (int x = 0; x < width; x++) {
                for (int i = 0; i < numInputComp; i++) {
                    // Maps a byte to 0..1, so 128 gives about 0.502.
                    source[i] = (double) ((data[srcIndex++] & 0xff) / 255.0);
                }
                converterFunction.apply(source, out);

                for (int i = 0; i < numOutputComp; i++) {
                    // Scales back by 255, and TypeHelper.toByte turns the product into a byte.
                    result[dstIndex++] = TypeHelper.toByte(out[i] * 255.0);
                }
            }

            currentRow += srcLineSize;
            currentResultRow += resultLineSize;
        }
    }

    /**
     * Planar variant: channel ch of a pixel is read from data[ch] at the line start plus the
     * column, for columns from the area's left up to, but not including, its right. Output is
     * interleaved, starting at dstOffset and advancing dstLineSize per line.
     */
    @Override
    protected void convertPlanarRows(Rectangle2 workingDesktopArea, byte[][] data, int offset, int x, int y, int numLines,
                                     byte[] result, int dstOffset, int dstLineSize, int linesStride) {
        if (this.iccTransform == null)
            throw new ArgumentNullException("The converter is null");

        int numInputComp = targetFormat.getChannelsCount();
        int numOutputComp = sourceFormat.getChannelsCount();
        double[] source = new double[numInputComp];
        double[] dst = new double[numOutputComp];

        // Starts at the area's top line, with linesStride bytes per line in every plane.
        int pos = offset + workingDesktopArea.getTop() * linesStride;
        int resultIndex = dstOffset;

        int rowEnd = workingDesktopArea.getRight();
        int col = workingDesktopArea.getLeft();
        Delegates.PairAction<double[], double[]> converterFunction = getFunction();

        for (int k = 0; k < numLines; k++) {
            int dstIndex = resultIndex;
            for (int i = col; i < rowEnd; i++) {

                int pixelPos = pos + i;
                for (int ch = 0; ch < numInputComp; ch++) {
                    source[ch] = (double) ((data[ch][pixelPos] & 0xff) / 255.0);
                }
                converterFunction.apply(source, dst);
                for (int ch = 0; ch < numOutputComp; ch++) {
                    result[dstIndex++] = TypeHelper.toByte(dst[ch] * 255.0);
                }

            }
            pos += linesStride;
            resultIndex += dstLineSize;
        }
    }

    /**
     * A hit copies the stored result. A miss transforms the color and stores clones of both
     * arrays, because callers reuse source and destination for every pixel and an uncloned key
     * would change under the map.
     */
    private void convertPixel(double[] colorSource, double[] colorDest) {
        double[][] hitValue = {null};
        boolean hit = cache.tryGetValue(colorSource, hitValue);
        double[] value = hitValue[0];
        if (hit) {
            System.arraycopy(value, 0, colorDest, 0, value.length);
        } else {
            iccTransform.transformDouble(colorSource, colorDest);
            this.cache.set_Item(colorSource.clone(), colorDest.clone());
        }
    }

    /**
     * Compares color arrays by length and by the exact bit pattern of each element, so NaN matches
     * NaN and 0.0 differs from -0.0.
     */
    private static class DoubleArrayComparer implements DefaultBlock<double[]> {

        @Override
        public boolean equals(double[] x, double[] y) {
            return equalValues(x, y);
        }

        @Override
        public boolean equalsT(Object obj, Object value) {
            return equalValues((double[]) obj, (double[]) value);
        }

        @Override
        public int hashCode(double[] arr) {
            return hashOf(arr);
        }

        @Override
        public int hashCodeT(Object obj) {
            return hashOf((double[]) obj);
        }

        public final boolean equalValues(double[] x, double[] y) {
            if (x.length != y.length) {
                return false;
            }

            for (int i = 0; i < x.length; i++) {
                if (Double.doubleToLongBits(x[i]) != Double.doubleToLongBits(y[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Starts at 1 and folds in each element's hash with multiplier 31.
         */
        public final int hashOf(double[] value) {
            int hash = 1;
            for (double d : value)
                hash = hash * 31 + DoubleChecks.hashDouble(d);
            return hash;
        }
    }
}
