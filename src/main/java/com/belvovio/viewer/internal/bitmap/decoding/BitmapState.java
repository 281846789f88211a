package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

/**
 * Bitmap container.
 */
public class BitmapState extends DeepCloneable   {

    /**
     * Image size in bytes.
     */
    long imageSize;

    /**
     * Bitmap data offset.
     */
    long dataOffset;

    /**
     * Bitmap width.
     */
    int width;

    /**
     * Bitmap height.
     */
    int height;

    /**
     * Defines image row arrangement direction (top down or bottom up).
     */
    boolean topDown;

    /**
     * Image bits count per pixel
     */
    int bitCount;

    /**
     * Initializes a new instance of the <see cref="BitmapState" /> class.
     */
    public BitmapState() {
    }

    /**
     * Initializes a new instance of the <see cref="BitmapState" /> class.
     *
     * @param cloneable The cloneable.
     */
    public BitmapState(BitmapState cloneable) {
        // Copies the same six fields that copyTo writes and equals compares.
        this.imageSize = cloneable.imageSize;
        this.dataOffset = cloneable.dataOffset;
        this.width = cloneable.width;
        this.height = cloneable.height;
        this.topDown = cloneable.topDown;
        this.bitCount = cloneable.bitCount;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Copies to.
     *
     * @param target The target.
     */
    public void copyTo(BitmapState target) {
        target.imageSize = this.imageSize;
        target.dataOffset = this.dataOffset;
        target.width = this.width;
        target.height = this.height;
        target.topDown = this.topDown;
        target.bitCount = this.bitCount;
    }

    /**
     * Duplicates this instance.
     *
     * @return a copy of this instance
     */
    public BitmapState duplicate() {
        return new BitmapState(this);
    }

    // <summary>
    // Ensures that images are identical.
    // </summary>
    // <param name="target">Comparing value.</param>
    // <returns>True if specified value describe the same image.</returns>
    private boolean matchesState(BitmapState target) {
        // All six fields take part in the comparison.
        return target.imageSize == this.imageSize && target.dataOffset == this.dataOffset && target.width == this.width && target.height == this.height && target.topDown == this.topDown && target.bitCount == this.bitCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        else if (obj instanceof BitmapState) {
            return matchesState((BitmapState) obj);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses only imageSize, dataOffset and topDown. States that are equal under equals agree on
        // these, so their hash codes match. Width, height and bitCount are left out, so states
        // differing only in those collide.
        long topDownMask = this.topDown ? 1 : 0;
        return (int) (this.imageSize ^ topDownMask ^ this.dataOffset);
    }

    @Override
    public Object Clone() {

        // Returns a new instance with the six fields copied.
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {

        // target must be a BitmapState; anything else throws ClassCastException.
        this.copyTo((BitmapState) target);
    }
}
