/*
 * Writes the document's extended-properties XML part: a Properties root with the default and vt
 * namespaces, fixed application name and version entries, then the Template, Manager, Company and
 * HyperlinkBase values taken from the document properties.
 */
package com.belvovio.viewer.internal.visio;

class PropertiesWriter {
    private VisioDocument document;
    private XmlWriter writer;

    PropertiesWriter(VisioDocument document, XmlWriter xmlWriter) {
        this.document = document;
        this.writer = xmlWriter;
    }

    void write() throws Exception {
        DocumentProperties documentProperties = this.document.getDocumentProperties();
        this.writer.writeStartDocument(true);
        this.writer.writeStartElement("Properties");
        // The cast to String selects among the writeAttributeString overloads, since a bare null
        // argument would be ambiguous.
        this.writer.writeAttributeString("xmlns", (String) null, "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
        this.writer.writeAttributeString("xmlns", "vt", null, "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        this.writer.writeElementString("Application", "Microsoft Visio");
        this.writer.writeElementString("AppVersion", "15.0000");
        this.writer.writeElementString("Template", documentProperties.getTemplate());
        this.writer.writeElementString("Manager", documentProperties.getManager());
        this.writer.writeElementString("Company", documentProperties.getCompany());
        this.writer.writeElementString("HyperlinkBase", documentProperties.getHyperlinkBase());
        this.writer.writeEndElement();
        this.writer.writeEndDocument();
        // Flushing makes the finished part reach the writer's target before write returns.
        this.writer.flush();
    }
}
