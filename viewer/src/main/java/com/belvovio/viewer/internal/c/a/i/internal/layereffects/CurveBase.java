/*
 * Base for channel curves: subclasses supply lengths, body and resource encodings, lookup tables,
 * reading, and which channels count as modified, while the shared helpers build identity tables,
 * test mask bits and join the two encodings. The channel mask and the subclass lengths both depend
 * on isChannelModified.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

public abstract class CurveBase {

    private int channelCount;

    public CurveBase(int channelCount) {
        this.channelCount = channelCount;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    public abstract int getBodyLength();

    public abstract int getSerializedLength();

    public static byte[][] createIdentityTables(int channelCount) {
        byte[][] result = new byte[channelCount][];
        // One template filled with 0..255 is cloned per channel so the rows are independent
        // arrays.
        byte[] oneChannel = new byte[256];
        for (int i = 0; i < 256; i++) {
            oneChannel[i] = (byte) i;
        }

        for (int i = 0; i < channelCount; i++) {
            result[i] = oneChannel.clone();
        }

        return result;
    }

    public static boolean isChannelSet(int value, int pos) {
        // Tests bit pos of value; the mask passes through a byte cast and 0xFF, so pos 7 still
        // yields 128.
        return (value & ((byte) (1 << pos) & 0xFF)) == ((byte) (1 << pos) & 0xFF);
    }

    public abstract byte[] encodeBody();

    public abstract byte[] encodeResource();

    public abstract byte[][] buildLookupTables();

    public final byte[] encodeAll() {
        // Body bytes come first, then the resource bytes right after.
        byte[] body = encodeBody();
        byte[] resource = encodeResource();

        byte[] all = new byte[body.length + resource.length];
        System.arraycopy(body, 0, all, 0, body.length);
        System.arraycopy(resource, 0, all, body.length, resource.length);

        return all;
    }

    public final int getChannelMask() {
        int result = 0;
        int length = getEntryCount();

        for (int i = 0; i < length; i++) {
            if (isChannelModified(i)) {
                // Bit i marks channel i as modified; channels 0 and 2 give 5.
                result |= ((byte) (1 << i)) & 0xFF;
            }
        }

        return result;
    }

    public abstract void readBody(byte[] data);

    protected abstract boolean isChannelModified(int index);

    protected abstract int getEntryCount();
}
