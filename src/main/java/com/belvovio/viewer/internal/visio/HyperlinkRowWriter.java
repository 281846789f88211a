/*
 * Serializes one hyperlink as an XML Row element. writeRow opens the element, sets the N attribute
 * from the hyperlink's name, writes the Del cell, then calls the nine per-cell methods in a fixed
 * order before closing the element. Each per-cell method writes one named cell through the shared
 * XmlWriter into whatever element is open, so calling one outside writeRow puts a cell with no
 * enclosing Row.
 */
package com.belvovio.viewer.internal.visio;

class HyperlinkRowWriter {
    private XmlWriter writer;
    private ElementWriter helper;
    private Hyperlink hyperlink;

    HyperlinkRowWriter(Hyperlink _hyperlink, XmlWriter _w) {
        this.hyperlink = _hyperlink;
        this.writer = _w;
        helper = new ElementWriter(writer);
    }

    void writeRow() throws Exception {
        writer.writeStartElement("Row");

        // The attribute has to be written while the start tag is still open, before the first cell
        // element is emitted.
        writer.writeAttribute("N", hyperlink.getName());
        writer.writeCell("Del", hyperlink.getDel());

        writeDescription();
        writeAddress();
        writeSubAddress();
        writeExtraInfo();
        writeFrame();
        writeNewWindow();
        writeDefault();
        writeInvisible();
        writeSortKey();

        writer.writeEndElement();
    }

    void writeDescription() throws Exception {
        writer.writeCell("Description", hyperlink.getDescription());
    }

    void writeAddress() throws Exception {
        writer.writeCell("Address", hyperlink.getAddress());
    }

    void writeSubAddress() throws Exception {
        writer.writeCell("SubAddress", hyperlink.getSubAddress());
    }

    void writeExtraInfo() throws Exception {
        writer.writeCell("ExtraInfo", hyperlink.getExtraInfo());
    }

    void writeFrame() throws Exception {
        writer.writeCell("Frame", hyperlink.getFrame());
    }

    void writeNewWindow() throws Exception {
        writer.writeCell("NewWindow", hyperlink.getNewWindow());
    }

    void writeDefault() throws Exception {
        writer.writeCell("Default", hyperlink.getDefault());
    }

    void writeInvisible() throws Exception {
        writer.writeCell("Invisible", hyperlink.getInvisible());
    }

    void writeSortKey() throws Exception {
        writer.writeCell("SortKey", hyperlink.getSortKey());
    }
}
