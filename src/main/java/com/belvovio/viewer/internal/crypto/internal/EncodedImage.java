/*
 * Holds an image's width, height, bits per component and decode list, set once in the constructor,
 * and serializes the subclass's content: toByteArray lets writeContent fill a fresh buffer through
 * a BinaryWriter, then copies out its bytes.
 */
package com.belvovio.viewer.internal.crypto.internal;

abstract class EncodedImage {
    private int height;
    private int width;
    private IntegerList<Integer> decodeList;
    private int bitsPerComponent;

    protected EncodedImage(int width, int height, int bitsPerComponent, IntegerList<Integer> decodeList) {
        this.width = width;
        this.height = height;
        this.decodeList = decodeList;
        this.bitsPerComponent = bitsPerComponent;
    }

    public abstract void writeContent(BinaryWriter writer) throws Exception;

    public final byte[] toByteArray() throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();

        byte[] result;
        try {
            this.writeContent(new BinaryWriter(buffer));
            result = buffer.toArray();
        } finally {
            buffer.close();
        }

        return result;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    public final IntegerList<Integer> getDecodeList() {
        return this.decodeList;
    }
}
