/*
 * Builds an XMP metadata packet from the document's text settings and writes it as a PDF stream
 * object with /Type /Metadata and /Subtype /XML. write assembles three rdf:Description blocks,
 * plus a PDF/A identification block when the document is PDF/A. It wraps them in rdf:RDF and
 * x:xmpmeta between xpacket markers and appends the UTF-8 bytes to the inherited buffer. Only then
 * does it call ContentStream.write, which emits the dictionary and the buffer. Any element whose
 * value is null or empty drops out, because xmlElement returns an empty string for it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * The XmpMetadata class represents the PDF metadata object.
 */
public class XmpMetadata extends ContentStream {
    /**
     * Initializes a new instance of the XmpMetadata class.
     *
     * @param context The context.
     */
    public XmpMetadata(PdfContext context) {
        super(context);
    }

    /**
     * Example: ("dc:format", "", "application/pdf") gives
     * "<dc:format>application/pdf</dc:format>\n". Text starting with "<" gets a newline after the
     * open tag, and text ending with ">" gets one before the close tag. Nested elements end in
     * "\n", so they get only the leading newline.
     */
    public static String xmlElement(String name, String parameters, String text) {
        if (!Utils.isNotNullOrEmpty(text)) {
            return StringHelper.EMPTY;
        }
        return StringHelper.concat("<", name, (parameters.length() == 0 ? StringHelper.EMPTY : StringHelper.concat(" ", parameters)), ">", (StringHelper.startsWith(text, "<")
                ? "\n"
                : StringHelper.EMPTY), text, (StringHelper.endsWith(text, ">")
                ? "\n"
                : StringHelper.EMPTY), "</", name, ">\n");
    }

    public static String simpleXmlElement(String name, String content) {
        return xmlElement(name, StringHelper.EMPTY, content);
    }

    /**
     * DateTime.MIN_VALUE counts as unset and yields no element. Other values use the "s" format
     * with "Z" appended.
     */
    public static String typedXmlElement(String name, DateTime value) {
        return DateTime.isEqual(value, DateTime.MIN_VALUE)
                ? StringHelper.EMPTY
                : xmlElement(name, StringHelper.EMPTY, StringHelper.concat(value.format("s"), "Z"));
    }

    /**
     * Null or empty input is returned unchanged, and xmlElement then drops it. The '&' replacement
     * must run first, or the '&' inside "&lt;" and "&gt;" would be escaped again.
     */
    private static String escapeXml(String s) {
        if (!Utils.isNotNullOrEmpty(s)) {
            return s;
        }
        return StringHelper.replace(StringHelper.replace(
                StringHelper.replace(s, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
    }

    /**
     * Maps 1 to "A" and 2 to "B"; any other value throws ArgumentOutOfRangeException2.
     */
    private static String conformanceLevel(int compliance) {
        switch (compliance) {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new ArgumentOutOfRangeException2("compliance");
        }
    }

    @Override
    public void write(PdfWriter writer) {
        // The begin attribute is a fixed byte sequence decoded as UTF-8 and placed into the
        // opening processing instruction.
        String begin = StringHelper.format(
                "<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                (Object) Encoding2.getUtf8().getString(new byte[]{-17, -69, -65}));
        String end = "<?xpacket end=\"w\"?>\n";

        // Each getter of the text settings feeds one element below; escapeXml is applied to the
        // free-text values.
        TextStyle metadata = this.document.getTextSettings();

        String xmpMeta = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concat(
                        simpleXmlElement("xmp:CreateDate", metadata.getSecondary().toXmlDateString()),
                        simpleXmlElement("xmp:ModifyDate", metadata.getTertiary().toXmlDateString()),
                        simpleXmlElement("xmp:CreatorTool", escapeXml(metadata.getLanguage()))
                ));

        String dcMeta = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringHelper.concat(
                        simpleXmlElement("dc:format", "application/pdf"),
                        simpleXmlElement("dc:title", simpleXmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(metadata.getFamily())))),
                        simpleXmlElement("dc:creator", simpleXmlElement("rdf:Seq", simpleXmlElement("rdf:li", escapeXml(metadata.getStyle())))),
                        simpleXmlElement("dc:description", simpleXmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(metadata.getWeight()))))
                ));

        String pdfMeta = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringHelper.concat(
                        simpleXmlElement("pdf:Keywords", escapeXml(metadata.getScript())),
                        simpleXmlElement("pdf:Producer", escapeXml(metadata.getName()))
                ));

        // Written only for PDF/A documents, with part fixed at "1" and the conformance letter from
        // the options, so an unsupported level throws here.
        String pdfaMeta = this.document.isPdfA()
                ? xmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                StringHelper.concat(
                        simpleXmlElement("pdfaid:part", "1"),
                        simpleXmlElement("pdfaid:conformance", conformanceLevel(this.document.getOptions().getConformanceLevel()))
                ))
                : StringHelper.EMPTY;

        String rdf = xmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringHelper.concat(xmpMeta, dcMeta, pdfMeta, pdfaMeta));

        String packet = xmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf);

        String data = StringHelper.concat(begin, packet, "<?xpacket end=\"w\"?>\n");
        // The packet is appended to the inherited buffer as UTF-8 bytes.
        byte[] bytes = Encoding2.getUtf8().getBytes(data);

        this.writeBytes(bytes, 0, bytes.length);

        // Must run after the bytes are appended, because the base write measures and copies the
        // buffer. In a non-PDF/A document with at least 200 buffered bytes, it may also compress
        // them with the configured filter.
        super.write(writer);
    }

    @Override
    public void writeExtraDictionary(PdfWriter writer) {
        writer.writeNameValue("/Type", "/Metadata");
        writer.writeNameValue("/Subtype", "/XML");
    }
}
