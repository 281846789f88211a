/*
 * Keeps a levels adjustment as one byte array and hands out ChannelLevels views of its 10-byte
 * channel records. getChannel copies a record into a new ChannelLevels, caches it in two maps and
 * subscribes to its changed event. When that event fires, onChannelChanged finds the record's
 * index in the reverse map and copies the channel's bytes back into the array. Edits to a
 * channel's bytes therefore reach the array only through that event.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.formats.ps.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.array.ChangeHandler;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.imaging.formats.ps.system.collections.generic.Dictionary2;

/**
 * Levels resource
 */
public class LevelsResource extends RawResource2{
    // private fields
    private Dictionary2<Integer, ChannelLevels> channelsByIndex = new Dictionary2<Integer, ChannelLevels>();
    private Dictionary2<ChannelLevels, Integer> indexByChannel = new Dictionary2<ChannelLevels, Integer>();

    // constructor
    public LevelsResource(byte[] data) {
        setData(data);
    }
    public LevelsResource() {
        // The 632 bytes are a version (2), 29 records of 10 bytes, a 4-byte marker, a version (2),
        // a count (2), 33 records of 10 bytes and 2 trailing zero bytes; 632 is already a multiple
        // of four.
        setData(new byte[2 + 29 * 10 + 4 + 2 + 2 + 33 * 10 + 2]);
        initHeader();
        initChannels();
    }

    public void setVersion(short value) {
        byte[] versionArray = BigEndianBytes.shortToBytes(value);
        System.arraycopy(versionArray, 0, getData(), 0, versionArray.length);
    }
    @Override
    public int getKey() {
        return 1818588780;
    }
    @Override
    public int getLength() {
        int result = 0;
        if (getData() != null) {
            result += getData().length;
        }
        return PaddingUtils.alignIntToFour(result);
    }
    @Override
    public int getPsdVersion() {
        return 4;
    }

    public final ChannelLevels getChannel(int channelIndex) {
        // A cached channel is returned, so every caller of the same index shares one object and
        // one event subscription.
        if (channelsByIndex.containsKey((channelIndex)) && channelsByIndex.get_Item((channelIndex)) != null) {
            return channelsByIndex.get_Item((channelIndex));
        }

        ChannelLevels channel = new ChannelLevels(readChannel(channelIndex));
        channel.changed.add(new ChangeHandler() {
            @Override
            public String getDelegateId() {
                // The id joins this resource's identity hash with a fixed method name, tying the
                // handler to this resource instance.
                return System.identityHashCode(LevelsResource.this) +
                        "Aspose.PSD.FileFormats.Psd.Layers.LayerResources.LevlResource.Channel_Changed(System.Object,System.EventArgs)";
            }

            @Override
            public void onChannelChanged(Object sender, BaseValue e) {
                LevelsResource.this.onChannelChanged(sender, e);
            }
        });

        channelsByIndex.addItem(channelIndex, channel);
        indexByChannel.addItem(channel, channelIndex);

        return channel;
    }

    // private methods

    private void initHeader() {
        // version
        setVersion((short) 2);

        // default channel levels
        fillDefaults(2, 29);
    }

    private void initChannels() {
        // The second block starts at offset 292, after the version and the first 29 records. The
        // marker, version 3 and count 62 (32 * 2 - 2) fill offsets 292 to 299, and its records
        // start at 300.
        int currentIndex = 2 + 29 * 10;
        byte[] sign = Encodings.getEncoding("Latin1").getBytes("Lvls");
        byte[] version = BigEndianBytes.shortToBytes((short) 3);
        byte[] count = BigEndianBytes.shortToBytes((short) (32 * 2 - 2));
        Array2.copy(sign, 0, getData(), currentIndex, sign.length);
        currentIndex += sign.length;

        Array2.copy(version, 0, getData(), currentIndex, version.length);
        currentIndex += version.length;

        Array2.copy(count, 0, getData(), currentIndex, count.length);
        currentIndex += count.length;

        fillDefaults(currentIndex, 33);
    }

    private void fillDefaults(int sourceIndex, int count) {
        byte[] channel = new byte[10];
        // Bytes 3, 7 and 9 set the shorts at offsets 2, 6 and 8, so each default record reads
        // floors 0, ceilings 255 and gamma percent 100, which getGamma turns into 1.0.
        channel[3] = (byte) 255;
        channel[7] = (byte) 255;
        channel[9] = (byte) 100;

        for (int i = 0; i < count; i++) {
            Array2.copy(channel, 0, getData(), sourceIndex + i * 10, channel.length);
        }
    }

    private byte[] readChannel(int channelIndex) {
        byte[] channel = new byte[10];
        // Record n starts at 2 + 10 * n, so channel 3 is copied from offsets 32 to 41 into a new
        // array.
        Array2.copy(getData(), 2 + 10 * channelIndex, channel, 0, 10);
        return channel;
    }

    private void writeChannel(byte[] sourceChannel, int channelIndex) {
        Array2.copy(sourceChannel, 0, getData(), 2 + 10 * channelIndex, 10);
    }

    private void onChannelChanged(Object sender, BaseValue e) {
        ChannelLevels channel = (ChannelLevels) sender;
        int ch = indexByChannel.get_Item(channel);
        writeChannel(channel.getData(), ch);
    }
}
