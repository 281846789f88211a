/*
 * Holds one element's id, visibility flag, embedded source and four record collections for its
 * layout, drawing, image and shape data. The constructor creates all four collections up front,
 * and the class has no setters for them. Their getters therefore never return null, and callers
 * fill the returned instances in place. The source can be read and set only from inside the
 * package.
 */
package com.belvovio.viewer.internal.layout7;

public class ElementInfo
{
    private String id;
    private boolean visible;
    private EmbeddedResource source;
    private VersionedItemRecord layoutInfo;
    private ItemRecordList drawingInfo;
    private NameValuePairList imageInfo;
    private VersionedItemRecordList shapeInfo;

    ElementInfo()
    {
        this.layoutInfo = new VersionedItemRecord();
        this.drawingInfo = new ItemRecordList();
        this.imageInfo = new NameValuePairList();
        this.shapeInfo = new VersionedItemRecordList();
    }

    public String getId()
    {
        return this.id;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean value)
    {
        this.visible = value;
    }

    public VersionedItemRecord getLayoutInfo()
    {
        return this.layoutInfo;
    }

    public ItemRecordList getDrawingInfo()
    {
        return this.drawingInfo;
    }

    public VersionedItemRecordList getShapeInfo()
    {
        return this.shapeInfo;
    }

    public NameValuePairList getImageInfo()
    {
        return this.imageInfo;
    }

    final EmbeddedResource getSource()
    {
        return this.source;
    }

    final void setSource(EmbeddedResource source)
    {
        this.source = source;
    }
}
