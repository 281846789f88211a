/*
 * Holds the mutable state that the WebP reader and writer share: container flags, canvas and frame
 * geometry, the current chunk's type, offset and size, attached byte data, and encoder quality.
 * WebPFrameIterator fills it as it walks chunks, and WebPWriter reads it to choose a chunk layout
 * and an encoder. Besides plain accessors, it converts flags and scale values to and from single
 * bytes, and it clamps quality before the encoders use it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.BitArray;

public class WebPFrameHeader
{
    private boolean lossy;
    private boolean hasIcc;
    private boolean hasAlpha;
    private boolean hasExif;
    private boolean hasXmp;
    private boolean animated;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * WebPFrameIterator and WebPWriter store the four-byte chunk type code here and switch on it,
     * so any change to how it is set affects both reading and writing.
     */
    private int loopCount;
    private int colorBits;

    /**
     * Package-private and written by unpackScaleBits; packScaleBits reads its two low bits back.
     */
    int horizontalScale;
    private int verticalScale;
    private long chunkOffset;
    private int chunkSize;
    private int framePayloadSize;
    private int frameLeft;
    private int frameTop;
    private short frameDelay;
    private int frameWidth;
    private int frameHeight;
    private int skipSize;
    /**
     * WebPFrameIterator.readIccChunk fills this field and alphaData with the chunk's length and
     * bytes, and WebPWriter.writeAlphaChunk writes them back out when hasIcc is set.
     */
    private int alphaDataLength;
    private byte[] alphaData;
    /**
     * Read by the encoders only through getClampedQuality, which replaces out-of-range values.
     */
    private float quality;

    public boolean getLossy() {
        return this.lossy;
    }

    public void setLossy(final boolean b) {
        this.lossy = b;
    }

    public boolean getHasIcc() {
        return this.hasIcc;
    }

    public void setHasIcc(final boolean b) {
        this.hasIcc = b;
    }

    public boolean getHasAlpha() {
        return this.hasAlpha;
    }

    void setHasAlpha(final boolean b) {
        this.hasAlpha = b;
    }

    boolean getHasExif() {
        return this.hasExif;
    }

    void setHasExif(final boolean b) {
        this.hasExif = b;
    }

    boolean getHasXmp() {
        return this.hasXmp;
    }

    void setHasXmp(final boolean b) {
        this.hasXmp = b;
    }

    public boolean getAnimated() {
        return this.animated;
    }

    public void setAnimated(final boolean b) {
        this.animated = b;
    }

    public int getCanvasWidth() {
        return this.canvasWidth;
    }

    public void setCanvasWidth(final int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return this.canvasHeight;
    }

    public void setCanvasHeight(final int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    int getLoopCount() {
        return this.loopCount;
    }

    public void setLoopCount(final int loopCount) {
        this.loopCount = loopCount;
    }

    int getColorBits() {
        return this.colorBits;
    }

    public int getHorizontalScale() {
        return this.horizontalScale;
    }

    public int getVerticalScale() {
        return this.verticalScale;
    }

    long getChunkOffset() {
        return this.chunkOffset;
    }

    void setChunkOffset(final long chunkOffset) {
        this.chunkOffset = chunkOffset;
    }

    int getChunkSize() {
        return this.chunkSize;
    }

    void setChunkSize(final int chunkSize) {
        this.chunkSize = chunkSize;
    }

    int getFramePayloadSize() {
        return this.framePayloadSize;
    }

    void setFramePayloadSize(final int framePayloadSize) {
        this.framePayloadSize = framePayloadSize;
    }

    int getFrameLeft() {
        return this.frameLeft;
    }

    void setFrameLeft(final int frameLeft) {
        this.frameLeft = frameLeft;
    }

    public int getFrameTop() {
        return this.frameTop;
    }

    public void setFrameTop(final int frameTop) {
        this.frameTop = frameTop;
    }

    public short getFrameDelay() {
        return this.frameDelay;
    }

    public void setFrameDelay(final short frameDelay) {
        this.frameDelay = frameDelay;
    }

    int getFrameWidth() {
        return this.frameWidth;
    }

    void setFrameWidth(final int frameWidth) {
        this.frameWidth = frameWidth;
    }

    int getFrameHeight() {
        return this.frameHeight;
    }

    void setFrameHeight(final int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public final int getSkipSize() {
        return this.skipSize;
    }

    public final void setSkipSize(final int skipSize) {
        this.skipSize = skipSize;
    }

    public final int getAlphaDataLength() {
        return this.alphaDataLength;
    }

    public final void setAlphaDataLength(final int alphaDataLength) {
        this.alphaDataLength = alphaDataLength;
    }

    public final byte[] getAlphaData() {
        return this.alphaData;
    }

    public final void setAlphaData(final byte[] alphaData) {
        this.alphaData = alphaData;
    }

    /**
     * Builds an eight-slot boolean array with slots 0, 6 and 7 left false and packs it into one
     * byte with BitConverter2.packBits. unpackFlags reads the same slot indexes, so the two
     * methods must keep matching positions.
     */
    byte packFlags() {
        final boolean[] it = new boolean[8];
        it[1] = this.animated;
        it[2] = this.hasXmp;
        it[3] = this.hasExif;
        it[4] = this.hasAlpha;
        it[5] = this.hasIcc;
        return BitConverter2.packBits(it)[0];
    }

    void unpackFlags(final byte b) {
        // Only indexes 1 to 5 are read; the other bits of the byte are ignored.
        final BitArray flags = new BitArray(new byte[] { b });
        this.hasIcc = flags.get(5);
        this.hasAlpha = flags.get(4);
        this.hasExif = flags.get(3);
        this.hasXmp = flags.get(2);
        this.animated = flags.get(1);
    }

    /**
     * Packs the two low bits of colorBits, horizontalScale and verticalScale into slots 5-4, 3-2
     * and 1-0 respectively. WebPFrameIterator.readVp8Frame treats a nonzero result as the signal
     * to decode the stored alpha data.
     */
    byte packScaleBits() {
        final boolean[] it = new boolean[8];
        final BitArray colorBitArray = new BitArray(new int[] { this.colorBits });
        it[5] = colorBitArray.get(0);
        it[4] = colorBitArray.get(1);
        final BitArray horizontalBits = new BitArray(new int[] { this.horizontalScale });
        it[3] = horizontalBits.get(0);
        it[2] = horizontalBits.get(1);
        final BitArray verticalBits = new BitArray(new int[] { this.verticalScale });
        it[1] = verticalBits.get(0);
        it[0] = verticalBits.get(1);
        return BitConverter2.packBits(it)[0];
    }

    void unpackScaleBits(final byte b) {
        // Takes bits 2-3 of the unsigned byte as horizontalScale and bits 0-1 as verticalScale,
        // ignoring the higher bits. For example, 0x0E (binary 1110) gives horizontalScale 3 and
        // verticalScale 2. Masking with 0xFF first stops a negative byte from sign-extending.
        this.horizontalScale = ((b & 0xFF) >> 2 & 0x3);
        this.verticalScale = (b & 0xFF & 0x3);
    }

    public float getQuality() {
        return this.quality;
    }

    public void setQuality(final float quality) {
        this.quality = quality;
    }

    /**
     * With b true, any value in (0, 100] is kept; with b false, only values in (0, 80] are kept.
     * Anything else, including 0, negatives and NaN, becomes 80. For example, 90 stays 90 when b
     * is true but becomes 80 when b is false. WebPWriter passes true for Vp8LEncoder and false for
     * Vp8Encoder.
     */
    public final float getClampedQuality(final boolean b) {
        if (b) {
            return (this.quality > 0.0f && this.quality <= 100.0f) ? this.quality : 80.0f;
        }
        return (this.quality > 0.0f && this.quality <= 80.0f) ? this.quality : 80.0f;
    }
}
