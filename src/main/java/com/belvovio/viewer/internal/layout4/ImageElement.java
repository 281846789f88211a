/*
 * Layout node of type 7 for a picture. It carries its size, margins, alignment, caption texts,
 * file name and raw bytes, and exposes the image format lazily decoded from those bytes. During
 * layout it reports its stored width and height as its inner size whatever the parent offers, and
 * its position comes from LocationHelper. A visitor sees only an image start and end, with no
 * nested visits.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.layout4.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.io6.MemoryStream2;

public final class ImageElement extends LayoutNode implements BlendSpec, PathOperation, CellRange
{
    /**
     * Stays null until getFormat first decodes the bytes successfully.
     */
    private ImageFormat cachedFormat;

    private DateTime transform = new DateTime();

    private float width;

    private float height;

    private boolean visible;

    private float marginLeft;

    private float marginTop;

    private float marginRight;

    private float marginBottom;

    private String fileName;

    private byte[] decodedBytes;

    private List<SourceItem> children = new List<SourceItem>();

    private int alignment;

    private String title;

    private String altText;

    private String description;

    private boolean wrapped;

    public ImageElement()
    {
        super(7);
    }

    DateTime getTransform()
    {
        // The transform is copied on both read and write, so callers never share the stored
        // instance.
        return this.transform.copy();
    }
    void setTransform(DateTime value)
    {
        this.transform = value.copy();
    }

    public float getWidth()
    {
        return this.width;
    }

    public void setWidth(float value)
    {
        this.width = value;
    }

    public float getHeight()
    {
        return this.height;
    }

    public void setHeight(float value)
    {
        this.height = value;
    }

    public final boolean isVisible()
    {
        return this.visible;
    }
    public final void setVisible(boolean value)
    {
        this.visible = value;
    }

    public float getMarginLeft()
    {
        return this.marginLeft;
    }
    void setMarginLeft(float value)
    {
        this.marginLeft = value;
    }

    public float getMarginTop()
    {
        return this.marginTop;
    }
    void setMarginTop(float value)
    {
        this.marginTop = value;
    }

    @Override
    public float getStartX()
    {
        return this.marginRight;
    }
    @Override
    public void setStartX(float value)
    {
        this.marginRight = value;
    }

    @Override
    public float getStartY()
    {
        return this.marginBottom;
    }
    @Override
    public void setStartY(float value)
    {
        this.marginBottom = value;
    }

    public String getFileName()
    {
        return this.fileName;
    }
    void setFileName(String value)
    {
        this.fileName = value;
    }

    /**
     * Opens the bytes as a raster and caches its raw format. Null or empty bytes return null. A
     * RuntimeException from decoding also returns null without caching, so the next call tries
     * again.
     */
    public final ImageFormat getFormat()
    {
        if (this.cachedFormat == null)
        {

            if (getBytes() == null || getBytes().length == 0)
            {
                return null;
            }

            try
            {
                RasterImage2 raster = RasterImage2.open(new MemoryStream2(getBytes(), false));
                try
                {
                    this.cachedFormat = raster.getRawFormat();
                }
                finally
                {
                    if (raster != null)
                    {
                        // The raster is disposed whether or not reading the format succeeded.
                        raster.dispose();
                    }
                }
            }
            catch(RuntimeException ex)
            {
                return null;
            }
        }
        return this.cachedFormat;
    }

    public byte[] getBytes()
    {
        return this.decodedBytes;
    }
    void setBytes(byte[] value)
    {
        this.decodedBytes = value;
    }

    @Override
    public final List<SourceItem> getChildren()
    {
        // Returns the live list, so changes by the caller affect this element.
        return this.children;
    }


    @Override
    public int getAlignment()
    {
        return this.alignment;
    }
    public void setAlignment(int value)
    {
        this.alignment = value;
    }
    public final String getTitle()
    {
        return this.title;
    }
    public final void setTitle(String value)
    {
        this.title = value;
    }
    public final String getAltText()
    {
        return this.altText;
    }
    public final void setAltText(String value)
    {
        this.altText = value;
    }
    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    boolean isWrapped()
    {
        return this.wrapped;
    }
    void setWrapped(boolean value)
    {
        this.wrapped = value;
    }

    @Override
    public void accept(DocumentVisitor visitor)
    {
        // End follows start immediately because an image has no child nodes to visit.
        visitor.visitImageStart(this);
        visitor.visitImageEnd(this);
    }

    @Override
    float calculateTagsWidth()
    {
        // Estimates the width from the child items, passing 10f to
        // LineLayoutBuilder.estimateRowWidth.
        return LineLayoutBuilder.estimateRowWidth(this.getChildren(), 10f);
    }

    @Override
    SizeF2 calculateInnerSize(SizeF2 parentInnerSize)
    {
        // Ignores parentInnerSize; the size is exactly the stored width and height.
        return new SizeF2(this.getWidth(), this.getHeight());
    }

    @Override
    FloatPoint calculateRelativePosition()
    {
        return LocationHelper.computeOffsetInParent(this);
    }
}
