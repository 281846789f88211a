package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

/**
 * Represents a set of mono curves and provides methods to convert resource
 * entry between parsed and raw buffers.
 */
public abstract class CurveData {

    private int channelCount;

    /**
     * Initializes a new instance of the  class.
     *
     * @param channelCount
     */
    public CurveData(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * Number of channels in bitmap
     *
     * @return
     */
    public final int getChannelCount() {
        return this.channelCount;
    }

    public static byte[][] createTables(int channelCount) {
        // Each channel gets its own clone of the identity ramp (entry i holds i), so editing one
        // table leaves the others unchanged.
        byte[][] h = new byte[channelCount][];
        byte[] linearCurve = new byte[256];

        for (int i = 0; i < 256; i++) {
            linearCurve[i] = (byte)i;
        }
        for (int i = 0; i < channelCount; i++) {
            h[i] = (byte[]) linearCurve.clone();
        }
        return h;
    }

    public static boolean isBitSet(int mask, int index) {
        // The bit is taken through a byte cast and a 0xFF mask, so indices 0 to 7 map to bits 0 to
        // 7.
        return (mask & ((byte) (1 << index) & 0xFF)) == ((byte) (1 << index) & 0xFF);
    }

    /**
     * When overridden in a derived class, gets the byte buffer that contains
     * the curve data.
     *
     * @return
     */
    public abstract byte[] getPayloadBytes();

    /**
     * When overridden in a derived class, gets the byte buffer of the
     * "Crv " section that follows the curve data.
     *
     * @return
     */
    public abstract byte[] getHeaderBytes();

    /**
     * When overridden in a derived class, gets the lookup table for this adjustment.
     * There is only one lookup table per channel.
     *
     * @return
     */
    public abstract byte[][] getTables();

    /**
     * Gets the curve data followed by the "Crv " section.
     *
     * @return
     */
    public final byte[] getCurveBytes() {
        // The payload always comes before the "Crv " section.
        byte[] pieceData = this.getPayloadBytes();
        byte[] headers = this.getHeaderBytes();

        byte[] b = new byte[pieceData.length + headers.length];
        System.arraycopy(pieceData, 0, b, 0, pieceData.length);
        System.arraycopy(headers, 0, b, pieceData.length, headers.length);

        return b;
    }

    /**
     * Gets the flags that show which channels have the curves defined.
     * Bit 0 corresponds to the first channel.
     *
     * @return
     */
    public final int getFlagMask() {
        // Bit i is set for each active curve i. For example, active curves 0 and 2 give 5.
        int result = 0;
        for (int i = 0; i < this.getCurveCount(); i++) {
            if (this.isActive(i)) {
                result |= (byte) (1 << i) & 0xFF;
            }
        }

        return result;
    }

    public abstract void parse(byte[] rawData);

    protected abstract boolean isActive(int index);

    protected abstract int getCurveCount();
}
