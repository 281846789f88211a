/*
 * Applies a frequency-domain kernel filter to 32-bit ARGB rasters, working down the image in
 * horizontal bands. prepare builds the kernel from the subclass's createKernel, and process must
 * come after it because band sizing and writing read the kernel's dimensions. Each band is loaded
 * into a complex buffer, forward transformed, combined index by index with the kernel spectrum,
 * inverse transformed and written back into the same raster at the band's offset. The kernel
 * spectrum lives in a field across bands and calls, is rebuilt only when the band length changes,
 * and is disposed with the filter's managed resources.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.imaging.api.core.Rectangle;
import com.belvovio.viewer.internal.imaging.api.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.imaging.api.core.internal.array.BufferBase;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ArraySegment;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.enumerable.Query;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fft.Complex;
import com.belvovio.viewer.internal.c.a.i.internal.fft.ComplexBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.fft.PixelBufferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.fft.PixelBufferLock;
import com.belvovio.viewer.internal.c.a.i.internal.fft.PixelBufferSpec;
import com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays.IntArray;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32Tile;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferSizes;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.imaging.api.core.imagefilters.filteroptions.FilterOptions;
import com.belvovio.viewer.internal.imaging.api.core.imagefilters.filteroptions.FilterOptionsBase;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

public abstract class Argb32Filter extends Filter8Base {
    /**
     * Mask with every bit set, passed to PixelBufferSpec.fromMask when the image spectrum buffer
     * is created.
     */
    public static final int ALL_BITS = -1;
    /**
     * Alpha 255 in the top byte; writeTile ORs it into every pixel, so the source alpha is not
     * kept.
     */
    public static final int ALPHA_MASK = 0xFF000000;
    /**
     * The constructor's options narrowed to FilterOptions; process flags it partial after the
     * first band and writeTile reads its grayscale switch.
     */
    private final FilterOptions options;
    /**
     * Indexed [column][row]: kernel.length is the kernel width and kernel[0].length its height,
     * which process also uses as the band overlap.
     */
    private Complex[][] kernel;
    /**
     * Forward spectrum of the kernel laid out at image stride, shared by every band of equal
     * length.
     */
    private ComplexBuffer cache;

    protected Argb32Filter(FilterOptionsBase options) {
        super(options);

        // Options of any other type make tryCast yield null and the constructor throws, so the
        // field is non-null afterwards.
        this.options = TypeHelper.tryCast(options, FilterOptions.class);
        if (this.options == null)
            throw new ArgumentException("Error filter options");
    }

    @Override
    public void prepare() {
        // The kernel must be set before process runs, since band sizing and writeTile index into
        // it.
        this.kernel = this.createKernel();

        super.prepare();
    }

    protected abstract Complex[][] createKernel();

    @Override
    protected void releaseManagedResources() {
        // The cache is created on the first band, so it is still null if nothing was processed.
        if (this.cache != null) {
            this.cache.dispose();
        }
        super.releaseManagedResources();
    }

    @Override
    protected BufferIterable<Argb32Tile> process(Argb32Raster buffer) {
        // Each band reads radius extra rows beyond the rows it writes, so consecutive bands
        // overlap by the kernel height.
        int radius = this.kernel[0].length;
        // Twice the overlap, capped at 128 rows: radius 5 gives 10, radius 80 gives 128.
        int tileHeight = MathHelper.min(2 * radius, 128);


        int step;
        // Tiled contexts walk the image in short bands and keep step above radius so each band
        // writes at least one row: radius 80 gives step 128, radius 200 gives 328. Otherwise one
        // band covers the full height plus the overlap.
        if (this.getContext().isTiled()) {
            step = tileHeight > radius ? tileHeight : radius + tileHeight;
        } else {
            step = this.getBounds().getHeight() + radius;
            if (step < tileHeight) {
                step = tileHeight;
            }
        }


        int processed = 0;
        int left = this.getBounds().getLeft();
        int top = this.getBounds().getTop();

        int width = this.getBounds().getWidth();
        // Each pass reads step rows and writes step - radius. With height 12, radius 5 and step
        // 10, writes start at rows 0, 5 and 10; the last pass keeps step 10 because tileHeight is
        // the lower bound.
        while (processed < this.getBounds().getHeight()) {
            if (processed > 0) {
                options.setPartial(true);
            }

            // Shrinks the final band so it reads no further than the remaining rows plus the
            // overlap, but never below tileHeight.
            if (step > (this.getBounds().getHeight() - processed) + radius) {
                step = MathHelper.max((this.getBounds().getHeight() - processed) + radius, tileHeight);
            }

            this.processTile(
                    buffer,
                    new Rectangle(left, top + processed, width, step),
                    new Rectangle(left, top + processed, width, step - radius));
            processed += step - radius;
            this.getContext().advance();
        }

        // The result form follows the raster type: view-backed rasters return the output segments
        // as tiles, int-array rasters a single tile over the whole bounds, and any other raster an
        // empty sequence.
        if (buffer instanceof IntBufferView) {
            return Query.from(Argb32Tile.class, this.getOutput().getSegments(true))
                      .select(new Functions.Func1<ArraySegment<Integer>, Argb32Tile>() {
                          @Override
                          public Argb32Tile invoke(ArraySegment<Integer> source) {
                              return Filter8Base.toTile(source);
                          }
                      });
        }
        if (buffer instanceof IntArray) {
            return Array2.asIterable(new Argb32Tile[]{new Argb32Tile(this.getBounds(), (int[]) buffer.getData())});
        }
        if (buffer instanceof ArrayBase) {
            return Query.from(int.class, this.getOutput().getSegments(true))
                      .select(tileSelector);
        }

        if (TypeHelper.isInstance(buffer.getData(), int[].class)) {
            return Array2.asIterable(new Argb32Tile[]{new Argb32Tile(this.getBounds(), (int[]) buffer.getData())});
        }
        return Array2.asIterable(new Argb32Tile[0]);
    }

    private void processTile(Argb32Raster buffer, Rectangle inputRectangle, Rectangle outputRectangle) {
        // The same padded length sizes both the image and the kernel spectra, so normalize can
        // pair them index by index.
        int inputLength = BufferSizes.getLength(inputRectangle.getHeight() * inputRectangle.getWidth());
        // Flat index of the band's first pixel: rows above the band times the image width.
        int shift = (inputRectangle.getTop() - this.getBounds().getTop()) * this.getBounds().getWidth();

        int cLength = inputLength;
        ComplexBuffer A = new ComplexBuffer(getContext(), cLength, PixelBufferSpec.fromMask(ALL_BITS));

        try {
            PixelBufferLock hA = PixelBufferFactory.createLock(A);
            // The image spectrum is loaded centered, while the kernel spectrum is built
            // uncentered.
            hA.setCentered(true);
            hA.load(buffer, shift);
            hA.transform(true);

            // A length change, such as a shorter final band, invalidates the cached kernel
            // spectrum.
            if (this.cache != null && this.cache.getLength() != cLength) {
                this.cache.dispose();
                this.cache = null;
            }
            if (this.cache == null) {
                this.cache = createBuffer(cLength);

                PixelBufferLock hC = PixelBufferFactory.createLock(this.cache);
                hC.setCentered(false);
                hC.transform(true);
            }


            // Replaces the image spectrum in place; the inverse transform that follows turns it
            // back into pixel magnitudes for writeTile.
            normalize(A, cache);

            hA.transform(false);

            writeTile(A, buffer, outputRectangle, shift);
        } finally {
            // The per-band buffer is released even when loading, transforming or writing throws;
            // only the cache outlives the call.
            A.dispose();
        }
    }

    // Combines each image spectrum value with the kernel spectrum value at the same index,
    // skipping indices where the kernel value is zero.
    private void normalize(BufferBase<Complex> A, BufferBase<Complex> C) {
        // Shadows the field; read for the noise ratio and brightness.
        FilterOptions options = (FilterOptions) this.filterOptions;

        Complex a = new Complex();
        Complex c = new Complex();
        Complex q = new Complex();
        for (int i = 0, cLength = A.getLength(); i < cLength; ++i) {
            C.get(i).copyTo(a);
            if (a.abs() != 0) {
                A.get(i).copyTo(c);
                Complex.multiplyInto(a, a, q);
                // For kernel value a and image value c the stored result is c / |a| times a² /
                // (|a|² + noiseRatio) times brightness. With a = 2, noise 0 and brightness 1 this
                // gives c / 2; noise 4 gives c / 4.
                A.set(i, c
                .scale((1 / a.abs()))
                .multiplyBy(q.divideBy(q.abs() + options.getNoiseRatio()))
                .scale(options.getBrightness()));
            }
        }
    }

    private void writeTile(BufferBase<Complex> A, Argb32Raster buffer, Rectangle so, int shift) {
        // Pixel (i, j) of the band takes the value aHeight rows down and aWidth columns right in
        // the inverse-transformed buffer.
        int aWidth = this.kernel.length;
        int aHeight = this.kernel[0].length;


        final int width = so.getWidth();
        final int height = so.getHeight();

        int pixelSize = buffer.getLength();

        // Поэлементно поэлементно запишем данные в buffer
        if (options.isGrayscale()) {
            for (int j = 0; j < height; j++) {
                final int co = j * width;
                final int ao = (j + aHeight) * width;
                for (int i = 0; i < width; i++) {
                    final int bi = co + i + shift;
                    // bi grows with every step of both loops, so once it passes the raster end
                    // every later index does too, and the method returns.
                    if (bi < pixelSize) {
                        // Rounded magnitude capped at 255 goes to all three channels: 12.6 gives
                        // 0xFF0D0D0D, 300 gives 0xFFFFFFFF.
                        byte y = TypeHelper.toByte(MathHelper.min(MathHelper.round(MathHelper.abs(A.get(ao + i + aWidth).abs())), 255.0));
                        buffer.set(bi, (y & 0xFF) << 16 | (y & 0xFF) << 8 | (y & 0xFF) | ALPHA_MASK);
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
                        int argb = buffer.get(bi);

                        byte r = (byte) ((argb >> 16) & 0xFF);
                        byte g = (byte) ((argb >> 8) & 0xFF);
                        byte b = (byte) (argb & 0xFF);

                        // Color mode keeps the source hue by scaling each channel by the filtered
                        // magnitude over the channel average.
                        byte bw = (byte) (((r & 0xFF) + (g & 0xFF) + (b & 0xFF)) / 3);

                        // A black source pixel gets scale 0 and stays black. For r=100, g=50, b=30
                        // the average is 60; magnitude 90 gives scale 1.5 and channels 150, 75,
                        // 45, each capped at 255.
                        double scale = (bw & 0xFF) == 0 ? 0 : A.get(ao + i + aWidth).abs() / (bw & 0xFF);

                        int red = TypeHelper.toByte(MathHelper.min((r & 0xFF) * scale, 255.0));
                        int green = TypeHelper.toByte(MathHelper.min((g & 0xFF) * scale, 255.0));
                        int blue = TypeHelper.toByte(MathHelper.min((b & 0xFF) * scale, 255.0));
                        buffer.set(bi, ((red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF)) | ALPHA_MASK);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    // Copies the kernel into the first rows of the buffer, using the image width as row stride.
    private ComplexBuffer createBuffer(int cLength) {
        ComplexBuffer result = new ComplexBuffer(getContext(), cLength);

        int aWidth = this.kernel.length;
        int aHeight = this.kernel[0].length;

        int width = this.getBounds().getWidth();

        // Kernel column i, row j lands at j * width + i; a kernel wider than the image would spill
        // into the next row.
        for (int j = 0; j < aHeight; j++) {
            final int co = j * width;

            for (int i = 0; i < aWidth; i++) {
                result.setComplex(co + i, this.kernel[i][j]);
            }
        }

        return result;
    }
}
