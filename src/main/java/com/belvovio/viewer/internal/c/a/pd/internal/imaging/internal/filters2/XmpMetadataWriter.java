/*
 * Builds the whole XMP packet as one string from the context's DocumentInfo and encodes it as
 * UTF-8 into this stream's data. It then calls super.write to emit the stream object, whose
 * dictionary carries /Type /Metadata and /Subtype /XML. Each schema is an rdf:Description built
 * with xmlElement. Because xmlElement drops empty content, a block with no filled field
 * disappears. The pdfaid block is built only for PDF/A output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.DocumentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

// XMP or Extensible Metadata Platform is used to encode the document
// metadata (XMP basic, Dublin Core, PDF and PDF/A identification schemas)
// using XML syntax.
public class XmpMetadataWriter extends ContentStream
{
    public XmpMetadataWriter(PageContext context)
    {
        super(context);
    }

    // Wraps the content in an element; returns an empty string for empty content.
    static String xmlElement(String name, String attributes, String content)
    {
        if (!ByteConverter2.hasValue(content))
            return StringUtils.EMPTY;

        // A newline goes after the opening tag when the content starts with '<' and before the
        // closing tag when it ends with '>'. This puts child elements on their own lines. For
        // example, dc:format with content application/pdf gives
        // "<dc:format>application/pdf</dc:format>" and a newline. Empty attributes add no space.
        return StringUtils.concat(
            "<",
            name,
            attributes.length() == 0
                ? StringUtils.EMPTY
                : StringUtils.concat(" ", attributes),
            ">",
            StringUtils.startsWith(content, "<")
                ? "\n"
                : StringUtils.EMPTY,
            content,
            StringUtils.endsWith(content, ">")
                ? "\n"
                : StringUtils.EMPTY,
            "</",
            name,
            ">\n");
    }

    static String xmlElement(String name, String content)
    {
        // Shorthand for an element without attributes; the same empty-content rule applies.
        return xmlElement(name, StringUtils.EMPTY, content);
    }

    static String xmlTypedElement(String name, DateTime date)
    {
        // An unset date gives an empty string, so the element is left out. Otherwise the date is
        // formatted with the "s" pattern and followed by Z.
        return DateTime.isEqual(date, DateTime.UNSET)
            ? StringUtils.EMPTY
            : xmlElement(name, StringUtils.EMPTY, StringUtils.concat(date.format("s"), "Z"));
    }

    private static String escapeXml(String value)
    {
        // Values that ByteConverter2.hasValue rejects come back unchanged, and xmlElement then
        // drops them in the same way.
        if (!ByteConverter2.hasValue(value))
            return value;

        // & must be replaced first; done later, it would turn the &lt; and &gt; just produced into
        // &amp;lt; and &amp;gt;.
        value = StringUtils.replace(value, "&", "&amp;");  // avoiding to write extra entities
        value = StringUtils.replace(value, "<", "&lt;");
        value = StringUtils.replace(value, ">", "&gt;");
        return value;
    }

    @Override
    public void write(PdfWriter writer)
    {
        // The xpacket begin attribute holds the UTF-8 text of the three given bytes, and the id is
        // a fixed string; both are written verbatim.
        String root = StringUtils.format(
            "<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
            TextEncodingFactory.getUtf8().getString(new byte[] {-17, -69, -65}));

        DocumentInfo info = document.getDocumentInfo();

        // Creation and last modified dates according to XMP basic schema.
        String createDate = xmlTypedElement("xmp:CreateDate", info.getCreationDate());
        String modifyDate = xmlTypedElement("xmp:ModifyDate", info.getModificationDate());
        // Text fields are escaped before wrapping so that '&', '<' and '>' in user values cannot
        // break the markup; dates need no escaping.
        String creatorTool = xmlElement("xmp:CreatorTool", escapeXml(info.getCreator()));
        String basic = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                                  StringUtils.concat(createDate, modifyDate, creatorTool));

        // Use the Dublin Core schema to describe document format, title, author and subject.
        String format = xmlElement("dc:format", "application/pdf");
        // Title and description use a language alternative marked x-default, and the author uses
        // an ordered sequence. An empty title collapses the whole dc:title chain, because each
        // enclosing xmlElement then sees empty content.
        String documentTitle = xmlElement("dc:title", xmlElement("rdf:Alt",
                                                                 xmlElement("rdf:li", "xml:lang=\"x-default\"",
                                                                            escapeXml(info.getTitle()))));
        String creator = xmlElement("dc:creator", xmlElement("rdf:Seq", xmlElement("rdf:li", escapeXml(info.getAuthor()))));
        String description = xmlElement("dc:description", xmlElement("rdf:Alt",
                                                                     xmlElement("rdf:li", "xml:lang=\"x-default\"",
                                                                                escapeXml(info.getSubject()))));
        String dublinCore = xmlElement(
            "rdf:Description",
            "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
            StringUtils.concat(format, documentTitle, creator, description));

        // Keywords and producer go to the Adobe PDF schema.
        String keywords = xmlElement("pdf:Keywords", escapeXml(info.getKeywords()));
        // If keywords and producer are both empty, the pdf schema block is an empty string and is
        // left out.
        String producer = xmlElement("pdf:Producer", escapeXml(info.getProducer()));
        String pdf = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                                StringUtils.concat(keywords, producer));

        // The PDF/A identification schema is only written for PDF/A output.
        String pdfaid = StringUtils.EMPTY;
        if (document.isPdfaCompliant())
        {
            // The part is fixed at 1, and the conformance letter comes from the save settings'
            // compliance level.
            pdfaid = xmlElement("rdf:Description",
                                "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                                StringUtils.concat(
                                    xmlElement("pdfaid:part", "1"),
                                    xmlElement("pdfaid:conformance", pdfaConformanceLevel(document.getSaveSettings().getComplianceLevel()))));
        }

        // The four blocks are joined in a fixed order: basic, Dublin Core, pdf, then pdfaid, where
        // pdfaid is empty outside PDF/A.
        String rdf = xmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                                StringUtils.concat(basic, dublinCore, pdf, pdfaid));
        String finalString = StringUtils.concat(
            root,
            xmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf),
            "<?xpacket end=\"w\"?>\n");

        // The packet is encoded once, after all parts are built. An unsupported compliance level
        // therefore throws before any bytes reach the stream.
        byte[] metadata = TextEncodingFactory.getUtf8().getBytes(finalString);
        writeBytes(metadata, 0, metadata.length);

        super.write(writer);
    }

    /**
     * Level 1 maps to conformance A and 2 to B; any other level throws
     * ArgumentOutOfRangeException, which aborts write.
     */
    private static String pdfaConformanceLevel(int complianceLevel)
    {
        switch (complianceLevel)
        {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new ArgumentOutOfRangeException("compliance");
        }
    }

    /**
     * Marks the stream as XML metadata, the only dictionary entries this class adds itself.
     */
    @Override
    void writeDictionary(PdfWriter writer)
    {
        writer.writeEntry("/Type", "/Metadata");
        writer.writeEntry("/Subtype", "/XML");
    }
}
