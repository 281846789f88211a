package com.belvovio.viewer.internal.c.a.pd.internal.xmp.graphics;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagetags.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.node.XmpNode;

/**
 * Thumbnail node. Its toXml writes four fixed elements and ignores anything stored through
 * setProperty.
 */
public final class XmpGraphicsImage extends XmpNode {
    private int width;
    private int height;
    private String image;

    /**
     * Initializes a new instance of the  {@link XmpGraphicsImage} class.
     */
    public XmpGraphicsImage() {
        super("xmpGImg", "http://ns.adobe.com/xap/1.0/g/img/");
    }

    /**
     * Initializes a new instance of the  {@link XmpGraphicsImage} class.
     * @param width The width.
     * @param height The height.
     */
    public XmpGraphicsImage(final int width, final int height) {
        // Calls this() first so the prefix and namespace are set before the size checks run.
        this();
        // Zero is accepted and only negative sizes are rejected. The parameterless constructor
        // leaves both sizes at 0 and the image null.
        if (width < 0)
            throw new ArgumentOutOfRangeException("width", "Width could not be less than zero");
        if (height < 0)
            throw new ArgumentOutOfRangeException("height", "Height could not be less than zero");
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the width.
     * @return the width The width.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width.
     * @param value The value.
     */
    public void setWidth(final int value) {
        // Applies the same rule as the constructor, so width can never become negative through
        // this class.
        if (value < 0)
            throw new ArgumentOutOfRangeException("value", "Width could not be less than zero");
        this.width = value;
    }

    /**
     * Gets the height.
     * @return The height.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height.
     * @param value The value.
     */
    public void setHeight(final int value) {
        // Applies the same non-negative rule as setWidth.
        if (value < 0)
            throw new ArgumentOutOfRangeException("value", "Height could not be less than zero");
        this.height = value;
    }

    /**
     * Gets the thumbnail image representation.
     * @return The thumbnail image representation.
     */
    public String getImage() {
        return this.image;
    }

    /**
     * Sets the thumbnail image representation.
     * @param image The thumbnail image representation.
     */
    public void setImage(final String image) {
        this.image = image;
    }

    /* (non-Javadoc)
    * @see com.belvovio.viewer.internal.c.a.pd.internal.serialization.XmlSerializable#toXml()
    */
    @Override
    public String toXml() {
        final TextBuilder builder = new TextBuilder();
        // The format element is always written as Jpeg, whatever the image text holds. No member
        // changes it.
        builder.appendFormat("<{0}>{1}</{0}>{2}", PaintFactory.FORMAT, "Jpeg", '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", PaintFactory.WIDTH, Int32Helper.toString(this.width), '\n');
        builder.appendFormat("<{0}>{1}</{0}>{2}", PaintFactory.HEIGHT, Int32Helper.toString(this.height), '\n');
        // The image text is written as given, with nothing added or removed.
        builder.appendFormat("<{0}>{1}</{0}>{2}", PaintFactory.IMAGE, this.image, '\n');
        return builder.toString();
    }
}
