package com.belvovio.viewer.internal.text.style.fill;

/**
 * picture fill class.
 *
 * @see FillFormat
 */
public class PictureFill extends FillFormat {
    /**
     * Gets or sets the picture.
     *
     * @return The picture.
     */
    private byte[] image;

    public final byte[] getImage() {
        return image;
    }

    public final void setImage(byte[] value) {
        image = value;
    }

    /**
     * Gets the type of the fill.
     *
     * @return The type of the fill.
     */
    @Override
    public int getFillType() {
        // Reports code 4, PATTERN, which callers that switch on the fill type receive for this
        // class.
        return FillType.PATTERN;
    }

    /**
     * Deep clones this instance.
     *
     * @return The deep cloned instance.
     */
    @Override
    public Object deepClone() {
        // The new PictureFill takes the same array reference returned by getImage().
        PictureFill fill = new PictureFill();
        fill.image = this.getImage();
        return fill;
    }
}
