/*
 * Emits a metadata tag holding an RDF document with Dublin Core elements. The XML is built into an
 * in-memory stream, decoded back into a string with the same encoder, and written between beginTag
 * and endTag. endTag closes it with code 77, the SWF Metadata tag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.util.XmlWriter;

/**
 * This class is responsible for writing metadata of SWF document.
 */
public class MetadataWriter extends TagWriterBase {
    public MetadataWriter(SwfDocument context) {
        super(context);
    }

    public void writeMetadata(TextFormat format) {
        TagHeaderWriter header = new TagHeaderWriter(this.context());
        header.beginTag();
        this.writer().writeString(MetadataWriter.buildMetadataXml(format));
        header.endTag(77);
    }

    private static String buildMetadataXml(TextFormat format) {
        MemoryStream2 memory = new MemoryStream2();
        try {
            // The same encoder instance writes and decodes the bytes, so the returned string
            // matches what XmlWriter produced.
            Encoding2 encoding = new TextEncoder(false);
            XmlWriter xml = new XmlWriter(memory, encoding, false);
            xml.startRoot("rdf:RDF");
            xml.writeAttribute("xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
            xml.startElement("rdf:Description");
            // An empty rdf:about makes the description refer to the document itself.
            xml.writeAttribute("rdf:about", "");
            xml.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
            xml.writeElement("dc:format", "application/x-shockwave-flash");
            // The Dublin Core elements are filled from TextFormat getters whose names differ from
            // the elements; e.g. dc:title takes getDescription and dc:date takes getTopBorder as
            // an ISO string.
            xml.writeElement("dc:title", format.getDescription());
            xml.writeElement("dc:description", format.getNote());
            xml.writeElement("dc:publisher", format.getCaption());
            xml.writeElement("dc:creator", format.getAlias());
            xml.writeElement("dc:date", format.getTopBorder().toIsoString());
            xml.endElement();
            xml.endDocument();
            return encoding.getString(memory.ToArray());
        } finally {
            if (memory != null)
                memory.dispose();
        }
    }
}
