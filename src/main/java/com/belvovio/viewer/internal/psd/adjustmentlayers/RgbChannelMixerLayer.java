/*
 * Mixes each pixel's color components using three MixerChannel weight sets kept in sync with the
 * layer's mixer resource. The constructor builds the channels from the resource's channel data and
 * subscribes to each channel's changed event. onChannelUpdated writes the changed channel's bytes
 * back to the resource and, when isEnabled is true, copies them to the other two channels.
 * applyAdjustment sets the bounds, saves the pixels and mixes every pixel in place. When isEnabled
 * is true, it then reduces each pixel to one gray value.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ShortValue;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.LayerContext;

import java.util.Iterator;

/// <summary>
///     RGB Channel mixer layer.
/// </summary>
public class RgbChannelMixerLayer extends ChannelMixerAdjustmentLayer {
    /**
     * Each key from 0 to 2 is both the channel index in the mixer resource and the output
     * component index in applyAdjustment.
     */
    private Dictionary2<Integer, MixerChannel> channels5;


    RgbChannelMixerLayer(LayerContext context, ImageResource[] resources) {
        super(context, resources);

        // Must run after the base constructor, because it reads channel data through
        // getMixerResource.
        initChannels();
    }

    public static RgbChannelMixerLayer createRgbChannelMixerLayer(LayerContext context, ImageResource[] resources) {
        RgbChannelMixerLayer result = new RgbChannelMixerLayer(context, resources);
        return result;
    }

    /// Mixes the red, green and blue values of every pixel by the channel weights.
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rect, int[] source, Point2 redRect, Point2 greenRect)

    {
        this.setRight( (greenRect.getX()));
        this.setLeft( (redRect.getX()));
        this.setTop( (redRect.getY()));
        this.setBottom( (greenRect.getY()));

        // Called while source still holds the unmixed pixels.
        saveArgb32Pixels(rect, source);

        for (int i = 0; i < source.length; i++) {
            int r = 0;
            int g = 0;
            int b = 0;
            int a = 0;
            byte[] tempVar = new byte[]{(byte) 0};
            byte[] tempVar2 = new byte[]{(byte) 0};
            byte[] tempVar3 = new byte[]{(byte) 0};
            byte[] tempVar4 = new byte[]{(byte) 0};
            ColorConverter2.splitArgb(source[i], tempVar, tempVar2, tempVar3, tempVar4);
            byte ar = tempVar[0];
            byte ag = tempVar2[0];
            byte ab = tempVar3[0];
            byte aa = tempVar4[0];
            // Starts from the original components, so a component keeps its value if no channel is
            // stored under its index.
            byte[] origin = new byte[]{ar, ag, ab};
            for (int j = 0; j < this.channels5.size(); j++) {
                MixerChannel channel = this.channels5.get_Item(j);
                // Weights and constant are percentages: value = 0.01 * (constant * 255 + rW * red
                // + gW * green + bW * blue), clamped to the range 0 to 255. Example: weights 100,
                // 0, 0 with constant 0 return the red value unchanged, and a constant of 10 adds
                // 25.5 to it.
                origin[j] = DoubleBytes.toByte(MathUtils.min(255.0, MathUtils.max(0.0, 0.01 * (channel.getConstant() * 255 + channel.getRedWeight() * (ar & 0xFF) + channel.getGreenWeight() * (ag & 0xFF) + channel.getBlueWeight() * (ab & 0xFF)))));
            }
            // The fourth split component passes through unmixed.
            source[i] = ColorConverter2.fromArgb(origin[0], origin[1], origin[2], aa);
        }

        // Runs after mixing, so the gray value is derived from the mixed components.
        if (this.isEnabled()) {
            this.applyMonochrome(source);
        }

        return new Pair<int[], Rectangle2>(source, rect);
    }

    private void initChannels() {
        this.channels5 = new Dictionary2<Integer, MixerChannel>();
        for (int i = 0; i < 3; i++) {
            int index = i;
            MixerChannel mixerChannel = new MixerChannel(getMixerResource().getChannelData(i));
            this.channels5.addItem( (index), mixerChannel);
            // Each channel gets its own handler, and every handler forwards to onChannelUpdated
            // with the channel as sender.
            mixerChannel.changed.add(new Binding<ShortValue>() {
                @Override
                public String getDelegateId() {
                    // Combines this layer's identity hash with a fixed string, so handlers from
                    // different layer instances get different ids.
                    return System.identityHashCode(RgbChannelMixerLayer.this) + "Aspose.PSD.FileFormats.Psd.Layers.AdjustmentLayers.RgbChannelMixerLayer.Channel_Updated(System.Object,Aspose.PSD.FileFormats.Psd.Layers.AdjustmentLayers.MixerChannelValueChangedEventArgs)";
                }

                @Override
                public void invoke(Object sender, ShortValue args) {
                    RgbChannelMixerLayer.this.onChannelUpdated(sender, args);
                }
            });
        }

    }


    private void applyMonochrome(int[] source) {
        for (int i = 0; i < source.length; i++) {
            int r = 0;
            int g = 0;
            int b = 0;
            byte[] tempVar = new byte[]{(byte) 0};
            byte[] tempVar2 = new byte[]{(byte) 0};
            byte[] tempVar3 = new byte[]{(byte) 0};
            byte[] tempVar4 = new byte[]{(byte) 0};
            ColorConverter2.splitArgb(source[i], tempVar, tempVar2, tempVar3, tempVar4);
            byte avr = MathUtils.mergeBytes(tempVar[0], MathUtils.mergeBytes(tempVar2[0], tempVar3[0]));
            // All three color components get the same merged value, and the fourth component is
            // kept.
            source[i] = ColorConverter2.fromArgb(avr, avr, avr, tempVar4[0]);
        }
    }

    private void onChannelUpdated(Object sender, ShortValue args) {
        byte[] data = null;
        Iterator entries = ((Dictionary2) channels5).iterator();
        try {
            while (entries.hasNext()) {
                DictionaryEntry2 channelEntry = (DictionaryEntry2) entries.next();
                // Matches by reference, so the sender must be one of the MixerChannel objects
                // created in initChannels.
                if (channelEntry.getValue() == sender) {
                    data = (((MixerChannel) ((Dictionary2) channels5).get_Item((Integer) channelEntry.getKey()))).getData();
                    // Writes the changed channel's bytes back so the mixer resource holds what the
                    // channel holds.
                    getMixerResource().setChannelData((Integer) channelEntry.getKey(), data);
                    break;
                }
            }
        } finally {
            if (TypeHelper.isOfType(entries, Disposable.class))
                ((Disposable) entries).dispose();
        }

        // In monochrome mode the other channels take over the updated values
        if (this.isEnabled()) {
            Iterator otherEntries = ((Dictionary2) channels5).iterator();
            try {
                while (otherEntries.hasNext()) {
                    DictionaryEntry2 channel = (DictionaryEntry2) otherEntries.next();
                    // Every channel other than the sender receives the sender's bytes, both in its
                    // own object and in the resource.
                    if (channel.getValue() != sender) {
                        ((MixerChannel) channel.getValue()).setData(data);
                        getMixerResource().setChannelData((Integer) channel.getKey(), data);
                    }
                }
            } finally {
                if (TypeHelper.isOfType(otherEntries, Disposable.class))
                    ((Disposable) otherEntries).dispose();
            }

        }

    }
}
