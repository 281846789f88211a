package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Represents the channel mixer layer of the Cmyk image.
 */
public class CmykMixerLayer extends ChannelMixerLayer {
    private Dictionary2<Integer, CmykMixerChannel> channels;
    private static final int CHANNEL_COUNT = 4;

    /**
     * Initializes a new instance of the {@link CmykMixerLayer} class.
     *
     * @param header The PSD header.
     * @param resources The layer resources.
     */
    CmykMixerLayer(PsdHeader header, RecordHeader[] resources) {
        super(header, resources);
        // This runs after the base constructor, which has already loaded the mixer resource that
        // each channel wraps.
        initChannels();
    }

    /**
     * Creates a CMYK channel mixer layer instance.
     *
     * @param header The PSD header.
     * @param resources The layer resources.
     * @return A CMYK channel mixer layer.
     */
    public static CmykMixerLayer create(PsdHeader header, RecordHeader[] resources) {
        return new CmykMixerLayer(header, resources);
    }

    /**
     * Gets the cyan color channel of the layer.
     */
    public final CmykMixerChannel getCyan() {
        // Indices 0..3 match the CmykChannel constants CYAN..BLACK.
        return channels.get_Item(0);
    }

    /**
     * Gets the magenta color channel of the layer.
     */
    public final CmykMixerChannel getMagenta() {
        return channels.get_Item(1);
    }

    /**
     * Gets the yellow color channel of the layer.
     */
    public final CmykMixerChannel getYellow() {
        return channels.get_Item(2);
    }

    /**
     * Gets the black color channel of the layer.
     */
    public final CmykMixerChannel getBlack() {
        return channels.get_Item(3);
    }

    /**
     * Gets the mixer channel of the layer.
     *
     * @param index The channel's index.
     * @return The channel.
     */
    @Override
    public MixerChannelBase getChannel(int index) {
        // Valid indices are 0..3. Anything else throws instead of returning a missing entry.
        if (index >= CHANNEL_COUNT || index < 0) {
            throw new ArgumentException2("CmykMixerChannelLayer has no more than 4 channels. Index of First channel is 0");
        }

        return channels.get_Item(index);
    }

    /**
     * Processes layer pixels.
     *
     * @param imageRect Source image rectangle.
     * @param argb32Pixels Source pixels of the image, layer mask mustn't be applied.
     * @param unionRect Rectangle into which the pixels were loaded from the source image considering the currently processed
     * layer.
     * @param layerBlendingRanges Layer pixels blending ranges according to which the processing must be done.
     * @return Processed pixels.
     */
    @Override
    public ImagePair<int[], Rectangle2> processPixels(Rectangle2 imageRect, int[] argb32Pixels, Point2 unionRect, Point2 layerBlendingRanges) {
        setRight(layerBlendingRanges.getX());
        setLeft(unionRect.getX());
        setTop(unionRect.getY());
        setBottom(layerBlendingRanges.getY());

        int[] result = argb32Pixels;
        // The snapshot is taken before the loop below overwrites argb32Pixels in place, and the
        // same array is returned.
        saveArgb32Pixels(imageRect.Clone(), result);

        for (int i = 0; i < result.length; i++) {
            byte a = 0;
            byte b = 0;
            byte g = 0;
            byte r = 0;
            byte[] rByte = new byte[1];
            byte[] gByte = new byte[1];
            byte[] bByte = new byte[1];
            byte[] aByte = new byte[1];

            ColorConverter2.unpackArgb(result[i], rByte, gByte, bByte, aByte);
            r = rByte[0];
            g = gByte[0];
            b = bByte[0];
            a = aByte[0];
            double c = 0;
            double m = 0;
            double y = 0;
            double k = 0;

            double[] rFloatDouble = new double[1];
            double[] gFloatDouble = new double[1];
            double[] bFloatDouble = new double[1];
            double[] aFloatByte = new double[1];

            ColorConverter2.rgbToCmykPercent(r, g, b, rFloatDouble, gFloatDouble, bFloatDouble, aFloatByte);

            c = rFloatDouble[0];
            m = gFloatDouble[0];
            y = bFloatDouble[0];
            k = aFloatByte[0];
            double[] mixerVal = new double[CHANNEL_COUNT];

            // Each output channel is a weighted sum, in percent, of the input C, M, Y and K plus a
            // constant, clamped to 0..100. For example, cyan weight 100, constant 10 and c=40 give
            // 0.01*(1000+4000) = 50.
            for (int channel = 0; channel < channels.size(); channel++) {
                CmykMixerChannel mi = channels.get_Item(channel);
                mixerVal[channel] = MathUtils.min(100.0,
                        MathUtils.max(0.0, 0.01 * (mi.getConstant() * 100 + mi.getCyan() * c + mi.getMagenta() * m +
                                mi.getYellow() * y + mi.getBlack() * k)));
            }

            // When enabled, only the black output is used, as a gray level. For example, k=40
            // gives 255*(1-0.4) = 153 in all three channels.
            if (isEnabled()) {
                byte brightness = ValueConverter.toByte(255 * (1 - mixerVal[3] / 100.0));
                result[i] = ColorConverter2.packArgb(brightness, brightness, brightness, (byte) a);
            } else {
                // The out arrays are seeded with the original color, and alpha is carried through
                // by packArgb.
                byte[] rRByte = new byte[1];
                byte[] gRByte = new byte[1];
                byte[] bRByte = new byte[1];
                rRByte[0] = (byte) r;
                gRByte[0] = (byte) g;
                bRByte[0] = (byte) b;
                ColorConverter2.cmykToRgb(mixerVal[0], mixerVal[1], mixerVal[2], mixerVal[3], rRByte, gRByte, bRByte);
                result[i] = ColorConverter2.packArgb(rRByte[0], gRByte[0], bRByte[0], (byte) a);
            }
        }

        return new ImagePair<int[], Rectangle2>(result, imageRect.Clone());
    }

    private void initChannels() {
        channels = new Dictionary2<Integer, CmykMixerChannel>();
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            int channelIndex = i;
            // Each channel wraps that index's data from the mixer resource, and its change event
            // routes edits back through onChannelChanged.
            CmykMixerChannel channel = new CmykMixerChannel(getMixerResource().getChannel(i));
            channels.addItem(channelIndex, channel);
            channel.changeEvent.add(new ChangeListener<ChangeEventArgs>() {
                @Override
                public void onChanged(Object sender, ChangeEventArgs e) {
                    onChannelChanged(sender, e);
                }
            });
        }
    }

    private void onChannelChanged(Object sender, ChangeEvent e) {
        byte[] channelData = null;
        {
            Iterator keyValuePairEnumerator = channels.iterator();
            try {
                while (keyValuePairEnumerator.hasNext()) {
                    AliasEntry pair = (AliasEntry) keyValuePairEnumerator.next();
                    // The sender is matched by reference, so only the channel object that raised
                    // the event is written back to the resource.
                    if (pair.getValue() == sender) {
                        channelData = channels.get_Item(((Integer) pair.getKey())).getData();
                        getMixerResource().setChannel(((Integer) pair.getKey()), channelData);
                        break;
                    }
                }
            } finally {
                // The iterator is disposed in finally even if writing the resource throws.
                if (TypeHelper.isInstanceOf(keyValuePairEnumerator,
                        Disposable.class)) {
                    ((Disposable) keyValuePairEnumerator).dispose();
                }
            }
        }

        // When enabled (monochrome), every other channel takes the changed channel's data.
        if (isEnabled()) {
            {
                Iterator keyValuePairEnumerator2 = channels.iterator();
                try {
                    while (keyValuePairEnumerator2.hasNext()) {
                        AliasEntry pair = (AliasEntry) keyValuePairEnumerator2.next();
                        if (pair.getValue() != sender) {
                            ((CmykMixerChannel) pair.getValue()).setData(channelData);
                            getMixerResource().setChannel(((Integer) pair.getKey()), channelData);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(keyValuePairEnumerator2,
                            Disposable.class)) {
                        ((Disposable) keyValuePairEnumerator2).dispose();
                    }
                }
            }
        }
    }
}
