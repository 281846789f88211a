/*
 * Filters the bounds in the frequency domain: prepare builds a complex kernel through the
 * subclass, and filter cuts the bounds into horizontal chunks that overlap by the kernel size.
 * Each chunk is loaded from the source, transformed, multiplied by the kernel's transformed
 * values, transformed back and written into the same source operands. The kernel's transformed
 * buffer is cached in tileCache and reused while the padded length stays the same. After the last
 * chunk, filter wraps the pixels as DownscaledImage blocks according to the kind of source it got.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.DeconvolutionFilterOptions;
import com.belvovio.viewer.internal.c.a.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.arraytypes.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DownscaledImage;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.CachedOperands;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.PairOperands;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func1;
import com.belvovio.viewer.internal.c.a.ps.internal.fourier.ColorToComplex;
import com.belvovio.viewer.internal.c.a.ps.internal.fourier.Complex;
import com.belvovio.viewer.internal.c.a.ps.internal.fourier.ComplexBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.fourier.FourierTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.fourier.FourierTransformFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.c.a.ps.internal.lists.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.IGenericArray;

public abstract class MatrixFilter extends BufferedPngFilter {
    /**
     * Alpha bits only; ORed into every written pixel so each result is fully opaque.
     */
    public static final int OPAQUE_BLACK = 0xFF000000;
    /**
     * -1 has all 32 bits set; it is the value given to ColorToComplex.fromRgb for each chunk
     * buffer.
     */
    public static final int ALL_BITS = -1;
    /**
     * Options checked at construction; read for the grayscale choice and marked chunked once a
     * second chunk starts.
     */
    private final DeconvolutionFilterOptions options16;
    private Complex[][] kernelMatrix;
    /**
     * Transformed kernel padded to the current chunk length; reused across chunks and rebuilt when
     * that length changes.
     */
    private ComplexBuffer tileCache;

    protected MatrixFilter(FilterOptions options) {
        super(options);
        this.options16 = (DeconvolutionFilterOptions) TypeHelper.as(options, DeconvolutionFilterOptions.class);
        if (this.options16 == null)
            throw new ArgumentException("Error filter options");
    }

    @Override
    protected void prepare() {
        this.kernelMatrix = this.createKernel();
        super.prepare();
    }

    protected abstract Complex[][] createKernel();

    /**
     * Frees the cached kernel buffer, if one was built, before the base class releases its own
     * resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (tileCache != null) {
            tileCache.dispose();
        }

        super.releaseManagedResources();
    }

    @Override
    protected IGenericArray<DownscaledImage> filter(PairOperands source) {

        // minBlock is at least 128 rows and at least twice the kernel size: a kernel of 5 gives
        // 128, one of 101 gives 202.
        int kSize = this.kernelMatrix[0].length;
        int minBlock = 2 * kSize;
        minBlock = MathUtils.max(minBlock, 128);
        int dsHeight = 0;

        Rectangle2 validZone = this.getBounds();
        int length = validZone.getHeight();
        int blockSize;
        // Tiled contexts use fixed-height chunks; otherwise one chunk covers the whole height plus
        // kSize extra rows.
        if (this.getProcessingContext().isTiled()) {
            blockSize = minBlock;
        } else {
            blockSize = length + kSize;
            blockSize = (blockSize < minBlock) ? minBlock : blockSize;
        }

        int x0 = validZone.getLeft();
        int y = validZone.getTop();
        int width = validZone.getWidth();

        // Each pass writes dsHeight - kSize rows and the next chunk starts just below them, so
        // neighbouring chunks overlap by kSize rows. Example, tiled, height 300, kernel 5: chunks
        // start at rows 0, 123 and 246 with heights 128, 128 and 59.
        for (int y0 = 0; y0 < length; y0 += (dsHeight - kSize)) {
            if (y0 > 0) {
                this.options16.setChunked(true);
            }
            // Near the bottom the chunk shrinks to the remaining rows plus kSize, capped at
            // minBlock.
            if (blockSize > (length - y0 + kSize)) {
                blockSize = length - y0 + kSize;
                blockSize = MathUtils.min(blockSize, minBlock);
            }

            dsHeight = blockSize;

            Rectangle2 bufZone = new Rectangle2(x0, y + y0, width, dsHeight);
            Rectangle2 validZoneChunk = new Rectangle2(x0, y + y0, width, dsHeight - kSize);
            // process one chunk
            this.processBlock(source, bufZone, validZoneChunk);
            this.getProcessingContext().advance();
        }

        IGenericArray<DownscaledImage> data = null;
        // The first matching source kind decides the result: pixel-store blocks are converted
        // through toPixels, while a source backed by an int array is wrapped as one
        // DownscaledImage over the bounds.
        if (source instanceof CachedOperands) {
            data = EnumerableOps.ofType(DownscaledImage.class, this.getPixelStore().getBlocks(true)).select(new Func1<ArrayHandle<Integer>, DownscaledImage>() {

                @Override
                public DownscaledImage execute(ArrayHandle<Integer> arg) {
                    return toPixels(arg);
                }
            });
        } else if (source instanceof IntArrayAccessor) {
            data = Array2.wrap(new DownscaledImage[]{new DownscaledImage(this.getBounds(), (int[]) (int[])source.getData())});
        } else if (source instanceof ArrayBase) {
            data = EnumerableOps.ofType(int.class, this.getPixelStore().getBlocks(true)).select(pixelSelector);
        } else if (TypeHelper.is(source.getData(), int[].class)) {
            data = Array2.wrap(new DownscaledImage[]{new DownscaledImage(validZone, (int[]) (int[])source.getData())});
        }

        // When no case matches, an empty array is returned, so callers never receive null.
        if (data == null) {
            data = Array2.wrap(new DownscaledImage[0]);
        }
        return data;
    }

    // Combines each image spectrum value with the kernel spectrum; zero kernel entries are left unchanged.
    private void multiply(IArray<Complex> image, IArray<Complex> mask) {
        // Each kept image value is divided by the kernel's real part, multiplied by the kernel's
        // product with itself with the noise ratio added to its real part, then scaled by
        // brightness. Example with real values: kernel 0.5, ratio 0.01, image 2, brightness 1
        // gives 2 / 0.5 × (0.25 + 0.01) = 1.04.
        DeconvolutionFilterOptions options = (DeconvolutionFilterOptions) this.options;

        // Three scratch values serve every index; the image entry is copied out before it is
        // rewritten.
        Complex cMask = new Complex();
        Complex cImage = new Complex();
        Complex cMagic = new Complex();
        int length = image.getLength();
        for (int i = 0; i < length; i++) {
            mask.get(i).copyTo(cMask);
            // Only the real part is tested, so the division by it never uses zero.
            if (cMask.getReal() != 0.0) {
                image.get(i).copyTo(cImage);
                Complex.product(cMask, cMask, cMagic);
                image.set(i, cImage.scale(1.0 / cMask.getReal())
                        .multiply(cMagic.setReal(cMagic.getReal() + options.getSnr()))
                        .scale(options.getBrightness()));
            }
        }
    }

    private void processBlock(PairOperands source, Rectangle2 bufZone, Rectangle2 targetZone) {
        // Index of the chunk's first pixel in source: a chunk 123 rows below the bounds top at
        // width 200 starts at 24600.
        int targetOffset = (bufZone.getTop() - this.getBounds().getTop()) * this.getBounds().getWidth();
        // The chunk's pixel count is rounded up to a power of two: 128 rows of 200 pixels, 25600
        // values, give 32768; 59 rows, 11800 values, give 16384.
        int width = BitUtils.nextPowerOfTwo(bufZone.getHeight() * bufZone.getWidth());
        ComplexBuffer buffer = new ComplexBuffer(this.getProcessingContext(), width, ColorToComplex.fromRgb(ALL_BITS));
        try {
            FourierTransform transform = FourierTransformFactory.create(buffer);
            transform.setNormalized(true);
            transform.loadData(source, targetOffset);
            transform.transform(true);
            // The cached kernel fits only one padded length, so a shorter last chunk such as 16384
            // against 32768 forces a rebuild.
            if (tileCache != null && this.tileCache.getLength() != width) {
                this.tileCache.dispose();
                this.tileCache = null;
            }

            if (this.tileCache == null) {
                this.tileCache = this.createBuffer(width);
                FourierTransform cacheTransform = FourierTransformFactory.create(this.tileCache);
                cacheTransform.setNormalized(false);
                cacheTransform.transform(true);
            }

            this.multiply(buffer, this.tileCache);

            transform.transform(false);
            // Only the chunk's valid rows are written into the operands it was loaded from; the
            // next chunk starts below them, so the rows it loads are not yet overwritten.
            this.writeBlock(buffer, source, targetZone, targetOffset);
        } finally {
            // The per-chunk buffer is freed even when a step throws; tileCache lives on until
            // releaseManagedResources.
            buffer.dispose();
        }
    }

    private void writeBlock(IArray<Complex> image, PairOperands target, Rectangle2 validated, int targetOffset) {
        // Results are read shifted by textureHeight rows and textureWith columns, taken from the
        // kernel's inner and outer lengths.
        int textureWith = kernelMatrix.length;
        int textureHeight = kernelMatrix[0].length;
        int blockWidth = validated.getWidth();
        int blockHeight = validated.getHeight();
        int targetLength = target.getLength();
        if (this.options16.isGrayscale()) {
            for (int y = 0; y < blockHeight; y++) {
                int offDst = y * blockWidth;
                int offSrc = (y + textureHeight) * blockWidth;

                for (int x = 0; x < blockWidth; x++) {
                    int dstIdx = offDst + x + targetOffset;
                    // Once the destination index reaches the end of target, the whole write stops,
                    // not just the current row.
                    if (dstIdx >= targetLength) {
                        return;
                    }
                    int srcIdx = offSrc + x + textureWith;

                    // Grayscale: the magnitude of the real part, rounded and capped at 255, fills
                    // all three channels; a value of -37.6 writes 38 in each.
                    byte v = TypeHelper.toByte(MathUtils.min(MathUtils.round(MathUtils.abs(image.get(srcIdx).getReal())), 255.0));
                    target.setItem(dstIdx, Integer.valueOf(OPAQUE_BLACK | 
                        ((v & 0xFF) << 16) |
                        ((v & 0xFF) << 8) |
                        (v & 0xFF)));
                }
            }

        } else {
            for (int y = 0; y < blockHeight; y++) {
                int offDst = y * blockWidth;
                int offSrc = (y + textureHeight) * blockWidth;

                for (int x = 0; x < blockWidth; x++) {
                    int dstIdx = offDst + x + targetOffset;
                    if (dstIdx >= targetLength) {
                        return;
                    }
                    int srcIdx = offSrc + x + textureWith;
                    int argb = target.get(dstIdx);
                    byte r0 = (byte) ((argb >> 16) & 0xFF);
                    byte g0 = (byte) ((argb >> 8) & 0xFF);
                    byte b0 = (byte) (argb & 0xFF);
                    // Colour: the real result is divided by the pixel's channel average and every
                    // channel is scaled by that ratio, capped at 255. Example: pixel 90, 60, 30
                    // averages 60; a result of 90 gives ratio 1.5 and channels 135, 90, 45.
                    byte v0 = (byte) (((r0 & 0xFF) + (g0 & 0xFF) + (b0 & 0xFF)) / 3);
                    double c = image.get(srcIdx).getReal();
                    c = c / (v0 & 0xFF);

                    double r = (r0 & 0xFF) * c;
                    r = MathUtils.min(r, 255.0);
                    double g = (g0 & 0xFF) * c;
                    g = MathUtils.min(g, 255.0);
                    double b = (b0 & 0xFF) * c;
                    b = MathUtils.min(b, 255.0);

                    target.set(
                        dstIdx,
                        OPAQUE_BLACK | 
                            ((TypeHelper.toByte(r) & 0xFF) << 16) |
                            ((TypeHelper.toByte(g) & 0xFF) << 8) |
                            (TypeHelper.toByte(b) & 0xFF));
                }
            }
        }
    }

    private ComplexBuffer createBuffer(int width) {
        // The kernel is laid out with the image's row stride so its entries line up with a chunk's
        // row-major pixels: entry [x][y] goes to y × imageWidth + x, so at width 200 entry [2][1]
        // lands at 202.
        ComplexBuffer buffer = new ComplexBuffer(this.getProcessingContext(), width);

        int superWidth = kernelMatrix.length;
        int superHeight = kernelMatrix[0].length;
        int imageWidth = this.getBounds().getWidth();
        int offDst;
        for (int y = 0; y < superHeight; y++) {
            offDst = y * imageWidth;
            for (int x = 0; x < superWidth; x++) {
                buffer.set((offDst + x), this.kernelMatrix[x][y]);
            }
        }

        return buffer;
    }

}
