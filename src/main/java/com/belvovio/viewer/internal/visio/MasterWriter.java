/*
 * Serializes a Master as one Master XML element. write opens the element, runs four steps
 * (properties, geometry through PageSheetWriter, icon bytes, then a Rel element) and closes it.
 * All four steps share the one XmlWriter, so each step's output lands inside the open Master
 * element, in call order.
 */
package com.belvovio.viewer.internal.visio;

class MasterWriter {

    private Master master;
    private XmlWriter reader;

    MasterWriter(Master document, XmlWriter reader) {
        this.master = document;
        this.reader = reader;
    }

    void write() throws Exception {
        reader.writeStartElement("Master");

        writeProperties();
        writeSubShapes();
        writeIcon();
        writeRel();

        reader.writeEndElement();
    }

    /**
     * Reads each value from a Master getter and writes it under a fixed name while the Master
     * element is open.
     */
    private void writeProperties() throws Exception {
        reader.writeAttribute("ID", master.getID());
        reader.writeAttribute("BaseID", master.getTypeCode());
        reader.writeAttribute("UniqueID", master.getUniqueID());
        reader.writeElement("MatchByName", master.getRank());
        reader.writeAttribute("Name", master.getName());
        reader.writeAttribute("NameU", master.getNameU());
        reader.writeAttribute("IconSize", master.getLineWeight());
        reader.writeAttribute("PatternFlags", master.getFillColor());
        reader.writeAttribute("Prompt", master.getPrompt());
        reader.writeElement("Hidden", master.getFlags());
        reader.writeElement("IconUpdate", master.getFlagsB());
        reader.writeAttribute("AlignName", master.getFlagsC());
        reader.writeAttribute("MasterType", master.getIndex());
    }

    /**
     * Hands the master's geometry and the shared writer to a PageSheetWriter, so its output nests
     * inside Master.
     */
    public void writeSubShapes() throws Exception {
        PageSheetWriter writer = new PageSheetWriter(master.getGeometry(), reader);
        writer.write();
    }

    public void writeIcon() throws Exception {
        byte[] data = master.getData();
        reader.writeElement("Icon", data);
    }

    /**
     * Rel is a child element whose r:id attribute holds the master's relationship id.
     */
    private void writeRel() throws Exception {
        reader.writeStartElement("Rel");
        reader.writeAttribute("r:id", master.getRelId());
        reader.writeEndElement();
    }
}
