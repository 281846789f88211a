/*
 * Mutable settings shared between WebPImage and WebPStreamWriter. They cover canvas size, alpha,
 * lossless, animation, loop count, quality, ICC data and the current flags value. The flags field
 * is a working value: the writer rewrites it while emitting the header and then switches on it for
 * each frame. getFlagsByte packs the feature booleans into the single byte of the extended header.
 */
package com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat;

public class WebPEncoderOptions {
    private boolean hasAlpha;
    private boolean lossless;
    /**
     * Nothing in this class assigns hasIcc, hasExif or hasXmp, so after construction they read
     * false and their bits in getFlagsByte stay clear.
     */
    private boolean hasIcc;
    private boolean hasExif;
    private boolean hasXmp;
    private boolean animated;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Holds one of the three constants 0x56503820, 0x5650384C or 0x56503858, which
     * WebPStreamWriter.writeFrame uses to choose an encoder.
     */
    private int flags;
    private int vp8xSize;
    /**
     * Loop count and vp8xSize are set by WebPImage only for animated output.
     */
    private short loopCount;

    private int frameCount;
    private byte[] iccProfile;

    public final boolean isHasAlpha() {
        return this.hasAlpha;
    }

    public final void setHasAlpha(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    public final boolean isLossless() {
        return this.lossless;
    }

    public final void setLossless(boolean lossless) {
        this.lossless = lossless;
    }

    public final boolean isHasIcc() {
        return this.hasIcc;
    }

    public final boolean isHasExif() {
        return this.hasExif;
    }

    public final boolean isHasXmp() {
        return this.hasXmp;
    }

    public final boolean isAnimated() {
        return this.animated;
    }

    public final void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public final int getCanvasWidth() {
        return this.canvasWidth;
    }

    public final void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public final int getCanvasHeight() {
        return this.canvasHeight;
    }

    public final void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final int getVp8xSize() {
        return this.vp8xSize;
    }

    public final void setVp8xSize(int vp8xSize) {
        this.vp8xSize = vp8xSize;
    }

    public final short getLoopCount() {
        return this.loopCount;
    }

    public final void setLoopCount(short loopCount) {
        this.loopCount = loopCount;
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    public final void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public final byte[] getIccProfile() {
        return this.iccProfile;
    }

    public final void setIccProfile(byte[] iccProfile) {
        this.iccProfile = iccProfile;
    }

    /**
     * Array order is reserved, animated, XMP, EXIF, alpha, ICC, then two reserved. Their bit
     * positions in the byte follow BitArray's ordering.
     */
    public final byte getFlagsByte() {
        byte output = BitUtils.packBits(new boolean[] {
                false,
                this.isAnimated(),
                this.isHasXmp(),
                this.isHasExif(),
                this.isHasAlpha(),
                this.isHasIcc(),
                false,
                false
        })[0];

        return output;
    }

    private float quality;
    public final float getQuality() {
        return this.quality;
    }

    public final void setQuality(float quality) {
        this.quality = quality;
    }

    public final float getEffectiveQuality(boolean isLossless) {
        if (isLossless) {
            // Lossless accepts quality in (0, 100], so 90 stays 90. Anything outside, including 0,
            // becomes 80.
            return (getQuality() > 0 && getQuality() <= 100 ? getQuality() : 80);
        }
        else {
            // Lossy accepts only (0, 80], so 90 becomes 80, and so does 0. The writer uses this
            // branch for the 0x56503820 frame path.
            return (getQuality() > 0 && getQuality() <= 80 ? getQuality() : 80);
        }
    }
}
