/*
 * Builds an XMP metadata packet from the context's document information and stores it as a
 * metadata stream. write assembles nested RDF descriptions with the element helpers, then wraps
 * them in the rdf:RDF, x:xmpmeta and xpacket layers. It encodes the text with the default encoding
 * into the inherited stream buffer and then lets the base class write the stream object.
 * writeDictionaryEntries supplies the stream's /Type and /Subtype. The PDF/A identification block
 * is included only when the context reports PDF/A output.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.FontDescriptor;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class XmpMetadata extends ContentWriter {

    public XmpMetadata(DocumentContext context) {
        super(context);
    }

    public static String element(String tag, String attributes, String content) {
        // Each parent receives the empty string as its content, so an omission propagates upward:
        // an empty title yields no rdf:li, and then rdf:Alt and dc:title vanish too.
        if (!ImageReader2.hasText(content))
            return ""; //Don't write empty tags
        // attributes must be non-null, and non-empty attributes get a leading space. A newline
        // follows the opening tag when content starts with "<" and precedes the closing tag when
        // content ends with ">". So element("dc:format", "application/pdf") gives
        // "<dc:format>application/pdf</dc:format>" followed by one newline.
        return StringUtils.concat(new String[] { "<", tag, attributes.length() == 0 ? "" : StringUtils.concat(new String[] { " ", attributes }), ">", StringUtils.startsWith(content, "<") ? "\n" : "", content, StringUtils.endsWith(content, ">") ? "\n" : "", "</", tag, ">\n" });
    }

    public static String element(String tag, String content) {
        return element(tag, "", content);
    }

    public static String dateElement(String tag, DateTime date) {
        // An empty date produces no element at all; otherwise the date is formatted with the "s"
        // pattern and suffixed with Z.
        return DateTime.areEqual(date, DateTime.EMPTY) ? StringUtils.EMPTY
                : element(tag, "", StringUtils.concat(new String[] { date.toFormattedString("s"), "Z" }));
    }

    @Override
    public void writeDictionaryEntries(ObjectWriter writer) {
        writer.writeEntry("/Type", "/Metadata");
        writer.writeEntry("/Subtype", "/XML");
    }

    @Override
    public void write(ObjectWriter writer) {
        final String packetHead = StringUtils.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                new Object[] { Encodings.getDefault().getString(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }) });
        final String packetTail = "<?xpacket end=\"w\"?>\n";

        // Every XMP property below is read from this descriptor, with the create and modify dates
        // taken from getLeftBorder and getRightBorder.
        FontDescriptor documentInfo = context.getDocumentId();

        // Each namespace gets its own rdf:Description. Descriptor text is escaped, while the fixed
        // format value and the dates are inserted as they are.
        String metaDataContent = StringUtils.concat(new String[] {
                element("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                        StringUtils.concat(new String[] {
                                dateElement("xmp:CreateDate", documentInfo.getLeftBorder().getDateTime()),
                                dateElement("xmp:ModifyDate", documentInfo.getRightBorder().getDateTime()),
                                element("xmp:CreatorTool", escapeXml(documentInfo.getFileName())) })),
                element("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                        StringUtils.concat(new String[] {
                                element("dc:format", "application/pdf"),
                                element("dc:title",
                                        element("rdf:Alt", element("rdf:li", "xml:lang=\"x-default\"",
                                                escapeXml(documentInfo.getFamily())))),
                                element("dc:creator", element("rdf:Seq", element("rdf:li", escapeXml(documentInfo.getStyle())))),
                                element("dc:description",
                                        element("rdf:Alt",
                                                element("rdf:li", "xml:lang=\"x-default\"",
                                                        escapeXml(documentInfo.getWeight())))) })),
                element("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                        StringUtils.concat(new String[] {
                                element("pdf:Keywords", escapeXml(documentInfo.getPath())),
                                element("pdf:Producer", escapeXml(documentInfo.getName())) })),
                context.isPdfA()
                        ? element("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                        StringUtils.concat(new String[] {
                                element("pdfaid:part", "1"),
                                element("pdfaid:conformance", getComplianceLabel(context.getOptions().getCompliance())) }))
                        : StringUtils.EMPTY });

        metaDataContent = element("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                metaDataContent);

        metaDataContent = StringUtils.concat(new String[] { packetHead,
                element("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", metaDataContent),
                packetTail });

        // The packet is encoded with the same default encoding used for its header. The bytes must
        // be written before super.write, which writes the stream object.
        byte[] bytes = Encodings.getDefault().getBytes(metaDataContent);
        writeBytes(bytes, 0, bytes.length);
        super.write(writer);
    }

    private static String escapeXml(String str) {
        // Null or empty input is returned unchanged. Only &, < and > are escaped, which is enough
        // because every escaped value goes into element content, never into an attribute; "a<b &
        // c" becomes "a&lt;b &amp; c".
        if (!ImageReader2.hasText(str))
            return str;
        // "&" must be replaced first. Otherwise the "&" inside "&lt;" and "&gt;" would be escaped
        // again, turning "<" into "&amp;lt;".
        str = StringUtils.replace(str, "&", "&amp;");
        str = StringUtils.replace(str, "<", "&lt;");
        str = StringUtils.replace(str, ">", "&gt;");
        return str;
    }

    private static String getComplianceLabel(int compliance) {
        // Compliance 1 maps to A and 2 to B. Any other value throws, which aborts writing the
        // metadata.
        switch (compliance) {
            case 1:
                return "A";
            case 2:
                return "B";
            default:
                throw new ArgumentOutOfRangeException("compliance");
        }
    }
}
