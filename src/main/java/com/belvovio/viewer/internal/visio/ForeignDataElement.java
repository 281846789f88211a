/*
 * Reads and writes a ForeignData object as an XML element whose attributes describe the embedded
 * object and whose body carries its raw bytes. execute needs the source bound as an XmlValueReader
 * and fills foreignData's fields and value. finish needs a VisioXmlWriter and writes the same
 * attributes followed by the binary body.
 */
package com.belvovio.viewer.internal.visio;

/**
 * ForeignData element
 */
class ForeignDataElement extends ElementSectionBase
{
    private ForeignData foreignData;

    public ForeignDataElement(ForeignData foreignData, WriteContext source) throws Exception
    {
        super(foreignData.getNode(), source);
        // This is assigned only after the base constructor has already run initialize and bindTo,
        // so those steps cannot see foreignData.
        this.foreignData = foreignData;
    }

    @Override
    public void execute() throws Exception
    {
        try
        {
            this.readAttributes();
            // Attributes are read before the body, and the bytes are stored and then committed.
            // Unlike the base execute, afterRead is not called, and any failure is reported
            // through ErrorThrower with the element's name and path.
            foreignData.setValue(getElement().readBytesValue());
            foreignData.commit(foreignData.getValue());
        }
        catch (Exception e)
        {
            ErrorThrower.fail(ResourceMessages.getMessage("elemerr2", this.getContext().getName(), this.getContext().getPath()) + e.getMessage());
        }
    }

    @Override
    protected void readAttributes() throws Exception
    {
        // Each attribute defaults to the current property, so a missing attribute keeps the old
        // value. ForeignType and CompressionType round-trip through their names: the current code
        // is turned into a name for the default and the result is parsed back.
        foreignData.setForeignType(DrawingUtils.parseObjectFlag(getElement().getStringAttr("ForeignType", DrawingUtils.objectFlagName(foreignData.getForeignType()))));
        foreignData.setObjectType(getElement().getIntOrDefault("ObjectType", foreignData.getObjectType()));
        foreignData.setShowAsIcon(getElement().getFlagAttr("ShowAsIcon", foreignData.getShowAsIcon()));
        foreignData.setObjectWidth(getElement().getDoubleAttr("ObjectWidth", foreignData.getObjectWidth()));
        foreignData.setObjectHeight(getElement().getDoubleAttr("ObjectHeight", foreignData.getObjectHeight()));
        foreignData.setMappingMode(getElement().getIntOrDefault("MappingMode", foreignData.getMappingMode()));
        foreignData.setExtentX(getElement().getDoubleAttr("ExtentX", foreignData.getExtentX()));
        foreignData.setExtentY(getElement().getDoubleAttr("ExtentY", foreignData.getExtentY()));
        foreignData.setCompressionType(DrawingUtils.parseImageCode(getElement().getStringAttr("CompressionType", DrawingUtils.imageTypeName(foreignData.getCompressionType()))));
        foreignData.setCompressionLevel(getElement().getDoubleAttr("CompressionLevel", foreignData.getCompressionLevel()));
    }

    @Override
    protected void writeAttributes()throws Exception
    {
        getWriter().writeAttributeValue("ForeignType", DrawingUtils.objectFlagName(foreignData.getForeignType()));
        getWriter().writeIntAttributeValue("ObjectType", foreignData.getObjectType());
        getWriter().writeBoolAttribute("ShowAsIcon", foreignData.getShowAsIcon());
        getWriter().writeDoubleAttribute("ObjectWidth", foreignData.getObjectWidth());
        getWriter().writeDoubleAttribute("ObjectHeight", foreignData.getObjectHeight());
        getWriter().writeIntAttributeValue("MappingMode", foreignData.getMappingMode());
        getWriter().writeDoubleAttribute("ExtentX", foreignData.getExtentX());
        getWriter().writeDoubleAttribute("ExtentY", foreignData.getExtentY());
        // Only these two attributes are optional: CompressionType is skipped when its name equals
        // that of code 0, and CompressionLevel when it is 0.0.
        getWriter().writeKeyValueIfDifferent("CompressionType", DrawingUtils.imageTypeName(foreignData.getCompressionType()), DrawingUtils.imageTypeName(0));
        getWriter().writeDoubleAttributeIfDifferent("CompressionLevel", foreignData.getCompressionLevel(), 0.0);
    }

    @Override
    public void finish()throws Exception
    {
        // if node exists
        if (!this.getContext().checkVisible())
        {
            getWriter().openElement(this.getContext().getName());

            this.writeAttributes();

            // write value
            byte[] data = foreignData.getValue();
            // Unlike the base finish, the body is written as binary between the attributes and the
            // end tag, and afterWrite is not called.
            getWriter().writeBinaryValue(data);

            getWriter().endElement();
        }
    }
}
