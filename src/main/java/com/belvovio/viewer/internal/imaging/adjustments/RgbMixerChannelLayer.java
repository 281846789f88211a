/*
 * Applies a channel-mixer adjustment to ARGB pixels using three MixerChannelData objects under
 * keys 0 to 2, each created during construction from syncOrigin().getChannelData and each
 * producing one output channel. transformRegion recomputes every pixel's red, green and blue from
 * the source values using those weights, keeps alpha, and converts the result to gray when
 * flushLayerInfo() is true. A listener on each channel calls attachLayerInfos, which writes that
 * channel's bytes back through syncOrigin().setChannelData and, in gray mode, copies them to the
 * other two channels.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;

import java.util.Iterator;

public class RgbMixerChannelLayer extends ChannelMixerAdjustmentLayer {
    private Dictionary2<Integer, MixerChannelData> channels4;

    RgbMixerChannelLayer(PsdHeader header, PsdBlock[] blocks) {
        super(header, blocks);
        this.getNameInfo();
    }

    public static RgbMixerChannelLayer create17(PsdHeader header, PsdBlock[] blocks) {
        return new RgbMixerChannelLayer(header, blocks);
    }

    /**
     * Returns the channel under key 0; getOpacityInfo returns key 1 and getTimestampInfo returns
     * key 2.
     */
    public final MixerChannelData getExtraInfo() {
        return this.channels4.get_Item(0);
    }

    public final MixerChannelData getTimestampInfo() {
        return this.channels4.get_Item(2);
    }

    public final MixerChannelData getOpacityInfo() {
        return this.channels4.get_Item(1);
    }

    @Override
    public AdjustmentChannel getChannel(int index) {
        // Valid indexes are 0, 1 and 2; for example, 3 or -1 throws before the dictionary is read.
        if (index >= 3 || index < 0) {
            throw new InvalidOperationException2(
                    "RgbMixerChannelLayer has up to 3 channels. " + "Index of First channel is 0");
        }

        return this.channels4.get_Item(index);
    }

    @Override
    public ImageResult<int[], Rectangle2> transformRegion(Rectangle2 region, int[] pixels, Point2 coordinates,
                                                          Point2 size) {
        this.setRight(size.getX());
        this.setLeft(coordinates.getX());
        this.setTop(coordinates.getY());
        this.setBottom(size.getY());
        // Called before the loop, so it receives the pixels as passed in, before they are
        // overwritten in place.
        this.saveArgb32Pixels(region, pixels);
        // Single-element arrays act as out-parameters for splitArgb and are reset for each pixel.
        byte[] red = new byte[]{0};
        byte[] green = new byte[]{0};
        byte[] blue = new byte[]{0};
        byte[] alpha = new byte[]{0};
        for (int i = 0; i < pixels.length; i++) {
            red[0] = 0;
            green[0] = 0;
            blue[0] = 0;
            alpha[0] = 0;
            ColorConverter2.splitArgb(pixels[i], red, green, blue, alpha);
            byte[] rgb = new byte[]{red[0], green[0], blue[0]};
            // each output channel is a percentage-weighted mix of the source channels plus a constant
            for (int z = 0; z < channels4.size(); z++) {
                MixerChannelData channel = channels4.get_Item(z);
                // Weights are applied to the source components, not to earlier results in rgb, so
                // the order of z does not matter. The & 255 reads the bytes as 0..255. Example:
                // constant 10, red weight 100, others 0, red 200 gives 0.01 * (2550 + 20000) =
                // 225.5, then clamped to 0..255 before toByte.
                rgb[z] = Convert2.toByte(MathHelper.Min(255d, MathHelper.Max(0d,
                        0.01 * (channel.getConstant() * 255 + channel.getRedWeight() * (red[0] & 255) +
                                channel.getGreenWeight() * (green[0] & 255) +
                                channel.getBlueWeight() * (blue[0] & 255)))));
            }

            // The source alpha is carried over unchanged.
            pixels[i] = ColorConverter2.packArgb(rgb[0], rgb[1], rgb[2], alpha[0]);
        }

        if (this.flushLayerInfo()) {
            // Gray mode runs after mixing, on the already mixed pixels.
            RgbMixerChannelLayer.convertToGray(pixels);
        }

        // The returned array is the input array modified in place, paired with a copy of the
        // region.
        return new ImageResult<int[], Rectangle2>(pixels, region.copy());
    }

    private void getNameInfo() {
        this.channels4 = new Dictionary2<Integer, MixerChannelData>();
        for (int i = 0; i < 3; i++) {
            MixerChannelData channel = new MixerChannelData(this.syncOrigin().getChannelData(i));
            this.channels4.addItem(i, channel);
            // Every channel gets its own listener, which passes the changed channel as sender to
            // attachLayerInfos.
            channel.listeners.add(new AsyncAction<bitsPerPixel>() {

                @Override
                public void execute(Object sender, bitsPerPixel args) {
                    RgbMixerChannelLayer.this.attachLayerInfos(sender);
                }
            });
        }
    }

    /**
     * Each pixel becomes a gray value taken from MathHelper.Max of its three byte components,
     * repacked with rgbToArgb; the source alpha is not read.
     */
    private static void convertToGray(int[] pixels) {
        byte[] red = new byte[]{0};
        byte[] green = new byte[]{0};
        byte[] blue = new byte[]{0};
        for (int i = 0; i < pixels.length; i++) {
            ColorConverter2.splitRgb(pixels[i], red, green, blue);
            byte z = MathHelper.Max(red[0], MathHelper.Max(green[0], blue[0]));
            pixels[i] = ColorConverter2.rgbToArgb(z, z, z);
        }
    }

    // stores the changed channel's data; when the gray flag is set, the other channels get the same data
    private void attachLayerInfos(Object sender) {
        // data stays null when sender is not one of the three channels.
        byte[] data = null;
        Iterator<DictionaryEntry2<Integer, MixerChannelData>> enumerator = channels4.iterator();
        try {
            while (enumerator.hasNext()) {
                DictionaryEntry2<Integer, MixerChannelData> entry = enumerator.next();
                // Reference comparison: only the exact channel object that raised the event
                // matches.
                if (entry.getValue() == sender) {
                    data = channels4.get_Item(entry.getKey()).getData();
                    syncOrigin().setChannelData(entry.getKey(), data);
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // In gray mode, the changed channel's bytes are also given to the other channels and
        // written back for their keys, so all three end up with the same data.
        if (this.flushLayerInfo()) {
            enumerator = channels4.iterator();
            try {
                while (enumerator.hasNext()) {
                    DictionaryEntry2<Integer, MixerChannelData> z = enumerator.next();
                    if (z.getValue() != sender) {
                        z.getValue().setData(data);
                        this.syncOrigin().setChannelData(z.getKey(), data);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
        }
    }
}
