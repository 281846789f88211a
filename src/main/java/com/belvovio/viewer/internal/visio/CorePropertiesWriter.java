package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.c.a.d.a.c.DateOperators;

/**
 * Writes the core properties part from the document's properties. The writer is closed at the end,
 * so it serves a single call.
 */
class CorePropertiesWriter {
    private VisioDocument document;
    private XmlWriter writer;

    /**
     * Initializes a new instance of the CorePropertiesWriter class.
     */
    CorePropertiesWriter(VisioDocument document, XmlWriter writer) {
        this.document = document;
        this.writer = writer;
    }

    /**
     * Writes the core properties.
     */
    void writeCoreProperties() throws Exception {
        // write out the file header
        writer.writeDeclaration(true);

        // write out the core properties
        writer.startElement("cp:coreProperties");

        // write out the prefix name spaces
        writer.writeAttribute("xmlns", "cp", null, "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        writer.writeAttribute("xmlns", "dc", null, "http://purl.org/dc/elements/1.1/");
        writer.writeAttribute("xmlns", "dcterms", null, "http://purl.org/dc/terms/");
        writer.writeAttribute("xmlns", "dcmitype", null, "http://purl.org/dc/dcmitype/");
        writer.writeAttribute("xmlns", "xsi", null, "http://www.w3.org/2001/XMLSchema-instance");

        // get the properties from the document
        DocumentProperties properties = document.getProperties();

        // write out the title
        writer.writeElement("dc:title", properties.getTitle());

        // write out the subject
        writer.writeElement("dc:subject", properties.getSubject());

        // write out the creator element
        writer.writeElement("dc:creator", properties.getAuthor());

        // write out the keywords
        writer.writeElement("cp:keywords", properties.getKeywords());

        // write out the description element
        writer.writeElement("dc:description", properties.getComments());

        // write out the last printed date
        if (DateOperators.notEquals(properties.getLastSaved(), CalendarDate.MIN_VALUE)) {
            // CalendarDate.MIN_VALUE marks an unset date, and such dates are omitted instead of
            // written out.
            writer.startElementWithAttrs("cp:lastPrinted", null);
            writer.writeText(DrawingUtils.formatUtc(properties.getLastSaved()));
            writer.endElement();
        }

        // write out the created date
        if (DateOperators.notEquals(properties.getCreated(), CalendarDate.MIN_VALUE)) {
            writer.startElementWithAttrs("dcterms:created", null);
            writer.writeAttribute("xsi:type", (String) null, "dcterms:W3CDTF");
            writer.writeText(DrawingUtils.formatUtc(properties.getCreated()));
            writer.endElement();
        }

        // write out the last modified date
        writer.startElementWithAttrs("dcterms:modified", null);
        writer.writeAttribute("xsi:type", (String) null, "dcterms:W3CDTF");
        writer.writeText(DrawingUtils.formatUtc(CalendarDate.now()));
        writer.endElement();

        // write out the category element
        writer.writeElement("cp:category", properties.getCategory());

        // write out the language element
        if (properties.getLanguage() != null && properties.getLanguage().length() > 0) {
            // A null or empty language falls back to en-US.
            writer.writeElement("dc:language", properties.getLanguage());
        } else {
            writer.writeElement("dc:language", "en-US");
        }

        // close the core properties element
        writer.endElement();

        // end the document
        writer.endDocument();

        // close the writer
        writer.close();
    }
}
