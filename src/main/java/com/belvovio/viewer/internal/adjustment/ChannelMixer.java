/*
 * Applies a channel-mixer adjustment to ARGB pixel arrays and keeps the mixer resource in step
 * with the per-channel settings. The constructor builds three HeaderRecord objects from
 * getMixerResource() channel data and subscribes to their changed events. applyAdjustment uses
 * those records, in index order, as the weights for output channels 0 to 2 of every pixel, and
 * reduces the result to gray when hasMixerFlag() is set. When a record changes, onChannelChanged
 * writes its data back to the matching resource slot and, under the same flag, spreads that data
 * to the other two channels.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class ChannelMixer extends ChannelMixerAdjustmentLayer {
    /**
     * Records keyed 0, 1 and 2, filled once by initChannels; applyAdjustment reads them by
     * position, so the entry at position i drives output byte i.
     */
    private Dictionary2<Integer, HeaderRecord> channels2;

    public ChannelMixer(PsdHeader psdHeader2, ContentHeader[] contentHeaderArr) {
        super(psdHeader2, contentHeaderArr);
        // The records are read from getMixerResource(), so this runs only after the super
        // constructor has finished.
        initChannels();
    }

    public static ChannelMixer create(PsdHeader psdHeader2, ContentHeader[] contentHeaderArr) {
        return new ChannelMixer(psdHeader2, contentHeaderArr);
    }

    /**
     * Mixes every pixel of iArr in place and returns that same array with a copy of rectangle2.
     * point2 gives the left and top edges and point22 the right and bottom ones, and these are
     * stored before prepareRegion runs.
     */
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rectangle2, int[] iArr, Point2 point2, Point2 point22) {
        setRight(point22.getX());
        setLeft(point2.getX());
        setTop(point2.getY());
        setBottom(point22.getY());
        prepareRegion(rectangle2, iArr);
        for (int i = 0; i < iArr.length; i++) {
            int i2 = 0;
            int i3 = 0;
            int i4 = 0;
            int i5 = 0;
            byte[] bArr = {0};
            byte[] bArr2 = {0};
            byte[] bArr3 = {0};
            byte[] bArr4 = {0};
            // The fourth unpacked component is passed back unchanged as the last argument of
            // packArgb; only the first three are mixed.
            ColorConverter2.unpackArgb(iArr[i], bArr, bArr2, bArr3, bArr4);
            byte b = bArr[0];
            byte b2 = bArr2[0];
            byte b3 = bArr3[0];
            byte b4 = bArr4[0];
            // Output goes to a separate buffer so that each channel's sum still reads the original
            // b, b2 and b3, not values already mixed for this pixel.
            byte[] bArr5 = new byte[3];
            bArr5[0] = b;
            bArr5[1] = b2;
            bArr5[2] = b3;
            // Each output channel is a weighted sum of the input channels plus a constant, in percent.
            for (int i6 = 0; i6 < channels2.size(); i6++) {
                HeaderRecord headerRecord = channels2.get_Item(i6);
                // The & 255 reads each signed byte as 0 to 255. Example: constant 20, weights 100,
                // 0, 0 and input red 200 give 0.01 * (20 * 255 + 100 * 200) = 251. A weight of 150
                // on red 200 gives 300, which is clamped to 255, and negative sums clamp to 0.
                bArr5[i6] = HandleConverter.toByte(Double.valueOf(MathOps.min(255.0d, MathOps.max(0.0d, 0.01d * ((headerRecord.getConstant() * 255) + (headerRecord.readShort0() * (b & 255)) + (headerRecord.readShort1() * (b2 & 255)) + (headerRecord.readShort2() * (b3 & 255)))))));
            }
            iArr[i] = ColorConverter2.packArgb(bArr5[0], bArr5[1], bArr5[2], b4);
        }
        // Grayscale runs over the already mixed pixels, after the whole loop has finished.
        if (hasMixerFlag()) {
            toGray(iArr);
        }
        return new Pair<>(iArr, rectangle2.copy());
    }

    /**
     * Creates one record for each channel 0 to 2 from the resource's channel data. Each record's
     * changed event is routed to onChannelChanged, which identifies the record by the sender
     * object.
     */
    private void initChannels() {
        this.channels2 = new Dictionary2<>();
        for (int i = 0; i < 3; i++) {
            final int i2 = i;
            HeaderRecord headerRecord = new HeaderRecord(getMixerResource().getChannelData(i));
            this.channels2.addItem(Integer.valueOf(i2), headerRecord);
            headerRecord.changed.addHandler(new ValueHandler<ChannelSettings>() {
                @Override
                public void handle(Object obj, ChannelSettings channelSettings) {
                    ChannelMixer.this.onChannelChanged(obj, channelSettings);
                }
            });
        }
    }

    /**
     * Replaces each pixel with a gray whose three components all equal the largest of its unpacked
     * components, as MathOps.max ranks them; for example (10, 100, 50) becomes (100, 100, 100).
     */
    private void toGray(int[] iArr) {
        for (int i = 0; i < iArr.length; i++) {
            int i2 = 0;
            int i3 = 0;
            int i4 = 0;
            byte[] bArr = {0};
            byte[] bArr2 = {0};
            byte[] bArr3 = {0};
            ColorConverter2.unpackRgb(iArr[i], bArr, bArr2, bArr3);
            byte max = MathOps.max(bArr[0], MathOps.max(bArr2[0], bArr3[0]));
            iArr[i] = ColorConverter2.packRgb(max, max, max);
        }
    }

    /**
     * Finds the changed record by reference identity against the sender, then writes its getData()
     * bytes into the mixer resource at that record's key; the first match ends the search.
     */
    private void onChannelChanged(Object obj, ChannelSettings channelSettings) {
        byte[] bArr = null;
        Iterator<KeyValuePair2<Integer, HeaderRecord>> it = this.channels2.iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair2<Integer, HeaderRecord> next = it.next();
                if (next.getValue() == obj) {
                    bArr = this.channels2.get_Item(next.getKey()).getData();
                    getMixerResource().setChannelData(next.getKey().intValue(), bArr);
                    break;
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and this also happens
            // when the loop throws.
            if (TypeHelper.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // With the flag set, the changed channel's data is copied to all other channels.
        if (hasMixerFlag()) {
            Iterator<KeyValuePair2<Integer, HeaderRecord>> it2 = this.channels2.iterator();
            try {
                while (it2.hasNext()) {
                    KeyValuePair2<Integer, HeaderRecord> next2 = it2.next();
                    // The source record is skipped; every other record and its resource slot are
                    // given the same bArr reference.
                    if (next2.getValue() != obj) {
                        next2.getValue().setData(bArr);
                        getMixerResource().setChannelData(next2.getKey().intValue(), bArr);
                    }
                }
            } finally {
                if (TypeHelper.isAssignable(it2, Disposable.class)) {
                    ((Disposable) it2).dispose();
                }
            }
        }
    }
}
