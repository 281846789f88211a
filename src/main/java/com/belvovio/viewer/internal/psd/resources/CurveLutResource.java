/*
 * Holds one 256-byte lookup table per channel, each starting as an identity table, and writes only
 * the altered tables into two blocks. The curve data block holds version 1, a channel mask and the
 * raw tables. The curve table block holds a four-byte key, version 3, the active count, and then a
 * channel index plus table for each active channel. Every size, mask and encoding method picks
 * channels through hasChannelData, so the sizes worked out up front match what the encoders write.
 * read fills tables from a curve data block, using the channel mask found at byte 2.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.imaging.core.ps.internal.text.Encoding;

/// <summary>
/// Adobe Photoshop Curve resource using Look Up Tables in the file
/// </summary>
public final class CurveLutResource extends CurveResourceBase {
    public CurveLutResource(int channelsCount) {
        super(channelsCount);
        this.lookupTables = createIdentityTables(channelsCount);
    }

    /**
     * Indexed by channel; each row maps 256 input levels to output levels.
     */
    private final byte[][] lookupTables;

    @Override
    int getCurveDataSize() {
        // The header is a two-byte version plus a four-byte channel mask; two altered tables give
        // 6 + 2 * 256 = 518 bytes.
        int size = 6;
        size += countActiveChannels() * 256;

        return size;
    }

    ;

    @Override
    int getCurveTableSize() {
        // The header is the four-byte key, a two-byte version and a four-byte count. Each active
        // channel adds a two-byte index and 256 table bytes, so one altered table gives 10 + 258 =
        // 268.
        int size = 2 + 4 + 4;
        size += countActiveChannels() * 258;

        return size;
    }

    ;

    @Override
    byte[] encodeCurveData() {
        final int baseOffset = 6;
        byte[] data = new byte[getCurveDataSize()];

        byte[] version = BigEndianBytes.shortToBytes((short) 1);
        Array2.copy(version, 0, data, 0, version.length);

        byte[] channelMask = BigEndianBytes.intToBytes(getChannelMask());
        Array2.copy(channelMask, 0, data, 2, channelMask.length);

        // pos counts only the bytes of written tables, so active tables are packed back to back
        // with no gap for skipped identity channels.
        int pos = 0;
        for (int i = 0; i < lookupTables.length; i++) {
            if (hasChannelData(i)) {
                byte[] curveData = lookupTables[i];
                Array2.copy(curveData, 0, data, baseOffset + pos, curveData.length);
                pos += curveData.length;
            }
        }

        return data;
    }

    ;

    @Override
    byte[] encodeCurveTable() {
        byte[] key = Encoding.getEncoding("Latin1").getBytes("Crv ");
        final int baseOffset = key.length + 2 + (2 * 2);
        byte[] data = new byte[getCurveTableSize()];
        Array2.copy(key, 0, data, 0, key.length);

        byte[] curveVersion = BigEndianBytes.shortToBytes((short) 3);
        Array2.copy(curveVersion, 0, data, 4, curveVersion.length);

        byte[] curvesCountBytes = BigEndianBytes.intToBytes(countActiveChannels());
        Array2.copy(curvesCountBytes, 0, data, 6, curvesCountBytes.length);

        // One 258-byte buffer is reused for every channel; each pass overwrites all of it before
        // copying it out.
        byte[] curveTableData = new byte[2 + 256];
        int pos = 0;
        for (short i = 0; i < getChannelsCount(); i++) {
            if (hasChannelData(i)) {
                byte[] curveData = lookupTables[i];
                byte[] channel = BigEndianBytes.shortToBytes(i);
                Array2.copy(channel, 0, curveTableData, 0, channel.length);
                Array2.copy(curveData, 0, curveTableData, 2, curveData.length);

                // pos counts records, not bytes, so the target is the 10-byte header plus pos
                // times 258.
                Array2.copy(curveTableData, 0, data, baseOffset + pos * curveTableData.length, curveTableData.length);
                pos++;
            }
        }

        return data;
    }

    ;

    @Override
    public byte[][] toLookupTables() {
        byte[][] result = new byte[getChannelCount()][];
        for (int i = 0; i < getChannelCount(); i++) {
            // The rows are the resource's own arrays, not copies, so writing into a returned table
            // changes what later encodes produce.
            result[i] = this.lookupTables[i];
        }

        return result;
    }

    /// <summary>
    /// Reads the specified curve data.
    /// </summary>
    /// <param name="data">The data.</param>
    @Override
    public void read(byte[] data) {
        int channels = BigEndianBytes.readInt(data, 2);
        final int baseOffset = 6;
        int offset = baseOffset;
        for (int i = 0; i < getChannelCount(); i++) {
            // Tables are read in channel order, 256 bytes each; a channel whose bit is clear keeps
            // its current table and uses no input bytes.
            if (isChannelSet(channels, i)) {
                byte[] curve = new byte[256];
                Array2.copy(data, offset, curve, 0, curve.length);
                offset += 256;
                lookupTables[i] = curve;
            }

        }
    }

    @Override
    protected boolean hasChannelData(int channel) {
        byte[] curveData = lookupTables[channel];
        for (int i = 0; i < curveData.length; i++) {
            // A channel is active only when some entry differs from its index, so an identity
            // table is never written, even one that came from read.
            if ((curveData[i] & 0xFF) != i) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getChannelsCount() {
        return lookupTables.length;
    }

    private int countActiveChannels() {
        int cnt = 0;
        for (int i = 0; i < getChannelsCount(); i++) {
            if (hasChannelData(i)) {
                cnt++;
            }
        }

        return cnt;
    }
}
