package com.belvovio.viewer.internal.c.a.i.internal.bitio;

import com.belvovio.viewer.internal.c.a.i.internal.collections.BitVector;

public class WebpImageInfo {

    private boolean reserved;
    private boolean iccProfile;
    private boolean alpha;
    private boolean exif;
    private boolean xmp;
    private boolean animation;
    private int frameX;
    private int frameY;

	private int chunkId;
    private int alphaFlags;
    int bitDepthFlags;
    private int partitionFlags;
    private long chunkOffset;

    private int chunkSize;
    private int frameSize;
    private int offsetX;

    /**
     * Gets the frame duration.
     */
    private int duration;

    /**
     * Gets the number of loops.
     */
    private short loopCount;

    private int alphaChunkSize;
    private int skipSize;

    private int chunkDataSize;
    private int payloadLength;
    private byte[] payloadBytes;

    /**
     * Gets a value indicating whether this is reserved.
     */
    public boolean isReserved() {
        return reserved;
    }

    /**
     * Reserved.
     */
    public void setReserved(boolean value) {
        reserved = value;
    }

    /**
     * Gets a value indicating whether this is iccprofile.
     *
     * @return {@code true} if have iccprofile; otherwise, {@code false}.
     */
    public boolean isIccProfile() {
        return iccProfile;
    }

    /**
     * Sets the value indicating whether this is iccprofile.
     *
     * @param value The value indicating whether this is iccprofile.
     */
    public void setIccProfile(boolean value) {
        iccProfile = value;
    }

    /**
     * Gets a value indicating whether this is alpha.
     *
     * @return {@code true} if have alpha; otherwise, {@code false}.
     */
    public boolean isAlpha() {
        return alpha;
    }

    /**
     * Sets the value indicating whether this is alpha.
     *
     * @param value The value indicating whether this is alpha.
     */
    void setAlpha(boolean value) {
        alpha = value;
    }

    /**
     * Gets a value indicating whether this is exif.
     *
     * @return {@code true} if have exif; otherwise, {@code false}.
     */
    boolean isExif() {
        return exif;
    }

    /**
     * Sets the value indicating whether this is exif.
     *
     * @param value The value indicating whether this is exif.
     */
    void setExif(boolean value) {
        exif = value;
    }

    /**
     * Gets a value indicating whether this is xmp.
     *
     * @return {@code true} if have xmp; otherwise, {@code false}.
     */
    boolean isXmp() {
        return xmp;
    }

    /**
     * Sets the value indicating whether this is xmp.
     *
     * @param value The value indicating whether this is xmp.
     */
    void setXmp(boolean value) {
        xmp = value;
    }

    /**
     * Gets a value indicating whether this is animation.
     */
    public boolean isAnimation() {
        return animation;
    }

    /**
     * Animation.
     */
    public void setAnimation(boolean value) {
        animation = value;
    }

    /**
     * Gets the x coordinate of frame.
     */
    public int getFrameX() {
        return frameX;
    }

    /**
     * The x coordinate of frame.
     */
    public void setFrameX(int value) {
        frameX = value;
    }

    /**
     * Gets the y coordinate of frame.
     */
    public int getFrameY() {
        return frameY;
    }

    /**
     * The y coordinate of frame.
     */
    public void setFrameY(int value) {
        frameY = value;
    }

    /**
     * Gets the id of chunk.
     *
     * @return The id of chunk.
     */
    int getChunkId() {
        return chunkId;
    }

    /**
     * Sets the id of chunk.
     *
     * @param value The value indicating the id of chunk.
     */
    public void setChunkId(int value) {
        chunkId = value;
    }

    /**
     * Gets the flags for alpha channel.
     *
     * @return The flags for alpha channel.
     */
    int getAlphaFlags() {
        return alphaFlags;
    }

    /**
     * Gets the depth of bit.
     *
     * @return The depth of bit.
     */
    public int getBitDepthFlags() {
        return bitDepthFlags;
    }

    /**
     * Gets the partition info.
     *
     * @return The Partition info.
     */
    public int getPartitionFlags() {
        return partitionFlags;
    }

    /**
     * Gets the size read from the RIFF header.
     *
     * @return The size read from the RIFF header.
     */
    long getChunkOffset() {
        return chunkOffset;
    }

    /**
     * Sets the size read from the RIFF header.
     *
     * @param value The size read from the RIFF header.
     */
    void setChunkOffset(long value) {
        chunkOffset = value;
    }

    /**
     * Gets the size of chunk.
     *
     * @return The size of chunk.
     */
    int getChunkSize() {
        return chunkSize;
    }

    /**
     * Sets the size of chunk.
     */
    void setChunkSize(int value) {
        chunkSize = value;
    }

    /**
     * Gets the padded size of the alpha chunk.
     *
     * @return The padded size of the alpha chunk.
     */
    int getFrameSize() {
        return frameSize;
    }

    /**
     * Sets the padded size of the alpha chunk.
     */
    void setFrameSize(int value) {
        frameSize = value;
    }

    /**
     * Gets the size of the animation chunk.
     *
     * @return The size of the animation chunk.
     */
    int getOffsetX() {
        return offsetX;
    }

    /**
     * Sets the size of the animation chunk.
     */
    void setOffsetX(int value) {
        offsetX = value;
    }

    /**
     * Gets the frame duration.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Sets the frame duration.
     */
    public void setDuration(int value) {
        duration = value;
    }

    /**
     * Gets the number of loops.
     */
    public short getLoopCount() {
        return loopCount;
    }

    /**
     * Sets the number of loops.
     */
    public void setLoopCount(short value) {
        loopCount = value;
    }

    /**
     * Gets the size of the animation frame chunk.
     *
     * @return The size of the animation frame chunk.
     */
    int getAlphaChunkSize() {
        return alphaChunkSize;
    }

    /**
     * Sets the size of the animation frame chunk.
     *
     * @param value The size of the animation frame chunk.
     */
    void setAlphaChunkSize(int value) {
        alphaChunkSize = value;
    }

    /**
     * Gets the size of skip.
     *
     * @return The size of skip.
     */
    int getSkipSize() {
        return skipSize;
    }

    /**
     * Sets the size of skip.
     *
     * @param value the skip size.
     */
    void setSkipSize(int value) {
        skipSize = value;
    }

    /**
     * Gets the size of chunk data.
     */
    public final int getChunkDataSize() {
        return this.chunkDataSize;
    }
    /**
     * Sets the size of chunk data.
     */
    public final void setChunkDataSize(int value) {
        this.chunkDataSize = value;
    }

    public final int getPayloadLength() {
        return this.payloadLength;
    }

    public final void setPayloadLength(int value) {
        this.payloadLength = value;
    }

    public final byte[] getPayloadBytes() {
        return this.payloadBytes;
    }
    public final void setPayloadBytes(byte[] value) {
        this.payloadBytes = value;
    }

    byte packFlags() {
        boolean[] bits = new boolean[8];
        bits[5] = iccProfile;
        bits[4] = alpha;
        bits[3] = exif;
        bits[2] = xmp;
        bits[1] = animation;
        bits[0] = false;
        bits[6] = false;
        bits[7] = false;
        return ByteConverter2.packBitsToBytes(bits)[0];
    }

    void unpackFlags(byte value) {
        BitVector vector = new BitVector(new byte[]{value});
        iccProfile = vector.getBit(5);
        alpha = vector.getBit(4);
        exif = vector.getBit(3);
        xmp = vector.getBit(2);
        animation = vector.getBit(1);
    }

    byte packBitFields() {
        boolean[] bits = new boolean[8];
        BitVector array0 = new BitVector(new int[]{alphaFlags});
        bits[5] = array0.getBit(0);
        bits[4] = array0.getBit(1);

        BitVector array1 = new BitVector(new int[]{bitDepthFlags});
        bits[3] = array1.getBit(0);
        bits[2] = array1.getBit(1);

        BitVector array2 = new BitVector(new int[]{partitionFlags});
        bits[1] = array2.getBit(0);
        bits[0] = array2.getBit(1);

        return ByteConverter2.packBitsToBytes(bits)[0];
    }

    void unpackBitFields(byte value) {
        bitDepthFlags = ((value & 0xFF) >> 2) & 3;
        partitionFlags = (value & 0xFF) & 3;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float value) {
        quality = value;
    }

    private float quality;

    public final float getClampedQuality(boolean isLossless) {
        boolean flag = !isLossless;
        return (flag ? (quality > 0.0f && quality <= 80.0f) : (quality > 0.0f && quality <= 100.0f)) ? quality : 80.0f;
    }
}
