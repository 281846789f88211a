/*
 * Builds the document's XMP metadata packet and writes it as a /Metadata /XML stream.
 * writeXmpPacket assembles RDF description blocks from the document properties with the xmlElement
 * helpers, wraps them in x:xmpmeta between xpacket markers, writes the UTF-8 bytes to this stream
 * and then calls the base method. Empty values produce no element, and a wrapper disappears when
 * all its children do, so unset properties leave no trace.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.CalendarDate;
import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.libraries.office.visio.base.system.MessageFormatter;

public class XmpMetadata extends PdfStreamObject {

    public XmpMetadata(RenderContext2 context) throws Exception {
        super(context);
    }

    /**
     * Returns empty when PdfHelper.isNotEmpty rejects content, which lets wrappers collapse. A
     * newline follows the open tag when content starts with '<', and since every non-empty result
     * ends in a newline, nested content puts the close tag on its own line: ("a", "", "x") gives
     * "<a>x</a>\n".
     */
    public static String xmlElement(String tag, String attrs, String content) {
        if (!PdfHelper.isNotEmpty(content))
            return "";
        else
            return "<" + tag + (MessageFormatter.areEqual(attrs, "") ? "" : " " + attrs) + ">"
                    + (content.startsWith("<") ? "\n" : "")
                    + content
                    + (content.endsWith(">") ? "\n" : "") + "</" + tag + ">\n";
    }

    public static String xmlElement(String tag, String content) {
        return xmlElement(tag, "", content);
    }

    /**
     * A date equal to CalendarDate.MIN_VALUE yields no element; others use the "s" format with Z
     * appended.
     */
    public static String xmlElement(String tag, CalendarDate date) {
        if (CalendarDate.areEqual(date, CalendarDate.MIN_VALUE))
            return "";
        else
            return xmlElement(tag, "", date.toString("s") + "Z");
    }

    /**
     * Ampersand is replaced first so the ampersands of the later &lt; and &gt; are not escaped
     * twice; input PdfHelper.isNotEmpty rejects is returned unchanged.
     */
    private static String escapeXml(String s) {
        if (!PdfHelper.isNotEmpty(s)) return s;
        return MessageFormatter.replace(MessageFormatter.replace(MessageFormatter.replace(s, "&", "&amp;"), "<", "&lt;"), ">", "&gt;");
    }

    @Override
    public void writeXmpPacket(PdfWriter pdfWriter) throws Exception {
        String prefix = MessageFormatter.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                new Object[]{Encoding.getUTF8().getString(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF})});
        DocumentProperties props = context.getDocumentProperties();
        String desc1 = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                xmlElement("xmp:CreateDate", props.getCreationDate()) +
                        xmlElement("xmp:ModifyDate", props.getModificationDate()) +
                        xmlElement("xmp:CreatorTool", escapeXml(props.getCreator())));
        String desc2 = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                xmlElement("dc:format", "application/pdf") +
                        xmlElement("dc:title", xmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(props.getTitle())))) +
                        xmlElement("dc:creator", xmlElement("rdf:Seq", xmlElement("rdf:li", escapeXml(props.getAuthor())))) +
                        xmlElement("dc:description", xmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(props.getSubject())))));
        String desc3 = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                xmlElement("pdf:Keywords", escapeXml(props.getKeywords())) +
                        xmlElement("pdf:Producer", escapeXml(props.getProducer())));
        // Emitted only for PDF/A output, declaring part 1 and a conformance letter from
        // complianceLevel.
        String desc4 = context.isPdfACompliant() ? xmlElement("rdf:Description",
                "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                xmlElement("pdfaid:part", "1") +
                        xmlElement("pdfaid:conformance", complianceLevel(context.getOptions().getCompliance()))
        ) : "";

        String rdf = xmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                desc1 + desc2 + desc3 + desc4);

        // The closing xpacket end="w" marks the packet as writable in place.
        prefix += xmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf);
        prefix += "<?xpacket end=\"w\"?>\n";

        // The whole packet is encoded as UTF-8 and written into this stream's body before the base
        // call.
        byte[] data = Encoding.getUTF8().getBytes(prefix);
        this.write(data, 0, data.length);

        super.writeXmpPacket(pdfWriter);
    }

    /**
     * Maps 1 to A and 2 to B; any other value throws IllegalArgumentException, which aborts
     * writeXmpPacket.
     */
    private static String complianceLevel(int compliance) {
        switch (compliance) {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new IllegalArgumentException("Parameter name: compliance");
        }
    }

    @Override
    public void writeDictionary(PdfWriter pdfWriter) throws Exception {
        pdfWriter.writeEntry("/Type", "/Metadata");
        pdfWriter.writeEntry("/Subtype", "/XML");
    }
}
