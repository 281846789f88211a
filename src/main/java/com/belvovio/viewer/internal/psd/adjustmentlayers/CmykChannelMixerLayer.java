/*
 * Applies a channel mixer to ARGB pixels in CMYK terms. Each pixel goes from RGB to CMYK
 * percentages, and each of four outputs is recomputed as a clamped weighted sum of those inputs
 * plus a constant. The outputs then go back to RGB, or to gray when the layer is enabled. The four
 * ChannelMixerData objects are built from the mixer resource's channel data at construction and
 * kept in a dictionary keyed 0 to 3. Each one's changed event is bound to onResourceChanged, which
 * writes the changed bytes back into the mixer resource and, when enabled, copies them onto the
 * other mixers too.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.headers.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.system.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ShortValue;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.DictionaryEntry2;

import java.util.Iterator;

import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.max;
import static com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils.min;

public class CmykChannelMixerLayer extends ChannelMixerAdjustmentLayer {
    
    /**
     * Keys 0 to 3 are the channel indexes passed to getChannelData and setChannelData, and also
     * the slots of the per-pixel results array.
     */
    private Dictionary2<Integer, com.belvovio.viewer.internal.psd.adjustmentlayers.ChannelMixerData> channelMixers;
    
    CmykChannelMixerLayer(PsdHeader header, ImageResource[] resources) {
        super(header, resources);
        this.initChannelMixers();
    }
    public static CmykChannelMixerLayer create20(PsdHeader header, ImageResource[] resources)
    {
        return new CmykChannelMixerLayer(header, resources);
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 topLeft, Point2 bottomRigh) {
        // The two points become the layer's left, top, right and bottom edges before any pixel is
        // touched.
        setRight(bottomRigh.getX());
        setLeft(topLeft.getX());
        setTop(topLeft.getY());
        setBottom(bottomRigh.getY());

        // Called with the pixels as received, before the loop below overwrites the same array in
        // place.
        saveArgb32Pixels(bounds, pixels);

        for (int i = 0; i < pixels.length; i++) {
            final int alphaInt = 0, r1 = 0, b1 = 0, g1 = 0;
            // Single-element arrays act as out parameters that unpackArgb fills with the channel
            // bytes.
            byte[] a1 = new byte[]{alphaInt}, r = new byte[]{r1}, g = new byte[]{g1}, b = new byte[]{b1};
            ColorConverter2.unpackArgb(pixels[i], r, g, b, a1);

            byte r0 = r[0];
            byte g0 = g[0];
            byte b0 = b[0];
            byte a0 = a1[0];

            double cyan = 0, magenta = 0, yellow = 0, black = 0;
            double[] cyanArr = new double[]{cyan}, magentaArr = new double[]{magenta}, yellowArr = new double[]{yellow}, blackArr = new double[]{black};
            ColorConverter2.rgbToCmykPercent(r0, g0, b0, cyanArr, magentaArr, yellowArr, blackArr);
            cyan = cyanArr[0];
            magenta = magentaArr[0];
            yellow = yellowArr[0];
            black = blackArr[0];

            double[] results = new double[4];

            // Runs once per dictionary entry; initChannelMixers adds exactly four, which matches
            // the four-slot results array.
            for (int ch = 0; ch < this.channelMixers.size(); ch++) {
                ChannelMixerData channelMixer = this.channelMixers.get_Item(ch);
                // Each output is the constant times 100 plus the coefficient-weighted inputs,
                // scaled by 0.01 and clamped to 0..100; constant 10, channel0 100, cyan 40 and
                // other coefficients 0 give 0.01 * (1000 + 4000) = 50.
                results[ch] = min(100.0, max(0.0, 0.01 * (channelMixer.getConstant() * 100 +
                        channelMixer.getChannel0() * cyan +
                        channelMixer.getChannel1() * magenta +
                        channelMixer.getChannel2() * yellow +
                        channelMixer.getChannel3() * black)));
            }

            // When enabled, only the black result is used and the pixel becomes gray. Black 25
            // gives (1 - 0.25) * 255 = 191.25 before byte conversion. The source alpha is kept.
            if (this.isEnabled()) {
                byte bv = DoubleBytes.toByte((1.0 - results[3] / 100.0) * 255.0);

                pixels[i] = ColorConverter2.packArgb(bv, bv, bv, a0);
            } else {
                r[0] = r0;
                g[0] = g0;
                b[0] = b0;

                // cmykToRgb writes the converted bytes into the r, g and b holders, and the alpha
                // unpacked from the source pixel is packed back unchanged.
                ColorConverter2.cmykToRgb(results[0], results[1], results[2], results[3], r, g, b);
                pixels[i] = ColorConverter2.packArgb(r[0], g[0], b[0], a1[0]);
            }
        }

        return new Pair<int[], Rectangle2>(pixels, bounds);
    }

    /**
     * Creates the four mixers in index order and subscribes this layer to each one's changed
     * event, so edits made through a mixer reach the resource.
     */
    private void initChannelMixers() {
        this.channelMixers = new Dictionary2<Integer, ChannelMixerData>();

        for (int i = 0; i < 4; i++) {
            final int index = i;
            com.belvovio.viewer.internal.psd.adjustmentlayers.ChannelMixerData mixer = new ChannelMixerData(this.getMixerResource().getChannelData(i));
            this.channelMixers.addItem(index, mixer);

            mixer.changed.add(new Binding<ShortValue>()
            {
                @Override
                public String getDelegateId()
                {
                    // The id joins this layer's identity hash with a fixed handler signature,
                    // tying the binding to this layer instance.
                    return System.identityHashCode(CmykChannelMixerLayer.this) + "Aspose.PSD.FileFormats.Psd.Layers.AdjustmentLayers.CmykChannelMixerLayer.Channel_Updated(System.Object,System.EventArgs)";
                }

                @Override
                public void invoke(Object sender, ShortValue value)
                {
                    CmykChannelMixerLayer.this.onResourceChanged(sender, value);
                }
            });
        }
    }

    /**
     * The sender is matched by reference against the dictionary values; the first match has its
     * bytes written to the resource under its own key, and data stays null if nothing matches.
     */
    private void onResourceChanged(Object sender, BaseValue value) {
        byte[] data = null;

        Iterator<DictionaryEntry2<Integer, com.belvovio.viewer.internal.psd.adjustmentlayers.ChannelMixerData>> iterator = this.channelMixers.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<Integer, com.belvovio.viewer.internal.psd.adjustmentlayers.ChannelMixerData> item = iterator.next();
                if (item.getValue() == sender) {
                    data = this.channelMixers.get_Item(item.getKey()).getData();
                    this.getMixerResource().setChannelData(item.getKey(), data);
                    break;
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // does this even when the loop leaves by break or by exception.
            if (TypeHelper.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // When enabled, every mixer except the sender receives the same bytes, both in its own
        // data and in the resource slot for its key.
        if (this.isEnabled()) {
            Iterator<DictionaryEntry2<Integer, com.belvovio.viewer.internal.psd.adjustmentlayers.ChannelMixerData>> otherIterator = this.channelMixers.iterator();
            try {
                while (otherIterator.hasNext()) {
                    DictionaryEntry2<Integer, com.belvovio.viewer.internal.psd.adjustmentlayers.ChannelMixerData> item = otherIterator.next();
                    if (item.getValue() != sender) {
                        item.getValue().setData(data);
                        this.getMixerResource().setChannelData(item.getKey(), data);
                    }
                }
            } finally {
                if (TypeHelper.implementsType(otherIterator, Disposable.class)) {
                    ((Disposable) otherIterator).dispose();
                }
            }
        }
    }
}
