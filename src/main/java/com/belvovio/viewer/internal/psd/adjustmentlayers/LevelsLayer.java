/*
 * Applies a Levels adjustment in place to packed ARGB pixels, using per-channel settings from a
 * LevelsResource that construction requires. The color mode in the layer header sets how many
 * channels are adjusted and whether the composite level at resource index 0 applies; per-channel
 * levels start at index 1. Each pixel is unpacked and mapped through its channels' own levels,
 * then, in RGB and CMYK, through the composite level, and repacked with its original alpha.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.ps.errors.general.ImageProcessingException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.ChannelLevels;
import com.belvovio.viewer.internal.psd.resources.LevelsResource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.core.imaging.ps.internal.psdwriter.LayerHeader;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.TypeHelper;

public class LevelsLayer extends AdjustmentLayer {
    private LevelsResource levelsResource;
    /**
     * The highest zero-based channel index, set from the color mode by initChannelCount; -1 means
     * no channel is adjusted, and modes not listed there leave it at 0.
     */
    private int channelCount;

    LevelsLayer(LayerHeader layerHeader, ImageResource[] imageResources) {
        super(layerHeader, null, imageResources);

        loadResources(imageResources);
        findResource(imageResources);
        initChannelCount();
    }

    public static LevelsLayer create(LayerHeader layerHeader, ImageResource[] imageResources) {
        return new LevelsLayer(layerHeader, imageResources);
    }

    /// <summary>
    /// Gets Level Data for Master(composite) Channel, or null when the color mode has no composite channel
    /// </summary>
    public final ChannelLevels getMasterLevel() {
        return usesCompositeLevels() ? levelsResource.getChannel(0) : null;
    }

    /// <summary>
    /// Gets Level Data for Specified Channel
    /// </summary>
    /// <exception cref="ArgumentOutOfRangeException">Cannot obtain  Level Data for specified(under <paramref name="index"/>) Channel</exception>
    public final ChannelLevels getLevel(int index) {
        checkChannelIndex(index);
        // Resource entry 0 holds the composite level, so channel index i reads entry i + 1. Only
        // indices above channelCount are rejected, and only for the color modes that
        // checkChannelIndex lists.
        return levelsResource.getChannel(index + 1);
    }

    @MarkerAnnotation
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 prevSize, Point2 curSize) {
        // Both arrays get channelCount + 1 entries; in bitmap, indexed and multichannel modes that
        // is zero, so the channel loops do nothing.
        byte[] readColors = new byte[channelCount + 1];
        ChannelLevels[] channels = new ChannelLevels[channelCount + 1];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = getLevel(i);
        }

        ChannelLevels master = getMasterLevel();

        boolean usingMaster = usesCompositeLevels();

        for (int i = 0; i < pixels.length; i++) {
            // writePixel receives the packed pixel and the holder, and the array in the holder is
            // read back before the channel loops.
            byte[][] readColorsRef = new byte[][]{readColors};
            writePixel(pixels[i], readColorsRef);
            readColors = readColorsRef[0];

            for (int j = 0; j <= channelCount; j++) {
                readColors[j] = applyLevel(readColors[j], channels[j]);
            }

            // The composite level runs after the per-channel levels, only in RGB and CMYK, on
            // every adjusted channel.
            if (usingMaster) {
                for (int j = 0; j <= channelCount; j++) {
                    readColors[j] = applyLevel(readColors[j], master);
                }
            }

            // The original alpha from the top byte goes back to readPixel with the adjusted
            // channels.
            pixels[i] = readPixel(readColors, (byte) ((pixels[i] >> 24) & 0xFF));
        }

        return new Pair<>(pixels, bounds);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private byte applyLevel(byte channelIndex, ChannelLevels level) {
        // The byte passed as channelIndex is read as an unsigned 0..255 sample. Adding
        // Double.MIN_VALUE keeps the divisor nonzero when ceiling equals floor. Example: 128 with
        // input range 0..255, gamma 1 and output 0..255 gives 128.
        double val = MathUtils.pow(MathUtils.min(255.0,
            MathUtils.max(0.0, ((channelIndex & 0xFF) - level.getInputFloor()) / (level.getInputCeiling() - level.getInputFloor() + Double.MIN_VALUE))),
            1.0f / level.getGamma()) * (level.getOutputCeiling() - level.getOutputFloor()) + level.getOutputFloor();
        // The result is clamped to the output range. Example: 255 with input range 0..200, gamma 1
        // and output 0..255 gives a ratio of 1.275 and 325.125, clamped to 255.
        return TypeHelper.toByte(MathUtils.min(level.getOutputCeiling(), MathUtils.max(level.getOutputFloor(), val)));
    }

    private boolean usesCompositeLevels() {
        // True only for color modes 3 (RGB) and 4 (CMYK).
        return !(getHeader().getColorMode() != 4 && getHeader().getColorMode() != 3);
    }

    private void checkChannelIndex(int index) {
        // Indices up to channelCount pass, and negative ones are not checked here; above it the
        // listed modes throw, and any other mode returns.
        if (index <= channelCount) {
            return;
        }

        switch (getHeader().getColorMode()) {
            // bitmap, indexed and multichannel
            case 0:
            case 2:
            case 7:
                throw new ImageProcessingException("Levels Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes");
            case 1:
                throw new ArgumentOutOfRangeException("For Grayscale Color mode available only 1 channel: Gray");
            case 3:
                throw new ArgumentOutOfRangeException("For RGB Color mode available only 4 channels: RGB, R, G and B");
            case 4:
                throw new ArgumentOutOfRangeException("For CMYK Color mode available only 5 channels: CMYK, C, M, Y and K");
            case 8:
                throw new ArgumentOutOfRangeException("For Duotone Color mode available only 1 channel: Monotone");
            case 9:
                throw new ArgumentOutOfRangeException("For LAB Color mode available only 3 channels: Lightness, A and B");
        }
    }

    private void initChannelCount() {
        // Entries in applyAdjustment come to one for grayscale and duotone, three for Lab, four
        // for RGB and five for CMYK.
        switch (getHeader().getColorMode()) {
            // bitmap, indexed and multichannel
            case 0:
            case 2:
            case 7:
                channelCount = -1;
                break;
            // grayscale and duotone
            case 1:
            case 8:
                channelCount = 0;
                break;
            // rgb
            case 3:
                channelCount = 3;
                break;
            // cmyk
            case 4:
                channelCount = 4;
                break;
            // lab
            case 9:
                channelCount = 2;
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void findResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            if (TypeHelper.isInstanceOf(resource, LevelsResource.class)) {
                levelsResource = (LevelsResource) resource;
            }
        }

        // Disposes the partly built layer before throwing; when several LevelsResource entries
        // exist, the last one found is kept.
        if (levelsResource == null) {
            dispose();
            throw new ImageProcessingException("Can not create Levels Adjustment Layer without LevlResource");
        }
    }
}
