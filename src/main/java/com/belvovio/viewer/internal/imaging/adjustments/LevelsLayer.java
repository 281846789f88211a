package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.layereffects.LevelChannel;
import com.belvovio.viewer.internal.core.engine.imaging.internal.layereffects.LevelsResource;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.core.engine.imaging.internal.psd.IPsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Applies per-channel input/output levels with gamma to every pixel, then the master level when
 * the color mode has one.
 */
public class LevelsLayer extends PixelConverter {
    private LevelsResource resource;
    /**
     * Highest channel index, set from the color mode by getExtraInfo, where -1 means no channels.
     * For color modes not listed there it keeps the field default 0.
     */
    private int maxChannelIndex;

    LevelsLayer(IPsdHeader header, PsdBlock[] list) {
        super(header, null, list);
        setResources(list);
        resolveResource(list);

        // Reads the color mode from the header passed to super.
        this.getExtraInfo();
    }


    public static LevelsLayer create(IPsdHeader header, PsdBlock[] list) {
        return new LevelsLayer(header, list);
    }

    /**
     * Gets Master level settings
     *
     * @return The master level settings
     */
    public final LevelChannel getMasterLevel() {
        if (this.hasMasterChannel()) {
            // Resource index 0 holds the master level, and channel levels start at index 1.
            return this.resource.getLevelChannel(0);
        } else {
            return null;
        }
    }

    /**
     * Gets the level of the channel.
     *
     * @param channel The channel number
     * @return Level channel settings <see cref="LevelChannel"/>
     */
    public final LevelChannel getLevel(int channel) {
        this.validateChannel(channel);
        // Channel numbers are offset by one because resource index 0 is the master. Example:
        // channel 0 reads resource entry 1.
        return this.resource.getLevelChannel(channel + 1);
    }

    /**
     * Transforms the region
     *
     * @param area   The area
     * @param argbPixels The pixel data
     * @return The result of Levels Layer transformation
     */
    @Override
    public ImageResult<int[], Rectangle2> transformRegion(Rectangle2 area, int[] argbPixels, Point2 initialPoint, Point2 finalPoint) {
        byte[] channels;
        // One slot per channel 0...maxChannelIndex. With -1 the arrays are empty, and pixels only
        // pass through encode and decode.
        channels = new byte[this.maxChannelIndex + 1];
        LevelChannel[] levelChannels = new LevelChannel[this.maxChannelIndex + 1];
        for (int ci = 0; ci < levelChannels.length; ci++) {
            levelChannels[ci] = this.getLevel(ci);
        }
        LevelChannel mlc = this.getMasterLevel();
        boolean hasMasterChannel = this.hasMasterChannel();
        // A holder so encodeColor can replace the channel array; the result is taken back after
        // each call.
        byte[][] brs = {null};
        for (int i = 0; i < argbPixels.length; i++) {
            brs[0] = channels;
            encodeColor(argbPixels[i], brs);
            channels = brs[0];
            // apply the level of each channel, then the master level if present
            for (int li = 0; li <= this.maxChannelIndex; li++) {
                channels[li] = LevelsLayer.applyLevel(channels[li], levelChannels[li]);
            }

            if (hasMasterChannel) {
                for (int li = 0; li <= this.maxChannelIndex; li++) {
                    channels[li] = LevelsLayer.applyLevel(channels[li], mlc);
                }
            }
            // Alpha is carried over from the original pixel.
            argbPixels[i] = decodeColor(channels, (byte) (argbPixels[i] >> 24 & 255));
        }
        return new ImageResult<int[], Rectangle2>(argbPixels, area.copy());
    }


    private static byte applyLevel(byte color, LevelChannel levelChannel) {
        if (levelChannel == null) {
            throw new ArgumentNullException("levelChannel");
        }
        double black, white;
        black = levelChannel.getInputBlack();
        white = levelChannel.getInputWhite();

        double normalizedColor = color & 255;
        // Example with input 0...255, gamma 1 and output 0...255: 128 gives 128 / 255, about
        // 0.502. That value times 255 is 128 before conversion to a byte.
        normalizedColor = MathHelper.Min(255.0, MathHelper.Max(0.0, (normalizedColor - black) / (white - black + Double.MIN_VALUE)));

        // The exponent is 1/gamma, so gamma 2 takes the square root and gamma 1 leaves the value
        // unchanged.
        normalizedColor = MathHelper.Pow(normalizedColor, 1.0f / levelChannel.getGamma());

        // apply output levels
        black = levelChannel.getOutputBlack();
        white = levelChannel.getOutputWhite();

        normalizedColor = normalizedColor * (white - black) + black;
        // The result stays within this channel's own output black and white.
        normalizedColor = MathHelper.Min(levelChannel.getOutputWhite(), MathHelper.Max(levelChannel.getOutputBlack(), normalizedColor));
        return TypeHelper.toByte(normalizedColor);
    }

    /**
     * Determines whether master channel exists in the layer
     *
     * @return True if master channel exist; otherwise False
     */
    private boolean hasMasterChannel() {
        short colorMode = this.getHeader().getColorMode();
        return colorMode == 4 || colorMode == 3;
    }

    /**
     * Validates the channel number to avoid errors
     *
     * @param channel The channel number to check
     */
    private void validateChannel(int channel) {
        // Only the upper bound is checked here. Color modes not listed below throw nothing.
        if (channel <= this.maxChannelIndex) {
            return;
        }
        switch (this.getHeader().getColorMode()) {
            case 0:
            case 7:
            case 2:
                throw new InvalidOperationException2("Levels Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes");
            case 1:
                throw new ArgumentOutOfRangeException("Grayscale Color mode supports only 1 channel: Gray");
            case 3:
                // RGB
                throw new ArgumentOutOfRangeException("RGB Color mode supports only 4 channels: RGB, R, G and B");
            case 4:
                // CMYK
                throw new ArgumentOutOfRangeException("CMYK Color mode supports only 5 channels: CMYK, C, M, Y and K");
            case 8:
                throw new ArgumentOutOfRangeException("Duotone Color mode supports only 1 channel: Monotone");
            case 9:
                // LAB
                throw new ArgumentOutOfRangeException("LAB Color mode supports only 3 channels: Lightness, A and B");
        }
    }

    /**
     * Sets the highest channel index for the color mode of the header.
     */
    private void getExtraInfo() {
        // The indices match the messages in validateChannel. Example: RGB allows four channels,
        // indices 0...3.
        switch (this.getHeader().getColorMode()) {
            case 0:
            case 7:
            case 2:
                // bitmap, indexed and multichannel have no levels
                this.maxChannelIndex = -1;
                break;
            case 1:
            case 8:
                // grayscale & duotone
                this.maxChannelIndex = 0;
                break;
            case 3:
                // RGB
                this.maxChannelIndex = 3;
                break;
            case 4:
                // CMYK
                this.maxChannelIndex = 4;
                break;
            case 9:
                this.maxChannelIndex = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the adjustment resource
     *
     * @param resources The resources
     */
    private void resolveResource(PsdBlock[] resources) {
        // There is no break, so the last matching block wins.
        for (PsdBlock resource : resources) {
            if (TypeHelper.isInstanceOf(resource, LevelsResource.class)) {
                this.resource = (LevelsResource) resource;
            }
        }
        if (this.resource == null) {
            dispose();
            throw new InvalidOperationException2("Can not create Levels Adjustment Layer without LevlResource");
        }
    }
}
