package com.belvovio.viewer.internal.c.a.ps.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;

/**
 * Holds image size together with data offset and length.
 */
public class ImageSize extends CloneableBase {
    long offset;
    long length;
    int width;
    int height;
    boolean topDown;
    int flags;

    /// <summary>
    /// Creates an empty ImageSize.
    /// </summary>
    public ImageSize() {
    }

    /// <summary>
    /// Copies all values from another instance.
    /// </summary>
    /// <param name="size">The ImageSize to copy.</param>
    public ImageSize(ImageSize size) {
        this.offset = size.offset;
        this.length = size.length;
        this.width = size.width;
        this.height = size.height;
        this.topDown = size.topDown;
        this.flags = size.flags;
    }

    /**
     * Gets the image width.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Gets the image height.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Despite its name, the parameter is the target. All six fields are written into it.
     */
    public void copyTo(ImageSize source) {
        source.offset = offset;
        source.length = length;
        source.width = width;
        source.height = height;
        source.topDown = topDown;
        source.flags = flags;
    }

    public ImageSize copy() {
        return new ImageSize(this);
    }

    /// <summary>
    /// Determines whether this instance matches the specified size.
    /// </summary>
    /// <param name="size">The size to check.</param>
    /// <returns><c>true</c> if matches; otherwise, <c>false</c>.</returns>
    private boolean matches(ImageSize size) {
        return ((size.offset == this.offset) &&
                (size.length == this.length) &&
                size.width == this.width &&
                size.height == this.height &&
                size.topDown == this.topDown &&
                size.flags == this.flags);
    }

    /// <summary>
    /// Determines whether the specified <see cref="System.Object" /> is equal to this instance.
    /// </summary>
    /// <param name="obj">The <see cref="System.Object" /> to compare with this instance.</param>
    /// <returns>
    ///   <c>true</c> if the specified <see cref="System.Object" /> is equal to this instance; otherwise, <c>false</c>.
    /// </returns>
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if ((obj instanceof ImageSize) == false) {
            return false;
        }

        // The instanceof check above already rejects null, so the cast is safe from null here.
        return matches((ImageSize) obj);
    }

    /// <summary>
    /// Returns a hash code for this instance.
    /// </summary>
    /// <returns>A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table. </returns>
    @Override
    public int hashCode() {
        // Only offset, length and topDown are hashed. Instances that are equal share these fields,
        // so the hash stays consistent with equals.
        return ((int) (offset ^ (topDown ? 1 : 0) ^ length));
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object d) {
        // The cast throws ClassCastException for anything that is not an ImageSize.
        this.copyTo((ImageSize) d);
    }
}
