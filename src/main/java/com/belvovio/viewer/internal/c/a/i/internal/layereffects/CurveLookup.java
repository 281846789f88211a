/*
 * Holds one 256-entry byte lookup table per channel, starting as identity tables, and serializes
 * only the channels whose table differs from identity. Callers edit single entries or whole
 * channels; encodeBody and encodeResource then emit two layouts of the same tables, both driven by
 * isChannelModified, so the channel mask, the modified-channel count and the lengths stay in step
 * with the bytes written. readBody refills tables from a mask-prefixed body, and buildLookupTables
 * hands the tables out for use.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.encoding.Encodings;

public final class CurveLookup extends CurveBase {
    private static final short VERSION = 1;
    private static final short FORMAT_TYPE = 3;
    private static final int TABLE_SIZE = 256;

    private final byte[][] tables;

    public CurveLookup(int channelCount) {
        super(channelCount);

        tables = createIdentityTables(channelCount);
    }

    @Override
    public int getBodyLength() {
        // Version short plus channel-mask int, then one full table per modified channel; two
        // modified channels give 6 + 512 = 518.
        return 2 + 4
                + countModifiedChannels() * TABLE_SIZE;
    }

    @Override
    public int getSerializedLength() {
        // Tag, then for each modified channel a 2-byte index followed by its table; two modified
        // channels give 10 + 2 * 258 = 526.
        return 4
                + 2  // FormatType
                + 4  // ChannelCount
                + countModifiedChannels() * (TABLE_SIZE + 2); // Index {2 bytes}
    }

    public void setEntry(int channel, byte pointIndex, byte y) {
        // Masking turns the signed byte into an index 0..255, so (byte) -1 addresses entry 255.
        tables[channel][pointIndex & 0xFF] = y;
    }

    public byte getEntry(int channel, byte pointIndex) {
        return tables[channel][pointIndex & 0xFF];
    }

    public void resetEntry(int channel, byte y) {
        // Restores the identity value at index y, which can make the channel count as unmodified
        // again.
        tables[channel][y & 0xFF] = y;
    }

    public void setChannel(int channel, byte[] value) {
        if (value.length != TABLE_SIZE) {
            throw new InvalidOperationException2("To set Whole Channel value you should use byte array with length = 256");
        }

        // The array is stored as given, not copied, so later changes by the caller show up in this
        // curve.
        tables[channel] = value;
    }

    @Override
    public byte[] encodeBody() {
        final int tableStart = 2 + 4;
        int length = getBodyLength();

        byte[] result = new byte[length];

        ByteConverter2.writeShort(VERSION, result, 0);
        ByteConverter2.writeInt(getChannelMask(), result, 2);

        int position = 0;
        // Modified tables are packed back to back with no index, so a reader relies on the mask
        // bits at offset 2 to know which channel each slot is; with channels 0 and 2 modified the
        // mask is 5 and the tables land at 6 and 262.
        for (int i = 0; i < tables.length; i++) {
            if (isChannelModified(i)) {
                byte[] table = tables[i];

                System.arraycopy(table, 0, result, tableStart + position * TABLE_SIZE, table.length);
                position++;
            }
        }

        return result;
    }

    @Override
    public byte[] encodeResource() {
        byte[] tag = Encodings.getEncoding("Latin1").getBytes("Crv ");
        int dataStart = tag.length + 2 + 4;

        byte[] result = new byte[getSerializedLength()];

        System.arraycopy(tag, 0, result, 0, tag.length);

        byte[] version = ByteConverter2.shortToBytes(FORMAT_TYPE);
        // Bytes 4 and 5 hold the format type, and the modified-channel count follows at 6.
        System.arraycopy(version, 0, result, 4, version.length);

        byte[] channels = ByteConverter2.intToBytes(countModifiedChannels());
        System.arraycopy(channels, 0, result, 6, channels.length);

        byte[] dataTmp = new byte[2 + TABLE_SIZE];
        int length = getEntryCount();

        int position = 0;
        // The counter is a short because it is written directly as the 2-byte channel index of
        // each record.
        for (short i = 0; i < length; i++) {
            if (isChannelModified(i)) {
                byte[] entryValue = tables[i];
                byte[] index = ByteConverter2.shortToBytes(i);

                System.arraycopy(index, 0, dataTmp, 0, index.length);
                System.arraycopy(entryValue, 0, dataTmp, 2, entryValue.length);

                System.arraycopy(dataTmp, 0, result, dataStart + position * (TABLE_SIZE + 2), dataTmp.length);
                position++;
            }
        }

        return result;
    }

    @Override
    public byte[][] buildLookupTables() {
        int channelCount = getChannelCount();

        byte[][] result = new byte[channelCount][];
        // Copies the row references, so the returned rows are the curve's own tables.
        System.arraycopy(tables, 0, result, 0, channelCount);

        return result;
    }

    @Override
    public void readBody(byte[] data) {
        if (data.length < 2 + 4) {
            throw new InvalidOperationException2("Curve data is truncated");
        }

        // Only the channel mask is read; the version short at offset 0 is skipped.
        int channel = ByteConverter2.readInt(data, 2);

        int offset = 2 + 4;
        int length = getChannelCount();

        for (int i = 0; i < length; i++) {
            // Each set bit consumes the next 256 bytes in channel order, mirroring encodeBody.
            if (isChannelSet(channel, i)) {
                // Checked before every copy so a short body fails with this error rather than an
                // out-of-range array copy.
                if (offset + TABLE_SIZE > data.length) {
                    throw new InvalidOperationException2("Curve data is truncated");
                }

                byte[] entryValue = new byte[TABLE_SIZE];

                System.arraycopy(data, offset, entryValue, 0, entryValue.length);
                offset += TABLE_SIZE;
                tables[i] = entryValue;
            }
        }
    }

    // a channel counts as modified once its table differs from identity
    @Override
    protected boolean isChannelModified(int index) {
        byte[] tmp = tables[index];
        for (int i = 0; i < tmp.length; i++) {
            if ((tmp[i] & 0xFF) != i) return true;
        }

        return false;
    }

    @Override
    protected int getEntryCount() {
        return tables.length;
    }

    private int countModifiedChannels() {
        int i = 0;

        int length = getEntryCount();
        for (int j = 0; j < length; j++) {
            if (isChannelModified(j)) {
                ++i;
            }
        }

        return i;
    }
}
