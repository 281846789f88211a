/*
 * Writes a ForeignData element holding the embedded object's properties as attributes and, when a
 * relationship id exists, a nested Rel element that carries it.
 */
package com.belvovio.viewer.internal.visio;

class ForeignDataWriter {

    private ForeignData foreignData;
    private XmlWriter writer;

    ForeignDataWriter(ForeignData foreignData, XmlWriter writer) {
        this.foreignData = foreignData;
        this.writer = writer;
    }

    void write() throws Exception {
        // Nothing is written, not even an empty element, unless image or object data is present.
        if (foreignData.getImageData() == null && foreignData.getObjectData() == null)
            return;
        writer.beginElement("ForeignData");
        writeProperties();
        writeRelationship();
        // Closes ForeignData after Rel, so the relationship stays nested inside it.
        writer.finishElement();
    }

    protected void writeProperties() throws Exception {
        writer.putAttribute("ForeignType", Element6.objectFlagName(foreignData.getForeignType()));
        writer.putAttribute("ObjectType", foreignData.getObjectType());
        writer.putValueAttribute("ShowAsIcon", foreignData.getShowAsIcon());
        writer.putValueAttribute("ObjectWidth", foreignData.getObjectWidth());
        writer.putValueAttribute("ObjectHeight", foreignData.getObjectHeight());
        writer.putAttribute("MappingMode", foreignData.getMappingMode());
        writer.putValueAttribute("ExtentX", foreignData.getExtentX());
        writer.putValueAttribute("ExtentY", foreignData.getExtentY());
        // A zero compression type omits the attribute; any other value is written by name through
        // Element6.imageTypeName.
        if (foreignData.getCompressionType() != 0)
            writer.putAttribute("CompressionType", Element6.imageTypeName(foreignData.getCompressionType()));
        writer.putValueAttribute("CompressionLevel", foreignData.getCompressionLevel());
    }

    private void writeRelationship() throws Exception {
        // Without a relationship id, the ForeignData element carries attributes only.
        if (foreignData.getRelationshipId() == null)
            return;
        writer.beginElement("Rel");
        writer.putAttribute("r:id", foreignData.getRelationshipId());
        writer.finishElement();
    }
}
