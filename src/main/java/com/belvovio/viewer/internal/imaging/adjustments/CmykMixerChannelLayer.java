/*
 * Channel mixer for CMYK layers: each output channel is a weighted sum of the pixel's C, M, Y and
 * K percentages plus a constant. The result is turned back into RGB or, in monochrome, into a gray
 * derived from the black channel alone. After the base constructor binds the mixer resource, four
 * MixerChannel wrappers are built over its channel data, each with a listener that writes edits
 * back to the resource. In monochrome mode an edit to one channel is copied to all four, keeping
 * them identical.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;

import java.util.Iterator;

public class CmykMixerChannelLayer extends ChannelMixerAdjustmentLayer {

    private static final int CHANNEL_COUNT = 4;
    /**
     * Keys 0..3 match the CmykChannel constants, and the map is filled once in the constructor.
     */
    private Dictionary2<Integer, MixerChannel> channels3;

    CmykMixerChannelLayer(PsdHeader header, PsdBlock[] resources) {
        super(header, resources);

        // This must run after super, since the wrappers read channel data from the resource the
        // base constructor bound.
        getDividerInfo();
    }

    public static CmykMixerChannelLayer create11(PsdHeader header, PsdBlock[] resources) {
        return new CmykMixerChannelLayer(header, resources);
    }

    public final MixerChannel getExtraInfo() {
        return this.channels3.get_Item(CmykChannel.CYAN);
    }

    public final MixerChannel getTimestampInfo() {
        return this.channels3.get_Item(CmykChannel.MAGENTA);
    }

    public final MixerChannel getOpacityInfo() {
        return this.channels3.get_Item(CmykChannel.YELLOW);
    }

    public final MixerChannel getNameInfo() {
        return this.channels3.get_Item(CmykChannel.BLACK);
    }

    @Override
    public AdjustmentChannel getChannel(int channelIndex) {
        // Valid indices are 0 through 3; anything else throws instead of returning null.
        if (channelIndex < CHANNEL_COUNT && channelIndex >= 0)
            return this.channels3.get_Item(channelIndex);
        else
            throw new InvalidOperationException2("CmykMixerChannelLayer has up to 4 channels. Index of First channel is 0");
    }

    @Override
    public ImageResult<int[], Rectangle2> transformRegion(Rectangle2 bounds, int[] pixels, Point2 leftTop, Point2 rightBottom) {
        setRight(rightBottom.getX());
        setLeft(leftTop.getX());
        setTop(leftTop.getY());
        setBottom(rightBottom.getY());
        saveArgb32Pixels(bounds, pixels);

        // These holder arrays are shared across all pixels and zeroed at the top of each
        // iteration.
        final byte[] r = {(byte) 0};
        final byte[] g = {(byte) 0};
        final byte[] b = {(byte) 0};
        final byte[] a = {(byte) 0};
        final double[] c = {0};
        final double[] m = {0};
        final double[] y = {0};
        final double[] k = {0};

        for (int i = 0; i < pixels.length; i++) {
            r[0] = 0;
            g[0] = 0;
            b[0] = 0;
            a[0] = 0;
            ColorConverter2.splitArgb(pixels[i], r, g, b, a);
            c[0] = 0;
            m[0] = 0;
            y[0] = 0;
            k[0] = 0; // percent value
            // C, M, Y and K come back as percentages in 0..100.
            ColorConverter2.rgbToCmykPercent((byte) r[0], (byte) g[0], (byte) b[0], c, m, y, k);
            // now replace each channel's value with new computed
            final double[] values = new double[CHANNEL_COUNT];
            for (int j = 0; j < this.channels3.size(); j++) {
                final MixerChannel channel = this.channels3.get_Item(j);
                // The weights are percentages too, so the 0.01 factor rescales the sum. Example: a
                // channel with cyan 100 and every other weight and the constant at 0 reproduces
                // the input cyan, while a constant of 100 alone gives 0.01*10000 = 100 whatever
                // the pixel is.
                values[j] = MathHelper.Min(100, // value can't be < 0 & > 100 percent
                        MathHelper.Max(0, 0.01
                                * (channel.getConstant() * 100 + channel.getCyan() * c[0]
                                + channel.getMagenta() * m[0] + channel.getYellow() * y[0]
                                + channel.getBlack() * k[0])));
            }

            if (this.flushLayerInfo()) {
                // The gray comes from the mixed black channel only. Example: K = 40 gives (1 -
                // 0.4)*255 = 153.
                final byte grayScaleIntensity = Convert2.toByte((1 - values[CmykChannel.BLACK] / 100) * 255);
                pixels[i] = ColorConverter2.packArgb(grayScaleIntensity, grayScaleIntensity, grayScaleIntensity, a[0]);
            } else {
                ColorConverter2.cmykToRgb(values[CmykChannel.CYAN], values[CmykChannel.MAGENTA], values[CmykChannel.YELLOW],
                        values[CmykChannel.BLACK], r, g, b);
                // Both branches keep the pixel's original alpha.
                pixels[i] = ColorConverter2.packArgb(r[0], g[0], b[0], a[0]);
            }
        }

        return new ImageResult<int[], Rectangle2>(pixels, bounds.copy());
    }

    /**
     * Each wrapper is built from the resource's data for the same index, and its change listener
     * routes into attachLayerInfos with the wrapper as sender.
     */
    private void getDividerInfo() {
        this.channels3 = new Dictionary2();
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            final MixerChannel channel = new MixerChannel(this.syncOrigin().getChannelData(i));
            this.channels3.addItem(Integer.valueOf(i), channel);
            channel.listeners.add(new AsyncAction<bitsPerPixel>() {
                @Override
                public void execute(Object sender, bitsPerPixel args) {
                    attachLayerInfos(sender);
                }
            });
        }
    }

    /**
     * Finds the dictionary entry whose wrapper is the sender by identity, copies that wrapper's
     * data back into the resource slot with the same key, and stops at the first match.
     */
    private void attachLayerInfos(Object sender) {
        byte[] data = null;
        Iterator iterator = this.channels3.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<Integer, MixerChannel> p = (DictionaryEntry2<Integer, MixerChannel>) iterator.next();
                if (p.getValue() == sender) {
                    data = this.channels3.get_Item(p.getKey()).getData();
                    this.syncOrigin().setChannelData(p.getKey(), data);
                    break;
                }
            }
        } finally {
            // An iterator is disposed only when it implements Disposable.
            if (TypeHelper.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // In monochrome the sender's data is also pushed into every other wrapper and its resource
        // slot, so all four channels end up holding the same data.
        if (this.flushLayerInfo()) {
            Iterator otherIterator = this.channels3.iterator();
            try {
                while (otherIterator.hasNext()) {
                    DictionaryEntry2<Integer, MixerChannel> p = (DictionaryEntry2<Integer, MixerChannel>) otherIterator.next();
                    if (p.getValue() != sender) {
                        p.getValue().setData(data);
                        this.syncOrigin().setChannelData(p.getKey(), data);
                    }
                }
            } finally {
                if (TypeHelper.isAssignable(otherIterator, Disposable.class)) {
                    ((Disposable) otherIterator).dispose();
                }
            }
        }
    }
}
