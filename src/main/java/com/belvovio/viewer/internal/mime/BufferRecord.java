package com.belvovio.viewer.internal.mime;

class BufferRecord extends Handler
{
    /**
     Initializes a new instance of the BufferRecord class.
     */
    public BufferRecord(long id)
    {
        this.id = id;
    }

    private final long id;

    @Override
    public long size12()
    {
        return id;
    }

    /**
     Adds the buffer of the destination's document to the property set.

     @param propertySet The property set.
     @param destination The destination entry.
     @param source      The source map.
     */
    @Override
    public void write(PropertySet propertySet, FileEntry2 destination, PropertyMap source)
    {
        byte[] buffer = source.getDocument(destination.getName()).getBuffer();

        PropertyValue2 property = new PropertyValue2(destination.getName(), size12(), 6L, null);
        property.setData(buffer);

        propertySet.addProperty(property);
    }
}
