/*
 * Composites 32-bit ARGB pixel buffers that each cover a Rectangle2 area, stored row-major with
 * the row width taken from that rectangle, so a pixel's index is (x - left) + (y - top) * width.
 * Layer compositing goes through blendArea, which gets a blend mode from BlendModeRegistry and
 * scales source alpha by opacity. Layer masks go through renderLayer, renderPixels and applyLayer,
 * which choose a BlendOperation from the mask's blending mode and feed it one mask byte per pixel.
 * Helpers copy, cut and fill rectangular regions, and alpha-only masks can be taken from a
 * PsdLayer as byte arrays.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.delegates.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.delegates.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.delegates.TypedBase;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BigNumber;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncRunner;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncWorker;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.BlendModeRegistry;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.blendmodes.BasicAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Holds static helpers only; besides the constant below it keeps no state between calls.
 */
public class PixelBlender {

    /**
     * Element size handed to cutGenericArea for int arrays, so cutPixels scales row offsets and
     * lengths the way blockCopy expects them.
     */
    private final static int INT_BYTE_SIZE = TypeHelper.sizeOf(9);

    /**
     * Blends sourceArray onto destArray in place, over the overlap of the two areas only; pixels
     * outside the overlap are left as they are. Each overlap pixel is visited once, x in the outer
     * loop and y in the inner one.
     */
    public static void blendArea(int[] destArray, Rectangle2 destArea, int[] sourceArray, Rectangle2 sourceArea, long blendModeId, byte opacity) {
        Rectangle2 blendArea = Rectangle2.intersect(destArea, sourceArea);

        BasicAllocator blendMode = BlendModeRegistry.getBlendMode(blendModeId);

        for (int x = blendArea.getLeft(); x < blendArea.getRight(); x++) {
            for (int y = blendArea.getTop(); y < blendArea.getBottom(); y++) {
                // Each index is relative to its own buffer's origin: with destArea at (0,0) and
                // width 100, point (12,7) gives destIndex 12 + 7 * 100 = 712, and with sourceArea
                // at (10,5) it gives sourceIndex 2 + 2 * sourceWidth.
                int destIndex = (x - destArea.getLeft()) + (y - destArea.getTop()) * destArea.getWidth();
                int sourceIndex = (x - sourceArea.getLeft()) + (y - sourceArea.getTop()) * sourceArea.getWidth();

                // An exactly zero destination skips the blend mode and takes the source color
                // directly, with its alpha scaled by opacity; opacity 128 and source alpha 255
                // give 128 * 255 / 255.0 = 128.
                if (destArray[destIndex] == 0) {
                    byte sourceEffectiveAlpha = TypeHelper.toByte((opacity & 0xFF) * ((sourceArray[sourceIndex] >> 24) & 0xFF) / 255.0);
                    if ((sourceEffectiveAlpha & 0xFF) == 0) {
                        // When the scaled alpha is zero the pixel is set to plain 0, not to the
                        // source RGB under zero alpha.
                        destArray[destIndex] = 0;
                    } else {
                        destArray[destIndex] = ((sourceEffectiveAlpha & 0xFF) << 24)
                                | (((sourceArray[sourceIndex] >> 16) & 0xFF) & 0xFF) << 16
                                | (((sourceArray[sourceIndex] >> 8) & 0xFF) & 0xFF) << 8
                                | ((byte) sourceArray[sourceIndex] & 0xFF);
                    }
                } else {
                    // Non-zero destinations go through the registry's blend mode, which gets the
                    // same opacity-scaled source alpha as its third argument.
                    byte alpha = TypeHelper.toByte((opacity & 0xFF) * ((sourceArray[sourceIndex] >> 24) & 0xFF) / 255.0);
                    destArray[destIndex] = blendMode.blend(destArray[destIndex], sourceArray[sourceIndex], alpha);
                }
            }
        }
    }

    /**
     * Writes sourceArray over destArray with alpha scaled by opacity, replacing destination pixels
     * instead of blending them. It walks the whole sourceArea rather than an overlap, so destArea
     * must contain sourceArea or the indices fall outside destArray.
     */
    public static void drawWithOpacity(int[] destArray, Rectangle2 destArea, int[] sourceArray, Rectangle2 sourceArea, byte opacity) {
        for (int x = sourceArea.getLeft(); x < sourceArea.getRight(); x++) {
            for (int y = sourceArea.getTop(); y < sourceArea.getBottom(); y++) {
                int destIndex = (x - destArea.getLeft()) + (y - destArea.getTop()) * destArea.getWidth();
                int sourceIndex = (x - sourceArea.getLeft()) + (y - sourceArea.getTop()) * sourceArea.getWidth();

                int sourceColor = sourceArray[sourceIndex];
                byte sourceAlpha = (byte) ((sourceColor >> 24) & 0xFF);
                // Source pixels with zero alpha are skipped, so the destination keeps its value
                // there.
                if ((sourceAlpha & 0xFF) != 0) {
                    sourceAlpha = TypeHelper.toByte((opacity & 0xFF) * (sourceAlpha & 0xFF) / 255.0);

                    destArray[destIndex] = (sourceAlpha & 0xFF) << 24 | (((sourceColor >> 16) & 0xFF) & 0xFF) << 16
                            | (((sourceColor >> 8) & 0xFF) & 0xFF) << 8
                            | ((byte) sourceColor & 0xFF);
                }
            }
        }
    }

    /**
     * Single-pixel form of the rule in blendArea, taking the blend mode object directly instead of
     * an id.
     */
    public static int blendPixel(BasicAllocator blendMode, int dest, int source, byte opacity) {
        if (dest == 0) {
            byte sourceEffectiveAlpha = TypeHelper.toByte((opacity & 0xFF) * ((source >> 24) & 0xFF) / 255.0);
            if ((sourceEffectiveAlpha & 0xFF) == 0) {
                dest = 0;
            } else {
                byte r = 0;
                byte g = 0;
                byte b = 0;

                // One-element arrays serve as out parameters for unpackRgb, which writes the red,
                // green and blue bytes into them.
                byte[] rr = new byte[]{0};
                byte[] rg = new byte[]{0};
                byte[] rb = new byte[]{0};
                ColorConverter2.unpackRgb(source, rr, rg, rb);

                r = rr[0];
                g = rg[0];
                b = rb[0];

                dest = ColorConverter2.packArgb(r, g, b, sourceEffectiveAlpha);
            }
        } else {
            byte alpha = TypeHelper.toByte((opacity & 0xFF) * ((source >> 24) & 0xFF) / 255.0);
            dest = blendMode.blend(dest, source, alpha);
        }

        return dest;
    }

    /**
     * Copies the overlap of the two areas with one System.arraycopy per row, each row as wide as
     * the overlap. Example: sourceArea at (10,10) sized 100x50 inside destArea at (0,0) with width
     * 200 gives srcStartPos 0 and destStartPos 10 + 10 * 200 = 2010; each row then advances the
     * source by 100 and the destination by 200.
     */
    public static void copyRegion(int[] destArray, Rectangle2 destArea, int[] sourceArray, Rectangle2 sourceArea) {
        Rectangle2 intersect = Rectangle2.intersect(destArea, sourceArea);

        int srcStartPos = sourceArea.getWidth();
        srcStartPos = (intersect.getLeft() - sourceArea.getLeft()) + (intersect.getTop() - sourceArea.getTop()) * srcStartPos;

        int destStartPos = destArea.getWidth();
        destStartPos = (intersect.getLeft() - destArea.getLeft()) + (intersect.getTop() - destArea.getTop()) * destStartPos;

        int rows = intersect.getHeight();
        int columns = intersect.getWidth();
        int destOffset = destArea.getWidth();
        int sourceOffset = sourceArea.getWidth();

        for (int row = 0; row < rows; row++) {
            System.arraycopy(sourceArray, srcStartPos + row * sourceOffset, destArray, destStartPos + row * destOffset, columns);
        }
    }

    /**
     * Builds a new buffer over the union of both areas, copies both inputs into it with
     * copyRegion, then runs blendArea over the overlap using the pixels cut from destArray for
     * that overlap. Union pixels that neither copy covers stay 0. The buffer is returned together
     * with its area.
     */
    public static Pair<int[], Rectangle2> blendLayer(Rectangle2 destArea, int[] sourceArray, Rectangle2 sourceArea, int[] destArray, long blendModeId, byte opacity) {
        Rectangle2 resultArea = Rectangle2.union(destArea, sourceArea);
        int[] resultArray = new int[resultArea.getWidth() * resultArea.getHeight()];
        copyRegion(resultArray, resultArea, destArray, sourceArea);
        copyRegion(resultArray, resultArea, sourceArray, destArea);

        Rectangle2 blendArea = Rectangle2.intersect(destArea, sourceArea);

        blendArea(resultArray, resultArea, cutPixels(destArray, sourceArea, blendArea), blendArea, blendModeId, opacity);

        return new Pair(resultArray, resultArea);
    }

    /**
     * destArea must lie fully inside sourceArea; each of its rows is copied from the matching
     * source row, so destArray needs at least destArea width times height elements.
     */
    public static void extractArea(int[] sourceArray, Rectangle2 sourceArea, int[] destArray, Rectangle2 destArea) {
        if (destArea.getLeft() >= sourceArea.getLeft() && destArea.getTop() >= sourceArea.getTop()
                && destArea.getRight() <= sourceArea.getRight() && destArea.getBottom() <= sourceArea.getBottom()) {
            for (int row = 0; row < destArea.getHeight(); row++) {
                System.arraycopy(sourceArray, (destArea.getLeft() - sourceArea.getLeft()
                        + (row + destArea.getTop() - sourceArea.getTop()) * sourceArea.getWidth()), destArray, row * destArea.getWidth(), destArea.getWidth());
            }
        } else {
            throw new ArgumentException("Destination area must be in bounds of SourceArea");
        }
    }

    /**
     * Boxes the ints so the generic cutter can handle them, then unboxes the cut result; cutMask
     * does the same for byte masks with an element size of 1.
     */
    public static int[] cutPixels(int[] sourceArray, Rectangle2 sourceArea, Rectangle2 cutArea) {
        return ItemCollection3.unboxInts(cutGenericArea(Integer.class,
                ItemCollection3.boxInts(sourceArray),
                sourceArea,
                cutArea,
                INT_BYTE_SIZE));
    }

    public static byte[] cutMask(byte[] sourceArray, Rectangle2 sourceArea, Rectangle2 cutArea) {
        return ItemCollection3.unboxBytes(cutGenericArea(Byte.class,
                ItemCollection3.boxBytes(sourceArray),
                sourceArea,
                cutArea,
                1));
    }

    /**
     * Returns a new array holding just cutArea, copied one row at a time; cutArea must lie inside
     * sourceArea or ArgumentException is thrown. Start offsets and row lengths are multiplied by
     * typeSize, so blockCopy gets them in the same scaled units for both arrays.
     */
    private static <T> T[] cutGenericArea(Class<T> typeClass, T[] sourceArray, Rectangle2 sourceArea, Rectangle2 cutArea, int typeSize) {
        T[] destArray = (T[]) TypeHelper.createArray(typeClass, new int[]{cutArea.getWidth() * cutArea.getHeight()});

        if (cutArea.getLeft() >= sourceArea.getLeft() && cutArea.getTop() >= sourceArea.getTop()
                && cutArea.getRight() <= sourceArea.getRight() && cutArea.getBottom() <= sourceArea.getBottom()) {
            for (int row = 0; row < cutArea.getHeight(); row++) {
                BigNumber.blockCopy(sourceArray, typeSize * (cutArea.getLeft() - sourceArea.getLeft()
                        + (row + cutArea.getTop() - sourceArea.getTop()) * sourceArea.getWidth()), destArray, row * cutArea.getWidth() * typeSize, cutArea.getWidth() * typeSize);
            }

            return destArray;
        } else {
            throw new ArgumentException("CutArea must be in bounds of SourceArea");
        }
    }

    public static int[] createFilled(int size, int color) {
        int[] result = new int[size];
        fill(result, color);

        return result;
    }

    /**
     * Fills the array by building one block of BLOCK_SIZE copies of color, copying that block with
     * System.arraycopy, and then setting the leftover tail one element at a time. Example: length
     * 20000 gives 2 blocks covering 16192 elements and a tail of 3808; arrays shorter than one
     * block use only the tail loop.
     */
    public static void fill(int[] array, int color) {
        final int BLOCK_SIZE = 8096;
        int BLOCKS_COUNT = array.length / BLOCK_SIZE;
        int fillWithPattern = BLOCKS_COUNT * BLOCK_SIZE;
        if (BLOCKS_COUNT > 0) {
            int[] pattern = new int[BLOCK_SIZE];
            for (int i = 0; i < BLOCK_SIZE; i++) {
                pattern[i] = color;
            }

            for (int i = 0; i < BLOCKS_COUNT; i++) {
                System.arraycopy(pattern, 0, array, i * BLOCK_SIZE, BLOCK_SIZE);
            }
        }

        int remainder = array.length - fillWithPattern;
        // The bound remainder + fillWithPattern equals array.length, so the loop covers exactly
        // the elements after the last full block.
        for (int i = fillWithPattern; i < remainder + fillWithPattern; i++) {
            array[i] = color;
        }
    }

    /**
     * Returns pixels itself when the layer has no mask; otherwise it returns a new array built by
     * blendWithOperation from sourcePixels, the mask data and the mask's default value.
     */
    public static int[] renderLayer(int[] sourcePixels, Rectangle2 bounds, PsdLayer psdLayer, int[] pixels) {
        int[] result;

        final ResourceBlock2 layerMask = psdLayer.getLayerMask();
        if (layerMask != null) {
            // The mask bounds are shifted by the layer's left and top, which puts them in the same
            // layer-relative coordinates as the pixel buffers.
            final Rectangle2 layerMaskBounds = new Rectangle2(
                    layerMask.getMaskBounds().getLeft() - psdLayer.getLeft(),
                    layerMask.getMaskBounds().getTop() - psdLayer.getTop(),
                    layerMask.getMaskBounds().getWidth(),
                    layerMask.getMaskBounds().getHeight()
            );

            // Mask blending mode 8 replaces alpha with the mask byte, and any other mode
            // multiplies the existing alpha by it.
            BlendOperation blendOperation = createBlendOperation(layerMask.getBlendingMode());

            result = blendWithOperation(
                    sourcePixels,
                    bounds,
                    pixels,
                    layerMask.getMaskData(),
                    layerMaskBounds,
                    layerMask.getDefaultValue(),
                    blendOperation
            );
        } else {
            result = pixels;
        }

        return result;
    }

    /**
     * Same masked path as renderLayer, but it always sets each pixel's alpha to the mask byte,
     * whatever the mask's blending mode.
     */
    public static int[] blendWithMask(int[] dest, Rectangle2 destBounds, int[] source, byte[] mask, Rectangle2 maskBounds, byte defaultValue) {
        return blendWithOperation(dest, destBounds, source, mask, maskBounds, defaultValue, new BlendOperation() {

            @Override
            public String getDelegateId() {
                return "Aspose.PSD.FileFormats.Psd.Common.RenderingUtils.SetAlphaToPixel(int,byte)";
            }

            @Override
            public int blend(int pixel, byte alpha) {
                return PixelBlender.setAlphaToPixel(pixel, alpha);
            }
        });
    }

    /**
     * Renders the part of the layer inside sourceBounds into a new buffer sized to sourceBounds;
     * pixels outside the layer stay 0. Any RuntimeException is logged through Logger2 and rethrown
     * unchanged.
     */
    public static int[] renderPixels(Rectangle2 sourceBounds, PsdLayer layer) {
        try {
            int[] result = new int[sourceBounds.getWidth() * sourceBounds.getHeight()];
            Rectangle2 layerRect = layer.getBoundsRect();

            Rectangle2 rectInLayer = Rectangle2.intersect(sourceBounds, layerRect);
            // The overlap is also expressed in layer-local coordinates because loadArgb32Pixels
            // takes a rectangle relative to the layer, while copyRegion is given the overlap in
            // the coordinates of sourceBounds.
            Rectangle2 inLayerSelection = new Rectangle2(rectInLayer.getLeft() - layerRect.getLeft(),
                    rectInLayer.getTop() - layerRect.getTop(),
                    rectInLayer.getWidth(),
                    rectInLayer.getHeight());

            // When the overlap is empty, loading and masking are skipped and the all-zero buffer
            // is returned.
            if (inLayerSelection.isValid()) {
                int[] layerPixels = layer.loadArgb32Pixels(inLayerSelection);
                copyRegion(result, sourceBounds, layerPixels, rectInLayer);
                applyLayer(sourceBounds, layer.getLayerMask(), result, layer.getHeader().getBitsPerChannel());
            }

            return result;
        } catch (RuntimeException e) {
            Logger2.log(e);
            throw e;
        }
    }

    /**
     * Applies the layer mask to sourcePixels in place; nothing changes when the mask is null or
     * has no data.
     */
    public static void applyLayer(Rectangle2 sourceBounds, ResourceBlock2 layerMask, int[] sourcePixels, int bitsPerChannel) {
        if (layerMask != null && layerMask.getMaskData() != null && layerMask.getMaskData().length > 0) {
            Rectangle2 maskRectangle = layerMask.getMaskBounds();
            BlendOperation blendOperation = createBlendOperation(layerMask.getBlendingMode());
            byte[] maskData = layerMask.getMaskData();

            int bytesPerSample = PsdStreamHelper.getBytesPerSample(bitsPerChannel);
            // For depths with more than one byte per sample, the mask is first passed through
            // ColorConverter2.readPixels, and blendMask indexes that result one byte per pixel.
            if (bytesPerSample > 1) {
                maskData = ColorConverter2.readPixels(maskData, bitsPerChannel);
            }

            blendMask(sourcePixels, sourceBounds, maskData, maskRectangle, layerMask.getDefaultValue(), blendOperation);
        }
    }

    /**
     * Applies the mask to sourcePixels in place, using maskOpacity as the mask value wherever
     * maskRect does not reach.
     */
    public static void blendMask(int[] sourcePixels, Rectangle2 rectangle, byte[] mask, Rectangle2 maskRect, byte maskOpacity, BlendOperation blendOperation) {
        if ((maskOpacity & 0xFF) != 0 && (maskOpacity & 0xFF) != 255) {
            // Intermediate default: every point of the union is visited, points outside the mask
            // use maskOpacity, and only points inside rectangle whose index is in range are
            // written.
            Rectangle2 unionRect = Rectangle2.union(rectangle, maskRect);
            for (int x = unionRect.getLeft(); x < unionRect.getRight(); x++) {
                for (int y = unionRect.getTop(); y < unionRect.getBottom(); y++) {
                    int sourceIndex = (x - rectangle.getLeft()) + (y - rectangle.getTop()) * rectangle.getWidth();
                    int maskIndex = (x - maskRect.getLeft()) + (y - maskRect.getTop()) * maskRect.getWidth();

                    byte maskPixel = maskOpacity;
                    if (x >= maskRect.getLeft() && x < maskRect.getRight()
                            && maskIndex >= 0 && maskIndex < mask.length) {
                        maskPixel = mask[maskIndex];
                    }

                    if (x >= rectangle.getLeft() && x < rectangle.getRight()
                            && sourceIndex >= 0 && sourceIndex < sourcePixels.length) {
                        sourcePixels[sourceIndex] = blendOperation.blend(sourcePixels[sourceIndex], maskPixel);
                    }
                }
            }

        }

        // Default 0 or 255: pixels outside the mask come from filteredMask, which starts all zero
        // for 0 and as a copy of the source for 255. Only the overlap of mask and rectangle is
        // blended, and then the whole buffer is copied back over sourcePixels.
        if ((maskOpacity & 0xFF) == 0 || (maskOpacity & 0xFF) == 255) {
            int[] filteredMask = new int[sourcePixels.length];
            if ((maskOpacity & 0xFF) == 255) {
                System.arraycopy(sourcePixels, 0, filteredMask, 0, sourcePixels.length);
            }

            final Rectangle2 intersectedRect = Rectangle2.intersect(maskRect, rectangle);
            for (int x = intersectedRect.getLeft(); x < intersectedRect.getRight(); x++) {
                for (int y = intersectedRect.getTop(); y < intersectedRect.getBottom(); y++) {
                    final int sourceIndex = (x - rectangle.getLeft()) + (y - rectangle.getTop()) * rectangle.getWidth();
                    final int maskIndex = (x - maskRect.getLeft()) + (y - maskRect.getTop()) * maskRect.getWidth();

                    filteredMask[sourceIndex] = blendOperation.blend(sourcePixels[sourceIndex], mask[maskIndex]);
                }
            }

            System.arraycopy(filteredMask, 0, sourcePixels, 0, sourcePixels.length);
        }
    }

    /**
     * Multiplies each pixel's alpha by the mask byte at the same index; arrays of different
     * lengths are rejected before any pixel changes.
     */
    public static void applyMask(int[] pixels, byte[] mask) {
        if (pixels.length != mask.length) {
            throw new ArgumentException("Pixels and mask array must have the same length");
        }

        for (int index = 0; index < pixels.length; index++) {
            pixels[index] = applyMaskToPixel(pixels[index], mask[index]);
        }
    }

    /**
     * Keeps RGB and scales alpha by maskValue / 255 with integer division; mask 128 and alpha 200
     * give 128 * 200 / 255 = 100, mask 255 keeps the alpha and mask 0 clears it.
     */
    public static int applyMaskToPixel(int value, byte maskValue) {
        byte r = (byte) ((value >> 16) & 0xFF);
        byte g = (byte) ((value >> 8) & 0xFF);
        byte b = (byte) (value & 0xFF);
        byte a = (byte) ((maskValue & 0xFF) * ((value >> 24) & 0xFF) / 0xFF);

        return ColorConverter2.packArgb(r, g, b, a);
    }

    /**
     * Keeps RGB and replaces alpha with maskValue outright, ignoring the pixel's own alpha.
     */
    public static int setAlphaToPixel(int value, byte maskValue) {
        byte r = (byte) ((value >> 16) & 0xFF);
        byte g = (byte) ((value >> 8) & 0xFF);
        byte b = (byte) (value & 0xFF);

        return ColorConverter2.packArgb(r, g, b, maskValue);
    }

    /**
     * Builds an alpha-only mask sized to rectangle from the layer's pixels; the returned Pair
     * holds that mask and the caller's rectangle, not the layer-relative one.
     */
    public static Pair<byte[], Rectangle2> extractAlpha(PsdLayer layer, Rectangle2 rectangle) {
        final Rectangle2 rectangle2 = new Rectangle2(
                rectangle.getLeft() - layer.getLeft(),
                rectangle.getTop() - layer.getTop(),
                rectangle.getWidth(),
                rectangle.getHeight()
        );

        // If the layer-relative rectangle misses the layer bounds, result stays all zero.
        Rectangle2 croppedRectangle = Rectangle2.intersect(rectangle2, layer.getBounds());

        byte[] result = new byte[rectangle.getHeight() * rectangle.getWidth()];

        if (croppedRectangle.isValid()) {
            // Pixels are loaded for the whole layer-relative rectangle rather than just the
            // cropped overlap, and the top byte (alpha) of each is copied in order.
            int[] loadedPixels = layer.loadArgb32Pixels(rectangle2);

            for (int index = 0; index < loadedPixels.length; index++) {
                result[index] = (byte) ((loadedPixels[index] >> 24) & 0xFF);
            }
        }

        return new Pair(result, rectangle);
    }

    /**
     * Uses the layer mask's own data and bounds when there is one and falls back to extractAlpha
     * otherwise, so the returned rectangle is the mask bounds in one case and the requested
     * rectangle in the other.
     */
    public static Pair<byte[], Rectangle2> getAlphaMask(PsdLayer layer, Rectangle2 rectangle) {
        byte[] mask;
        Rectangle2 maskRect;
        if (layer.getLayerMask() != null) {
            maskRect = layer.getLayerMask().getMaskBounds();
            mask = layer.getLayerMask().getMaskData();
        } else {
            return extractAlpha(layer, rectangle);
        }

        return new Pair<byte[], Rectangle2>(mask, maskRect);
    }

    /**
     * Per-pixel operation that combines an ARGB pixel with one mask byte; subclasses supply blend
     * and an identifier through getDelegateId.
     */
    abstract static class BlendOperation extends TypedBase {

        public abstract int blend(int pixel, byte alpha);

        /**
         * Runs blend on a worker through AsyncRunner and stores its value with pushResult, so a
         * later blendResult call with the returned AsyncResult can read it.
         */
        public final AsyncResult blendAsync(int pixel, byte alpha, AsyncCallback controlCallback, Object state) {
            return AsyncRunner.begin(new AsyncWorker(this, controlCallback, state) {
                @Override
                public void execute() {
                    BlendOperation.this.pushResult(BlendOperation.this.blend(pixel, alpha));
                }
            });
        }

        /**
         * Expects the AsyncResult returned by blendAsync; it completes the call through
         * AsyncRunner.end, then reads the stored value with peekResult and casts it to int.
         */
        public final int blendResult(AsyncResult asyncResult) {
            AsyncRunner.end(this, asyncResult);

            return TypeHelper.cast(peekResult(), int.class);
        }
    }

    /**
     * Returns a new operation on each call, never null: mode 8 maps to setAlphaToPixel and every
     * other mode to applyMaskToPixel.
     */
    private static BlendOperation createBlendOperation(byte blendingMode) {
        BlendOperation blendOperation = null;

        if (blendingMode == 8) {
            blendOperation = new BlendOperation() {
                @Override
                public String getDelegateId() {
                    return "Aspose.PSD.FileFormats.Psd.Common.RenderingUtils.SetAlphaToPixel(int,byte)";
                }

                @Override
                public int blend(int pixel, byte alpha) {
                    return PixelBlender.setAlphaToPixel(pixel, alpha);
                }
            };
        } else {
            blendOperation = new BlendOperation() {
                @Override
                public String getDelegateId() {
                    return "Aspose.PSD.FileFormats.Psd.Common.RenderingUtils.ApplyMaskToPixel(int,byte)";
                }

                @Override
                public int blend(int pixel, byte alpha) {
                    return PixelBlender.applyMaskToPixel(pixel, alpha);
                }
            };

        }

        return blendOperation;
    }

    /**
     * Produces a new array for the pixels in sourcePixelBounds, with opacity acting as the mask
     * value outside maskBounds. The starting content is all zero when opacity is 0 and
     * ArrayUtils2.copyIntsDup(pixels) otherwise.
     */
    private static int[] blendWithOperation(int[] sourcePixels, Rectangle2 sourcePixelBounds, int[] pixels, byte[] mask, Rectangle2 maskBounds, byte opacity, BlendOperation blendOperation) {
        int[] result;

        if ((opacity & 0xFF) == 0) {
            result = new int[pixels.length];
        } else {
            result = ArrayUtils2.copyIntsDup(pixels);
        }

        // An empty mask returns the starting buffer as it is, without calling blendOperation.
        if (maskBounds.isEmpty()) {
            return result;
        }

        // Pixels inside this overlap take their mask byte from mask, indexed relative to
        // maskBounds.
        final Rectangle2 layerInLayerMask = Rectangle2.intersect(maskBounds, sourcePixelBounds);
        for (int x = sourcePixelBounds.getLeft(); x < sourcePixelBounds.getRight(); x++) {
            for (int y = sourcePixelBounds.getTop(); y < sourcePixelBounds.getBottom(); y++) {
                final int sourceIndex = (x - sourcePixelBounds.getLeft()) + (y - sourcePixelBounds.getTop()) * sourcePixelBounds.getWidth();

                byte maskValue;
                if (x >= layerInLayerMask.getLeft() && x < layerInLayerMask.getRight() && y >= layerInLayerMask.getTop() && y < layerInLayerMask.getBottom()) {
                    final int maskIndex = (x - maskBounds.getLeft()) + (y - maskBounds.getTop()) * maskBounds.getWidth();
                    maskValue = mask[maskIndex];
                } else {
                    // Outside the mask, default 0 sets the pixel to 0, default 255 keeps the
                    // starting value, and any other default serves as a uniform mask byte.
                    if ((opacity & 0xFF) == 0) {
                        result[sourceIndex] = 0;
                        continue;
                    } else if ((opacity & 0xFF) == 255) {
                        continue;
                    } else {
                        maskValue = opacity;
                    }
                }

                // The operation reads from sourcePixels, not pixels, so sourcePixels must cover
                // sourcePixelBounds row by row.
                result[sourceIndex] = blendOperation.blend(sourcePixels[sourceIndex], maskValue);
            }
        }

        return result;
    }
}
