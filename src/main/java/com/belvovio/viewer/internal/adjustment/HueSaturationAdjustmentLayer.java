/*
 * Recomputes each ARGB pixel as a CMYK mix. The color is converted to CMYK percentages, and each
 * of four outputs is a constant plus a weighted sum of the four inputs, clamped to 0..100. The
 * result goes back to RGB with the original alpha, or, when hasMixerFlag is set, to a gray taken
 * from the mixed black alone. The four channel settings wrap bytes from the parent's mixer
 * resource. When one raises its changed event, its bytes are written back to that resource, and
 * under the mixer flag they are copied to the other channels as well.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.imaging.core.raster.formats.reflection2.DisposableResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class HueSaturationAdjustmentLayer extends ChannelMixerAdjustmentLayer {
    /**
     * Keys 0 to 3 serve both as the output CMYK slot in applyAdjustment and as the channel number
     * in the mixer resource.
     */
    private Dictionary2<Integer, HueSaturationChannel> channelSettings;

    public HueSaturationAdjustmentLayer(PsdHeader psdHeader, ContentHeader[] resources) {
        super(psdHeader, resources);
        // The dictionary exists only after this call, and both applyAdjustment and
        // onChannelChanged read it.
        initChannels();
    }

    public static HueSaturationAdjustmentLayer create(PsdHeader psdHeader, ContentHeader[] resources) {
        return new HueSaturationAdjustmentLayer(psdHeader, resources);
    }

    @Override
    public Pair<int[], Rectangle2> applyAdjustment(final Rectangle2 bounds, final int[] buffer, final Point2 topLeft, final Point2 bottomRight) {
        setRight(bottomRight.getX());
        setLeft(topLeft.getX());
        setTop(topLeft.getY());
        setBottom(bottomRight.getY());
        int[] outBuffer = buffer;
        writeRegion(bounds.copy(), outBuffer);
        // Pixels are rewritten in place, so the returned pair carries the input array.
        for (int i = 0; i < outBuffer.length; i++) {
            int adjustedColor = 0;
            int bufferColor = 0;
            int alpha = 0;
            int originColor = 0;
            byte[] r = {0};
            byte[] g = {0};
            byte[] b = {0};
            byte[] a = {0};
            byte[] r1 = r;
            byte[] g1 = g;
            byte[] b1 = b;
            byte[] a1 = a;
            ColorConverter2.unpackArgb(outBuffer[i], r1, g1, b1, a1);
            r = r1;
            g = g1;
            b = b1;
            a = a1;
            byte rValue = r[0];
            byte gValue = g[0];
            byte bValue = b[0];
            byte aValue = a[0];
            double cyan = 0;
            double magenta = 0;
            double yellow = 0;
            double black = 0;
            double[] obj = {cyan};
            double[] cyan1 = obj;
            magenta = 0;
            double[] magenta1 = {magenta};
            yellow = 0;
            double[] yellow1 = {yellow};
            black = 0;
            double[] black1 = {black};
            // The results come back through the one-element arrays; obj and cyan1 are the same
            // array.
            ColorConverter2.rgbToCmykPercent(rValue, gValue, bValue, cyan1, magenta1, yellow1, black1);
            cyan = obj[0];
            magenta = magenta1[0];
            yellow = yellow1[0];
            black = black1[0];
            double[] adjustedCmyk = new double[4];
            // adjustedCmyk has four slots, so this depends on the dictionary holding no more than
            // the four entries initChannels adds.
            for (int index = 0; index < channelSettings.size(); index++) {
                HueSaturationChannel hueSaturationChannel = channelSettings.get_Item(index);
                // Levels act as percentages. A channel with level0 100, the other levels 0 and
                // constant 0 copies cyan, since 0.01 * 100 * cyan = cyan. Because the constant is
                // multiplied by 100 before the same scaling, it adds that many percentage points.
                adjustedCmyk[index] = MathOps.min(100, MathOps.max(0, 0.01 * (hueSaturationChannel.getConstant() * 100 + hueSaturationChannel.getLevel0() * cyan + hueSaturationChannel.getLevel1() * magenta + hueSaturationChannel.getLevel2() * yellow + hueSaturationChannel.getLevel3() * black)));
            }
            if (hasMixerFlag()) {
                // Only the mixed black is used. Example: black 25 gives (1 - 0.25) * 255 = 191.25
                // before conversion. packRgb takes no alpha argument.
                byte gray = HandleConverter.toByte(Double.valueOf((1 - adjustedCmyk[3] / 100) * 255));
                outBuffer[i] = ColorConverter2.packRgb(gray, gray, gray);
            } else {
                r[0] = rValue;
                g[0] = gValue;
                b[0] = bValue;
                ColorConverter2.cmykToRgb(adjustedCmyk[0], adjustedCmyk[1], adjustedCmyk[2], adjustedCmyk[3], r, g, b);
                outBuffer[i] = ColorConverter2.packArgb(r[0], g[0], b[0], aValue);
            }
        }
        return new Pair<int[], Rectangle2>(outBuffer, bounds.copy());
    }

    /**
     * Each channel wraps the mixer resource's bytes for index i, and its changed event is routed
     * to onChannelChanged with the channel as the sender.
     */
    private void initChannels() {
        channelSettings = new Dictionary2<Integer, HueSaturationChannel>();
        for (int i = 0; i < 4; i++) {
            int key = i;
            HueSaturationChannel hueSatChannel = new HueSaturationChannel(getMixerResource().getChannelData(i));
            channelSettings.addItem(key, hueSatChannel);
            hueSatChannel.changed.addListener(new ValueHandler<ChannelSettings>() {
                @Override
                public void handle(Object sender, ChannelSettings args) {
                    onChannelChanged(sender, args);
                }
            });
        }
    }

    /**
     * Finds the sender by reference, not by equals, and writes its bytes to the resource under its
     * key. With the mixer flag set, the same bytes are then pushed into every other channel and
     * its resource slot, so all four end up equal.
     */
    private void onChannelChanged(Object resource, final Marker e) {
        byte[] byteArray = null;
        Iterator<KeyValuePair2<Integer, HueSaturationChannel>> enumerator = channelSettings.iterator();
        {
            try {
                while (enumerator.hasNext()) {
                    final KeyValuePair2<Integer, HueSaturationChannel> channel = enumerator.next();
                    if (channel.getValue() == resource) {
                        byteArray = channelSettings.get_Item(channel.getKey()).getData();
                        getMixerResource().setChannelData(channel.getKey(), byteArray);
                        break;
                    }
                }
            } finally {
                // The iterator is disposed only if it is a DisposableResource.
                if (TypeHelper.isInstanceOf(enumerator, DisposableResource.class)) {
                    ((DisposableResource) enumerator).dispose();
                }
            }
        }
        if (hasMixerFlag()) {
            enumerator = channelSettings.iterator();
            {
                try {
                    while (enumerator.hasNext()) {
                        final KeyValuePair2<Integer, HueSaturationChannel> channel = enumerator.next();
                        if (channel.getValue() != resource) {
                            channel.getValue().setData(byteArray);
                            getMixerResource().setChannelData(channel.getKey(), byteArray);
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(enumerator, DisposableResource.class)) {
                        ((DisposableResource) enumerator).dispose();
                    }
                }
            }
        }
    }
}
