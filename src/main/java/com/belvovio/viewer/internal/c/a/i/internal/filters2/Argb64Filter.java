/*
 * Runs a frequency-domain kernel filter over 64-bit ARGB rasters with 16-bit channels, band by
 * band down the image. prepare must run first, because it fills the kernel from the subclass's
 * createKernel and process reads its size. processTile transforms each band into a complex buffer,
 * divides it against the cached kernel spectrum in normalize, transforms it back, and writeTile
 * packs the magnitudes into the raster. The kernel spectrum is held in a context-allocated pixel
 * buffer reused across bands until the band length changes, and released with the filter's managed
 * resources.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.imaging.api.core.Rectangle;
import com.belvovio.viewer.internal.imaging.api.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.imaging.api.core.internal.array.BufferBase;
import com.belvovio.viewer.internal.arrays.LongArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.PixelBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fft.Complex;
import com.belvovio.viewer.internal.c.a.i.internal.fft.ComplexBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.fft.PixelBufferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.fft.PixelBufferLock64;
import com.belvovio.viewer.internal.c.a.i.internal.fft.PixelBufferSpec;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb64Tile;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferSizes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.imaging.api.core.imagefilters.filteroptions.FilterOptions;
import com.belvovio.viewer.internal.imaging.api.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

public abstract class Argb64Filter extends Filter16Base {
    /**
     * Alpha 65535 in the top 16 bits, ORed into every pixel writeTile stores.
     */
    private static final long ALPHA_MASK = 0xFFFF000000000000L;
    /**
     * All-ones mask given to PixelBufferSpec.fromMask for the image spectrum.
     */
    private static final long ALL_BITS = -1;
    /**
     * Narrowed options, marked partial after the first band and consulted for grayscale output.
     */
    private final FilterOptions options;

    /**
     * Indexed [column][row]; its row count is both the band overlap and the vertical read offset
     * in writeTile.
     */
    private Complex[][] kernel;
    /**
     * Kernel spectrum; its inner buffer is what gets transformed and read by normalize.
     */
    private PixelBuffer<Complex> cache;

    protected Argb64Filter(FilterOptionsBase options) {
        super(options);

        // Any options that are not FilterOptions make the constructor throw.
        this.options = TypeHelper.tryCast(options, FilterOptions.class);
        if (this.options == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    public void prepare() {
        // Must precede process, which indexes kernel[0].
        this.kernel = this.createKernel();

        super.prepare();
    }

    protected abstract Complex[][] createKernel();

    @Override
    protected void releaseManagedResources() {
        // Null until the first band is processed.
        if (this.cache != null)
            this.cache.dispose();
        super.releaseManagedResources();
    }

    @Override
    protected BufferIterable<Argb64Tile> process(Argb64Raster buffer) {
        int radius = this.kernel[0].length;
        // Band height is twice the kernel height, capped at 128.
        int tileHeight = MathHelper.min(2 * radius, 128);

        int step;
        if (getContext().isTiled()) {
            // When tiled, step stays above radius so every band writes rows; untiled, one band
            // spans height plus overlap.
            step = tileHeight > radius ? tileHeight : radius + tileHeight;
        } else {
            step = getBounds().getHeight() + radius;
            if (step < tileHeight) {
                step = tileHeight;
            }
        }

        int processed = 0;
        // With height 100, radius 10 and step 20 in tiled mode, each pass writes 10 rows, giving
        // ten passes starting at rows 0 through 90.
        while (processed < getBounds().getHeight()) {
            if (processed > 0) {
                options.setPartial(true);
            }

            // Trims the last band to the remaining rows plus overlap, floored at tileHeight.
            // Untiled height 50 with radius 10 gives a single 60-row read writing 50 rows.
            if (step > (getBounds().getHeight() - processed) + radius) {
                step = MathHelper.max((getBounds().getHeight() - processed) + radius, tileHeight);
            }

            this.processTile(buffer,
                    new Rectangle(getBounds().getLeft(), getBounds().getTop() + processed, getBounds().getWidth(), step),
                    new Rectangle(getBounds().getLeft(), getBounds().getTop() + processed, getBounds().getWidth(), step - radius));
            processed += step - radius;
            getContext().advance();
        }

        // Long-array rasters yield output segments converted by Filter16Base.toTile; long[] yields
        // one tile over the bounds; anything else an empty sequence.
        if (TypeHelper.isInstance(buffer, LongArray.class)) {
            return Query.from(ArraySegment.class, getOutput().getSegments(true))
                      .select(new Functions.Func1<ArraySegment<Long>, Argb64Tile>() {
                          @Override
                          public Argb64Tile invoke(ArraySegment<Long> source) {
                              return Filter16Base.toTile(source);
                          }
                      });
        }

        if (TypeHelper.isInstance(buffer, long[].class)) {
            return Array2.asIterable(new Argb64Tile[]{new Argb64Tile(this.getBounds(), TypeHelper.cast(buffer, long[].class))});
        }

        return Array2.asIterable(new Argb64Tile[0]);
    }

    private void processTile(Argb64Raster buffer, Rectangle inputRectangle, Rectangle outputRectangle) {
        int inputLength = BufferSizes.getLength(inputRectangle.getHeight() * inputRectangle.getWidth());
        // Band top 30 rows below the bounds top with width 200 gives shift 6000.
        int shift = (inputRectangle.getTop() - getBounds().getTop()) * getBounds().getWidth();

        int cLength = inputLength;
        ComplexBuffer A = new ComplexBuffer(getContext(), cLength, PixelBufferSpec.fromMask(ALL_BITS));

        try {
            PixelBufferLock64 hA = PixelBufferFactory.createLock64(A);
            // Image spectrum centered; the kernel spectrum below is not.
            hA.setCentered(true);
            hA.load(buffer, shift);
            hA.transform(true);

            // Size mismatch from a shorter band discards the cached spectrum.
            if (this.cache != null && this.cache.getSize() != cLength) {
                this.cache.dispose();
                this.cache = null;
            }
            if (this.cache == null) {
                this.cache = createBuffer(cLength);
                // The lock wraps the inner buffer so the transform acts on the cached data itself.
                PixelBufferLock64 hC = PixelBufferFactory.createLock64(
                    this.cache.getInner());

                hC.setCentered(false);
                hC.transform(true);
            }


            // Overwrites A with the filtered spectrum before the inverse transform.
            normalize(A, cache.getInner());

            hA.transform(false);

            writeTile(A, buffer, outputRectangle, shift);
        } finally {
            // Freed on every path; the cache stays for later bands.
            A.dispose();
        }
    }

    // Combines each image spectrum value with the kernel spectrum value at the same index,
    // skipping indices where the kernel value is zero.
    private void normalize(BufferBase<Complex> A, BufferBase<Complex> C) {
        // Shadows the field for noise ratio and brightness.
        FilterOptions options = (FilterOptions) this.filterOptions;

        Complex a = new Complex();
        Complex c = new Complex();
        Complex q = new Complex();
        for (int i = 0, cLength = A.getLength(); i < cLength; ++i) {
            C.get(i).copyTo(a);
            if (a.abs() != 0) {
                A.get(i).copyTo(c);
                Complex.multiply2(a, a).copyTo(q);
                // Stores c / |a| × a² / (|a|² + noiseRatio) × brightness. With a = i, noise 0 and
                // brightness 1, a² = -1 and the result is -c.
                A.set(i, Complex.multiply2(Complex.multiplyScalar(c, (1 / a.abs())), Complex.multiplyScalar(Complex.divide2(q, (q.abs() + options.getNoiseRatio())), options.getBrightness())));
            }
        }
    }

    private void writeTile(BufferBase<Complex> A, Argb64Raster buffer, Rectangle outputRectangle, int shift) {
        // Reads are shifted aHeight rows and aWidth columns from the output pixel.
        int aWidth = this.kernel.length;
        int aHeight = this.kernel[0].length;

        final int width = outputRectangle.getWidth();
        final int height = outputRectangle.getHeight();
        final int pixelSize = buffer.getLength();

        if (options.isGrayscale()) {
            for (int j = 0; j < height; j++) {
                final int co = j * width;
                final int ao = (j + aHeight) * width;
                for (int i = 0; i < width; i++) {
                    final int bi = co + i + shift;
                    // bi only increases, so the first out-of-range index ends the whole write.
                    if (bi < pixelSize) {
                        // Rounded magnitude capped at 65535, packed into the channels at bits 32,
                        // 16 and 0: 70000 becomes 65535, 1000.4 becomes 1000.
                        int y = TypeHelper.toUShort(MathHelper.min(MathHelper.round(MathHelper.abs(A.get(ao + i + aWidth).abs())), 65535.0));
                        buffer.set(bi, (y & 0xFFFFL) << 32 | (y & 0xFFFFL) << 16 | (y & 0xFFFFL) | ALPHA_MASK);
                    } else {
                        return;
                    }
                }
            }
        } else {
            for (int j = 0; j < height; j++) {
                final int co = j * width;
                final int ao = (j + aHeight) * width;
                for (int i = 0; i < width; i++) {
                    final int bi = co + i + shift;
                    if (bi < pixelSize) {
                        long argb = buffer.get(bi);

                        int r = (int) ((argb >> 32) & 0xFFFFL);
                        int g = (int) ((argb >> 16) & 0xFFFFL);
                        int b = (int) (argb & 0xFFFFL);

                        // Average of the three 16-bit channels: 30000, 20000, 10000 gives 20000.
                        int bw = (((r & 0xFFFF) + (g & 0xFFFF) + (b & 0xFFFF)) / 3) & 0xFFFF;

                        // Zero average yields scale 0, keeping black pixels black; magnitude 30000
                        // over average 20000 gives 1.5.
                        double scale = (bw & 0xFFFF) == 0 ? 0 : A.get(ao + i + aWidth).abs() / (bw & 0xFFFF);

                        // Each channel is scaled and clamped: 30000, 20000, 10000 at scale 1.5
                        // become 45000, 30000, 15000, while 60000 would clamp to 65535.
                        long red   = TypeHelper.toUShort(MathHelper.min((r & 0xFFFF) * scale, 65535.0));
                        long green = TypeHelper.toUShort(MathHelper.min((g & 0xFFFF) * scale, 65535.0));
                        long blue  = TypeHelper.toUShort(MathHelper.min((b & 0xFFFF) * scale, 65535.0));
                        buffer.set(bi, ((red & 0xFFFFL) << 32 | (green & 0xFFFFL) << 16 | (blue & 0xFFFFL)) | ALPHA_MASK);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    // Copies the kernel into the first rows of the buffer, using the image width as row stride.
    private PixelBuffer<Complex> createBuffer(int cLength) {
        final PixelBuffer<Complex> cBuffer = getContext().allocate(Complex.class, cLength, true);
        final BufferBase<Complex> C = cBuffer.getInner();

        int aWidth = this.kernel.length;
        int aHeight = this.kernel[0].length;

        int width = this.getBounds().getWidth();

        // Kernel column i, row j goes to j * width + i, the same row-major stride the image band
        // uses.
        for (int j = 0; j < aHeight; j++) {
            final int co = j * width;
            for (int i = 0; i < aWidth; i++) {
                C.set(co + i, this.kernel[i][j].duplicate());
            }
        }

        return cBuffer;
    }
}
