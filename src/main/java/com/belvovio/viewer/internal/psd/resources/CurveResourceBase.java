package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;

/// <summary>
/// Base class for Curve resources
/// </summary>
public abstract class CurveResourceBase {
    public CurveResourceBase(int channelsCount) {
        this.channelCount = channelsCount;
    }

    private int channelCount;

    public final int getChannelCount() {
        return channelCount;
    }


    /// <summary>
    /// Returns real data size of curve data section
    /// </summary>
    /// <returns>Real data size of curve data section</returns>
    abstract int getCurveDataSize();


    /// <summary>
    /// Returns real data size of curve resource
    /// </summary>
    /// <returns>Real data size of curve resource</returns>
    abstract int getCurveTableSize();


    /// <summary>
    /// Creates the identity tables.
    /// </summary>
    /// <param name="channelsCount">The channels count.</param>
    static byte[][] createIdentityTables(int channelsCount) {
        // Each channel gets its own copy, so editing one table never changes another.
        byte[][] luts = new byte[channelsCount][];
        byte[] lut = new byte[256];
        for (int i = 0; i < 256; i++) {
            lut[i] = (byte) i;
        }

        for (int i = 0; i < channelsCount; i++) {
            luts[i] = new byte[256];
            System.arraycopy(lut, 0, luts[i], 0, 256);
        }
        return luts;
    }

    ;


    static boolean isChannelSet(int mask, int index) {
        // The bit goes through a byte cast, so only indexes 0 to 7 map to distinct mask bits.
        return (mask & ((byte) (1 << index) & 0xFF)) == ((byte) (1 << index) & 0xFF);
    }

    ;


    /// <summary>
    /// Encodes the data of specified curves.
    /// </summary>
    abstract byte[] encodeCurveData();


    /// <summary>
    /// Builds the and encodes the curve table. All curves come in identical order.
    /// </summary>
    abstract byte[] encodeCurveTable();


    /// <summary>
    /// Converts the curves to one lookup table per channel.
    /// </summary>
    public abstract byte[][] toLookupTables();


    /// <summary>
    /// Gets the curve resource data.
    /// </summary>
    public final byte[] getResourceData() {
        // The resource body is the data section followed directly by the "Crv " table. Both skip
        // inactive channels in the same order.
        byte[] curveData = encodeCurveData();
        byte[] curveTable = encodeCurveTable();

        byte[] data = new byte[curveData.length + curveTable.length];

        Array2.copy(curveData, 0, data, 0, curveData.length);
        Array2.copy(curveTable, 0, data, curveData.length, curveTable.length);

        return data;
    }


    final int getChannelMask() {
        int mask = 0;
        for (int i = 0; i < getChannelsCount(); i++) {
            if (hasChannelData(i)) {
                // Only channels with data set their bit. Index 7 gives 128 after the & 0xFF.
                mask |= (byte) (1 << i) & 0xFF;
            }
        }

        return mask;
    }


    /// <summary>
    /// Reads the specified curve data.
    /// </summary>
    /// <param name="data">The data.</param>
    abstract void read(byte[] data);


    /// <summary>
    /// Determines whether specified channel of Curve has data.
    /// </summary>
    /// <param name="channel">The channel.</param>
    /// <returns>
    /// 	<c>true</c> if the specified channel has data; otherwise, <c>false</c>.
    /// </returns>
    protected abstract boolean hasChannelData(int channel);


    /**
     * Number of stored channels. In both subclasses this equals the constructor's count.
     */
    protected abstract int getChannelsCount();
}
