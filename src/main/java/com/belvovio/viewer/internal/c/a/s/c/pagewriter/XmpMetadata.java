/*
 * Generates an XMP metadata packet as UTF-8 XML from the same document fields the info dictionary
 * uses, and writes it as a metadata stream through ContentStream. writeTo builds nested
 * rdf:Description blocks with the static wrap helpers, appends the packet bytes to the inherited
 * buffer and then lets ContentStream.writeTo emit the object. That object's dictionary gets /Type
 * and /Subtype from writeExtraEntries. Compression follows ContentStream's rules, so under PDF/A
 * the packet is stored unfiltered.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.text.support.StyleProperties;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents the XMP metadata stream of the PDF document
 */
public class XmpMetadata extends ContentStream {

    /**
     * Creates a new XMP stream
     */
    public XmpMetadata(PageContext document) {
        super(document);
    }

    /**
     * Content without text, as judged by PdfStrings.hasText, yields StringUtil.DEFAULT_FONT
     * instead of an element. Content starting with '<' gets a newline after the opening tag, and
     * content ending with '>' gets one before the closing tag; e.g. tag a, attributes x="1" and
     * content <b/> give <a x="1">, a newline, <b/>, a newline, </a> and a final newline.
     */
    public static String wrapXmlElement(String tag, String attributes, String content) {
        if (!PdfStrings.hasText(content)) {
            return StringUtil.DEFAULT_FONT;
        }

        return StringUtil.concat("<", tag, (attributes.length() == 0 ? StringUtil.DEFAULT_FONT : StringUtil.concat(" ", attributes)), ">", (StringUtil.startsWith(content, "<") ? "\n" : StringUtil.DEFAULT_FONT), content, (StringUtil.endsWith(content, ">") ? "\n" : StringUtil.DEFAULT_FONT), "</", tag, ">\n");
    }

    public static String wrapElement(String tag, String content) {
        return wrapXmlElement(tag, StringUtil.DEFAULT_FONT, content);
    }

    /**
     * DateTimeValue.MIN_VALUE leaves the element out; other dates are formatted with pattern "s"
     * and suffixed with Z.
     */
    public static String wrapDateElement(String tag, DateTimeValue date) {
        return DateTimeValue.isEqual(date, DateTimeValue.MIN_VALUE) ? StringUtil.DEFAULT_FONT : wrapXmlElement(tag, StringUtil.DEFAULT_FONT, StringUtil.concat(date.format("s"), "Z"));
    }

    /**
     * Only &, < and > are replaced; every result here is used as element content, never inside
     * attributes.
     */
    private static String escapeXml(String xml) {
        if (!PdfStrings.hasText(xml)) {
            return xml;
        }

        // '&' must be replaced first, otherwise the '&' of "&lt;" and "&gt;" would be escaped a
        // second time.
        xml = StringUtil.replace(xml, "&", "&amp;");
        xml = StringUtil.replace(xml, "<", "&lt;");
        xml = StringUtil.replace(xml, ">", "&gt;");

        return xml;
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        final String xpacketStart = StringUtil.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", Encoding3.getUtf8().getString(new byte[]{(byte) 239, (byte) 187, (byte) 191}));
        final String xpacketEnd = "<?xpacket end=\"w\"?>\n";

        StyleProperties info = this.getDocument().getStreams();

        String rdfDescriptionDate = wrapXmlElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"", StringUtil.concat(wrapDateElement("xmp:CreateDate", info.getBottomBorder().toPdfDate()), wrapDateElement("xmp:ModifyDate", info.getLeftBorder().toPdfDate()), wrapElement("xmp:CreatorTool", escapeXml(info.getBackColor()))));
        String rdfDescriptionTitle = wrapXmlElement("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"", StringUtil.concat(wrapElement("dc:format", "application/pdf"), wrapElement("dc:title", wrapElement("rdf:Alt", wrapXmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getFontFamily())))), wrapElement("dc:creator", wrapElement("rdf:Seq", wrapElement("rdf:li", escapeXml(info.getFontSize())))), wrapElement("dc:description", wrapElement("rdf:Alt", wrapXmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getFontColor()))))));
        String rdfDescriptionOther = wrapXmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"", StringUtil.concat(wrapElement("pdf:Keywords", escapeXml(info.getTextAlign())), wrapElement("pdf:Producer", escapeXml(info.getFontName()))));
        String rdfDescriptionPdfa = StringUtil.DEFAULT_FONT;

        // PDF/A takes precedence; level 9 adds a PDF/UA identification block only when the
        // document is not PDF/A.
        if (this.getDocument().isPdfA()) {
            rdfDescriptionPdfa = wrapXmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"", StringUtil.concat(wrapElement("pdfaid:part", pdfaPart(this.getDocument().getOptions().getConformanceLevel())), wrapElement("pdfaid:conformance", conformanceLevel(this.getDocument().getOptions().getConformanceLevel()))));
        } else if (this.getDocument().getOptions().getConformanceLevel() == 9) {
            rdfDescriptionPdfa = wrapXmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdfuaid=\"http://www.aiim.org/pdfua/ns/id/\"", wrapElement("pdfuaid:part", "1"));
        }

        String rdfRoot = wrapXmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"", StringUtil.concat(rdfDescriptionDate, rdfDescriptionTitle, rdfDescriptionOther, rdfDescriptionPdfa));
        String metaRoot = wrapXmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdfRoot);

        String xmp = StringUtil.concat(xpacketStart, metaRoot, xpacketEnd);

        final byte[] xmpBytes = Encoding3.getUtf8().getBytes(xmp);
        // Appended to the inherited buffer, so each writeTo call adds another copy of the packet
        // before the stream is written.
        this.writeBytes(xmpBytes, 0, xmpBytes.length);

        super.writeTo(writer);
    }

    /**
     * Only called for PDF/A documents; levels other than 3 to 8 and 10 throw, e.g. 6 gives B and
     * 10 gives U.
     */
    private static String conformanceLevel(int compliance) {
        switch (compliance) {
            case 4:
            case 6:
            case 8:
                return "B";
            case 3:
            case 5:
            case 7:
                return "A";
            case 10:
                return "U";
            default:
                throw new ArgumentOutOfRangeException2("compliance");
        }
    }

    /**
     * Level pairs map to parts: 3 and 4 give 1; 5, 6 and 10 give 2; 7 and 8 give 3.
     */
    private static String pdfaPart(int compliance) {
        switch (compliance) {
            case 3:
            case 4:
                return "1";
            case 5:
            case 6:
            case 10:
                return "2";
            case 7:
            case 8:
                return "3";
            default:
                throw new ArgumentOutOfRangeException2("compliance");
        }
    }

    @Override
    public void writeExtraEntries(PdfDocumentWriter writer) {
        // writeStreamBody places these inside the stream dictionary, before /Length.
        writer.writeEntry("/Type", "/Metadata");
        writer.writeEntry("/Subtype", "/XML");
    }
}
