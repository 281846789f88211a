package com.belvovio.viewer.internal.c.a.s.c.model;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.metafile.EmfReader;
import com.belvovio.viewer.internal.vendor.imaging.core.formats.metafile.WmfReader;
import com.belvovio.viewer.internal.core.engine.shared.graphics.render.ItemCollection3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.render5.MetafileRenderer;

/**
 * Store Metafile Attributes.
 */
public abstract class MetafileAttributes extends ItemCollection3
{
    /**
     * The attributes.
     */
    private ItemCollection attributes = new ItemCollection();

    /**
     * Initializes a new instance of the MetafileAttributes class.
     */
    protected MetafileAttributes() { }

    /**
     * Initializes a new instance of the MetafileAttributes class.
     *
     * @param width
     *            The width.
     * @param height
     *            The height.
     */
    public MetafileAttributes(int width, int height) { }

    /**
     * Reads Metafile from stream.
     *
     * @param stream
     *            The model stream.
     * @return The metafile.
     */
    public static MetafileAttributes readMetafile(AsyncStream stream)
    {
        // EMF is tried before WMF, and each reader is given the same stream.
        EmfReader emfReader = new EmfReader(stream);
        if (emfReader.isEmf())
        {
            return emfReader.readImage();
        }

        WmfReader wmfReader = new WmfReader(stream);
        if (wmfReader.isWmf())
        {
            return wmfReader.readImage();
        }

        // Reached only when neither the EMF nor the WMF check matched.
        throw new ArgumentException2("Unable to read Metafile.");
    }

    /**
     * Gets the attributes.
     *
     * @return The attributes.
     */
    public final ItemCollection getAttributes()
    {
        return this.attributes;
    }

    /**
     * Gets the page count of multi-page metafiles.
     *
     * @return The page count.
     */
    public abstract int getPageCount();

    /**
     * Gets dimensions and units of the whole metafile.
     *
     * @return The header rectangle.
     */
    public abstract IntRect getHeader();

    /**
     * Determines whether the <code>MetafileAttributes</code> has same attributes as the specified instance.
     *
     * @param attrs
     *            The to compare with the current object.
     * @return <code>true</code> if the current MetafileAttributes has same attributes as the specified instance; otherwise, <code>false</code>.
     */
    protected final boolean sameAttributes(MetafileAttributes attrs)
    {
        // Compares the two attribute collections by value.
        return ObjectUtils.equalsValue(this.attributes, attrs.attributes);
    }

    /**
     * Determines whether this instance and a specified object, which must also be a  MetafileAttributes implementation, have the same value.
     *
     * @param obj
     *            The to compare to this instance.
     * @return <code>true</code> if <code>obj</code> is a MetafileAttributes implementation and its value is the same as this instance; otherwise, <code>false</code>.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        // The exact runtime type must match, so two different subclasses are never equal, even
        // with identical attributes.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        return sameAttributes((MetafileAttributes)obj);
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode()
    {
        // After dispose the attributes are null, so the hash becomes 0.
        return (this.attributes != null) ? this.attributes.hashCode() : 0;
    }

    /**
     * Creates instance of RasterBitmap class.
     *
     * @return The bitmap.
     */
    @Override
    public RasterBitmap toView()
    {
        // A new renderer and bitmap are created on every call.
        MetafileRenderer renderer = MetafileRenderer.createRenderer(this);
        return renderer.renderDefault();
    }

    /**
     * Disposes this image.
     */
    @Override
    public void dispose()
    {
        if (this.attributes != null)
        {
            // After this, getAttributes returns null.
            this.attributes = null;
        }
    }


}
