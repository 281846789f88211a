/*
 * Resizes packed 32-bit pixels with a separable kernel filter. transform splits the input into
 * channels and pads each one with five mirrored rows above and below. It then resamples each row
 * to the new width into horizontalPass, and each column of that result to the scaled padded height
 * into verticalPass. packPixels crops the padding off and repacks ARGB ints. The pass arrays and
 * weightKernels are instance fields that every transform call replaces.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.common.drawing.errors.ImageSizeException;
import com.belvovio.viewer.internal.core.common.drawing.engine.conversion.FloatPixelWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.common.drawing.engine.imaging.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.common.drawing.engine.reflection2.IGenericFormattable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class KernelResampler implements IntArrayTransform {
    /**
     * getValue is used as the kernel radius and evaluate as the weight at a given distance.
     */
    private Function1 kernelStrategy;
    /**
     * Per-channel horizontal-pass results, sized new width by padded source height.
     */
    private AdaptiveResampler[] horizontalPass;
    /**
     * Per-channel vertical-pass results, sized new width by scaled padded height. packPixels reads
     * entries 0 to 3.
     */
    private AdaptiveResampler[] verticalPass;
    /**
     * The padded alpha, red, green and blue channels, in that order, which are the input of the
     * horizontal pass.
     */
    private AdaptiveResampler[] weightKernels;

    public KernelResampler(Function1 kernelStrategy) {
        this.kernelStrategy = kernelStrategy;
        if (this.kernelStrategy == null) {
            throw new ArgumentNullException2("kernelStrategy");
        }
        verticalPass = new AdaptiveResampler[4];
    }

    @Override
    public int[] transform(int[] colorData, int pixelFormat, int width, int height) {
        PackedImageChannels channels = new PackedImageChannels(colorData, pixelFormat);
        int channelsCount = channels.getChannelCount();
        horizontalPass = new AdaptiveResampler[channelsCount];
        verticalPass = new AdaptiveResampler[channelsCount];
        // The mirrored rows let vertical taps near the top and bottom edges read image data
        // instead of being dropped.
        int indentation = 5;
        int unscaledHeightWithIndentation = channels.getHeight() + 2 * indentation;
        double horizontalScale = (double) width / channels.getWidth();
        double verticalScale = (double) height / channels.getHeight();
        // Example: resizing 100x50 to 200x100 gives scales 2.0 and 2.0, a padded height of 60 and
        // a scaled padded height of ceil(2.0 * 60) = 120. Cropping later removes 10 rows from each
        // end.
        int scaledHeightWithIndentation =
                (int) MathOps.ceiling(
                        verticalScale * unscaledHeightWithIndentation);

        // There are always four entries, so the loops here and packPixels only work when
        // channelsCount is four.
        weightKernels =
                new AdaptiveResampler[]
                        {padImage(channels.getAlphaChannel(), indentation),
                         padImage(channels.getRedChannel(), indentation),
                         padImage(channels.getGreenChannel(), indentation),
                         padImage(channels.getBlueChannel(), indentation)
                        };
        // Prepare resized result containers:
        for (int i = 0; i < channelsCount; i++) {
            // The horizontal pass runs first and keeps the padded source height, because the
            // vertical pass reads horizontalPass column by column.
            horizontalPass[i] = new AdaptiveResampler(width, unscaledHeightWithIndentation);
            verticalPass[i] = new AdaptiveResampler(width, scaledHeightWithIndentation);
        }

        // APPLY FILTER:
        applyContributions(width, unscaledHeightWithIndentation, channelsCount,
                computeContributions(channels.getWidth(), width, horizontalScale), true);
        // Verticals:
        applyContributions(width, scaledHeightWithIndentation, channelsCount,
                computeContributions(unscaledHeightWithIndentation, scaledHeightWithIndentation, verticalScale),
                false);
        return packPixels(width, height);
    }

    /**
     * For each output index, lists the source indices and weights that feed it, along with their
     * weight sum for normalizing.
     */
    private Contributor[] computeContributions(int originalSize, int resizedSize, double scaleFactor) {
        Contributor[] result = (Contributor[]) ArrayUtils2.newArray(ArrayUtils2.newArrayType(TypeHelper.typeOf(
                Contributor.class), resizedSize));
        double scaleRatio = scaleFactor;
        // When shrinking, the radius widens by 1/scale so that each output covers every source
        // pixel it spans. For example, radius 2 at scale 0.5 becomes 4.
        double scaledRadius = scaleRatio < 1.0 ? (kernelStrategy.getValue() / scaleRatio) : (kernelStrategy.getValue());
        for (int i = 0; i < resizedSize; i++) {
            int actualContributions = 0;

            Contributor contribution = result[i];
            contribution.taps = new ItemList<>();
            contribution.totalWeight = 0.0;

            // Maps the output pixel's center back to source coordinates. At scale 0.5 with radius
            // 4, i = 0 gives center 1.0 and taps from -3 to 5.
            double center = ((double) i + 0.5) / scaleRatio;
            int start = (int) MathOps.floor(center - scaledRadius);
            int end = (int) MathOps.ceiling(center + scaledRadius);
            for (int j = start; j <= end; j++) {
                // The weight depends on the distance from center to source pixel j's center. Zero
                // weights and indices outside 0 to originalSize - 1 are skipped, so in the example
                // j = -3 to -1 drop out and totalWeight shrinks.
                double weight = kernelStrategy.evaluate(center - (double) j - 0.5);
                if (weight == 0.0 || j < 0 || (j >= originalSize)) {
                    continue;
                }

                Tap tap = new Tap();
                tap.index = j;
                tap.weight = weight;

                result[i].taps.addItem(tap);

                contribution.totalWeight += weight;
                actualContributions++;
            }
        }

        return result;
    }

    /**
     * Filters one dimension of every channel. Horizontally, v walks output columns and w walks
     * rows of weightKernels. Vertically, v walks output rows and w walks columns of
     * horizontalPass.
     */
    private void applyContributions(int resultWidth, int resultHeight, int channelsCount,
            Contributor[] contribution, boolean isHorizontal) {
        int mainResultDimension = isHorizontal ? resultWidth : resultHeight;
        int secondaryResultDimension = isHorizontal ? resultHeight : resultWidth;
        AdaptiveResampler[] weightKernels = this.weightKernels;
        AdaptiveResampler[] horizontalPass = this.horizontalPass;
        AdaptiveResampler[] verticalPass = this.verticalPass;

        for (int channelIndex = 0; channelIndex < channelsCount; channelIndex++) {
            AdaptiveResampler weightKernel = this.weightKernels[channelIndex];
            AdaptiveResampler horizontalChannel = this.horizontalPass[channelIndex];
            AdaptiveResampler verticalChannel = this.verticalPass[channelIndex];

            for (int w = 0; w < secondaryResultDimension; w++) {
                for (int v = 0; v < mainResultDimension; v++) {
                    double sum = 0.0;
                    int contributionNumber = contribution[v].taps.size();
                    Contributor contributor = contribution[v];
                    for (int i = 0; i < contributionNumber; i++) {
                        // Source samples are masked with 0xff so that they count as 0 to 255
                        // rather than as signed bytes.
                        Tap curContribution = contributor.taps.get_Item(i);
                        double weight = curContribution.weight;
                        if (weight == 0.0) {
                            continue;
                        }

                        if (isHorizontal) {
                            // If we are doing a horizontal pass, originalValues are extracted from the original image and
                            // results are stored in the temp image
                            sum += (this.weightKernels[channelIndex].getValue(
                                    curContribution.index, w) & 0xff) * weight;
                        } else {
                            // If we are doing a vertical pass, originalValues are extracted from temp image and results are
                            // stored in the object
                            sum += (this.horizontalPass[channelIndex].getValue(
                                    w, curContribution.index) & 0xff) * weight;
                        }
                    }

                    // Dividing by totalWeight normalizes edge outputs that have fewer taps. For
                    // example, weights 0.25, 0.5 and 0.25 over samples 100, 200 and 100 give 150.
                    // The clamp absorbs sums that negative kernel lobes push outside 0 to 255.
                    if (isHorizontal) {
                        this.horizontalPass[channelIndex].setValue(v, w,
                                TypeHelper.toByte(
                                        MathOps.min(MathOps.max(sum / contributor.totalWeight, 0.0),
                                                255.0)));
                    } else {
                        this.verticalPass[channelIndex].setValue(w, v,
                                TypeHelper.toByte(
                                        MathOps.min(MathOps.max(sum / contributor.totalWeight, 0.0), 255.0)));
                    }
                }
            }
        }
    }

    /**
     * Crops the four channels to the requested height and packs them so that result[y * width + x]
     * holds alpha, red, green and blue from the high byte down.
     */
    private int[] packPixels(int width, int height) {
        int[] result = new int[width * height];
        // Crop image channels (weights are indented):
        AdaptiveResampler[] croppedChannels =
                {cropImage(verticalPass[0], height), cropImage(verticalPass[1], height),
                 cropImage(verticalPass[2], height), cropImage(verticalPass[3], height)
                };

        // Pack image:
        int index = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                result[index] =
                        ((croppedChannels[1].getValue(
                                x, y) & 0xff) << 16) | // r
                        (((croppedChannels[2].getValue(
                                x, y)) & 0xff) << 8) | // g
                        ((croppedChannels[3].getValue(
                                x, y)) & 0xff) | // b
                        ((croppedChannels[0].getValue(
                                x, y)) & 0xff) << 24; // alpha
                ++index;
            }
        }
        return result;
    }

    /**
     * Copies the source rows starting at row indentation, then fills the extra rows above and
     * below by mirroring.
     */
    private AdaptiveResampler padImage(AdaptiveResampler source, int indentation) {
        int width = source.getWidth();
        int height = source.getHeight();

        AdaptiveResampler paddedImage = new AdaptiveResampler(width, height + 2 * indentation);

        int y = 0;
        // Write main data:
        for (; y < height; ++y) {
            int absoluteY = y + indentation;
            for (int x = 0; x < width; ++x) {
                paddedImage.setValue(x, absoluteY,
                        source.getValue(
                                x, y));
            }
        }
        // termIndex runs 1, 3, 5 and so on. With indentation 5, padded row 4 gets row 5, row 3
        // gets row 6, and so on down to row 0, which gets row 9.
        int termIndex, sourceIndex, offset;

        // Write indents:
        for (y = 0, termIndex = 1, offset = indentation; y < indentation; y++, termIndex += 2) {
            sourceIndex = y + offset;
            int targetIndex = sourceIndex - termIndex;

            // The bottom copy runs from additionalTargetIndex into additionalSourceIndex. With
            // height 50, row 55 gets row 54 and row 56 gets row 53.
            int additionalSourceIndex = y + height + indentation;
            int additionalTargetIndex = additionalSourceIndex - termIndex;

            for (int x = 0; x < width; ++x) {
                paddedImage.setValue(x, targetIndex, paddedImage.getValue(x, sourceIndex));
                paddedImage.setValue(x, additionalSourceIndex,
                        paddedImage
                                .getValue(
                                        x, additionalTargetIndex));
            }
        }
        return paddedImage;
    }

    /**
     * Keeps the middle actualHeight rows, with an odd leftover row removed from the top. For
     * example, 121 rows cut to 100 skip 11 rows above. A shorter source throws ImageSizeException.
     */
    private AdaptiveResampler cropImage(AdaptiveResampler source, int actualHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (height < actualHeight) {
            throw new ImageSizeException(IGenericFormattable.format(
                    "Invalid image height", new Object[0]));
        } else {
            int variableIndent = height - actualHeight;
            int indent = variableIndent % 2 == 0 ? variableIndent / 2 : variableIndent / 2 + 1;
            AdaptiveResampler croppedImage = new AdaptiveResampler(width, actualHeight);
            for (int y = 0; y < actualHeight; ++y) {
                int originalY = y + indent;
                for (int x = 0; x < width; ++x) {
                    croppedImage.setValue(x, y, source.getValue(
                            x, originalY));
                }
            }
            return croppedImage;
        }
    }

    /**
     * One source index and its weight. Equality compares both fields exactly.
     */
    public static class Tap extends TypedBase {
        public int index;
        public double weight;
        private byte[] doubleBytes = new byte[8];

        public void copyInto(Tap $result) {
            $result.index = index;
            $result.weight = weight;
        }

        public Tap copy() {
            Tap $result = new Tap();
            this.copyInto($result);
            return $result;
        }

        private boolean sameAs(Tap obj) {
            return obj.index == index && obj.weight == weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (DelegateUtils.areSame(null, obj)) {
                return false;
            }
            if (DelegateUtils.areSame(this, obj)) {
                return true;
            }
            if (!(obj instanceof Tap)) {
                return false;
            }
            return sameAs((Tap) obj);
        }

        @Override
        public int hashCode() {
            // XORs each byte of weight into index at shifts of 0, 8, 16 or 24 bits. Because the
            // bytes are signed, a negative byte also sets every bit above its shift.
            FloatPixelWriter.INSTANCE.write(weight, doubleBytes, 0);
            int $result = index;
            for (int i = 0; i < doubleBytes.length; i++) {
                $result ^= doubleBytes[i] << ((i & 3) * 8);
            }
            return $result;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object $result) {
            this.copyInto((Tap) $result);
        }
    }

    public static class Contributor extends TypedBase {
        public ItemList<Tap> taps;
        public double totalWeight;
        private byte[] doubleBytes = new byte[8];

        public void copyInto(Contributor $result) {
            // The copy shares the same taps list object, so a tap added through either one is
            // visible through both.
            $result.taps = taps;
            $result.totalWeight = totalWeight;
        }

        public Contributor copy() {
            Contributor $result = new Contributor();
            this.copyInto($result);
            return $result;
        }

        private boolean sameAs(Contributor obj) {
            return DelegateUtils.areEqual(obj.taps, taps) && obj.totalWeight == totalWeight;
        }

        @Override
        public boolean equals(Object obj) {
            if (DelegateUtils.areSame(null, obj)) {
                return false;
            }
            if (DelegateUtils.areSame(this, obj)) {
                return true;
            }
            if (!(obj instanceof Contributor)) {
                return false;
            }
            return sameAs((Contributor) obj);
        }

        @Override
        public int hashCode() {
            FloatPixelWriter.INSTANCE.write(totalWeight, doubleBytes, 0);
            int $result = 0;
            if (taps != null) {
                // XOR makes this part of the hash independent of tap order.
                for (Tap tap : taps) {
                    $result = $result ^ tap.hashCode();
                }
            }
            for (int i = 0; i < doubleBytes.length; i++) {
                $result ^= doubleBytes[i] << ((i & 3) * 8);
            }
            return $result;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object $result) {
            this.copyInto((Contributor) $result);
        }
    }
}
