/*
 * Builds an XMP packet as XML text from the document's identity fields and writes it as this
 * metadata stream. The element helpers nest strings and drop empty content, so absent fields
 * vanish together with their wrappers. write builds several rdf:Description blocks, adding the
 * pdfaid block only for PDF/A, and wraps them in rdf:RDF, x:xmpmeta and the xpacket header and
 * footer. It then encodes the packet as UTF-8 into the stream and calls the inherited write.
 * writeDictionary supplies the /Type and /Subtype entries.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.core.engine.render.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.engine.render.pdf.arrays.StringHelper;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

public class XmpMetadata extends ContentStreamWriter {

    public XmpMetadata(PdfContext document) {
        super(document);
    }

    public static String element(String name, String attribute, String content) {
        // Because empty content returns "", whole nests collapse. element("dc:creator",
        // element("rdf:Seq", element("rdf:li", ""))) yields "".
        if (!ByteEncoder.hasValue(content)) // empty elements are skipped
        {
            return "";
        }

        // Content is not escaped here; callers escape user data with escapeXml
        // before building the elements.
        return StringHelper.concatStrings(new String[]{
                "<", name, attribute.length() == 0 ? "" : StringHelper.concatStrings(new String[]{" ", attribute}), ">",
                StringHelper.areEqualObject(content, "<") ? "\n" : "", content, StringHelper.endsWith(content, ">") ? "\n" : "", "</", name, ">\n"});
    }

    public static String element(String name, String content) {
        return XmpMetadata.element(name, "", content);
    }

    public static String dateElement(String name, DateValue date) {
        // MIN_VALUE stands for no date, and returning empty makes the enclosing element skip the
        // entry.
        if (DateValue.areEqual(date, DateValue.MIN_VALUE)) {
            return StringHelper.EMPTY;
        }

        // "Z" is appended to the text produced by the "s" format.
        String dateText = StringHelper.concatStrings(new String[]{date.format("s"), "Z"});
        return XmpMetadata.element(name, dateText);
    }

    /**
     * "&" must be replaced first. Otherwise the entities made by the later passes get escaped
     * twice: "a<b" would become "a&amp;lt;b" instead of "a&lt;b". Quotes are left alone because
     * results are used only as element text. Input with no value is returned as is, and element()
     * then drops it.
     */
    private static String escapeXml(String text) {
        if (!ByteEncoder.hasValue(text)) {
            return text;
        }

        return StringHelper.replaceString(
                StringHelper.replaceString(
                        StringHelper.replaceString(text, "&", "&amp;"),
                        "<", "&lt;"),
                ">", "&gt;");
    }

    @Override
    public void write(PdfWriter writer) {
        final byte[] byteOrderMark = new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        String xmlHeader = StringHelper.format(
                "<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                new Object[]{CryptoProvider.getUtf8().getString(byteOrderMark)});

        String xmlFooter = "<?xpacket end=\"w\"?>\n";

        // Gather information
        FontInfo documentId = document.getDocumentId();
        // Every value taken from documentId goes through escapeXml, while fixed strings such as
        // "application/pdf" are inserted as they are.
        String xmpPart1 = element("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concatStrings(new String[]{
                        XmpMetadata.dateElement("xmp:CreateDate", documentId.getPanose().getValue()),
                        XmpMetadata.dateElement("xmp:ModifyDate", documentId.getWeight().getValue()),
                        XmpMetadata.element("xmp:CreatorTool", XmpMetadata.escapeXml(documentId.getCopyright()))}));

        String xmpPart2 = element("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringHelper.concatStrings(new String[]{
                        XmpMetadata.element("dc:format", "application/pdf"),
                        XmpMetadata.element("dc:title", XmpMetadata.element("rdf:Alt",
                                XmpMetadata.element("rdf:li", "xml:lang=\"x-default\"", XmpMetadata.escapeXml(documentId.getFullName())))),
                        XmpMetadata.element("dc:creator", XmpMetadata.element("rdf:Seq", XmpMetadata.element("rdf:li", XmpMetadata.escapeXml(documentId.getStyle())))),
                        XmpMetadata.element("dc:description", XmpMetadata.element("rdf:Alt",
                                XmpMetadata.element("rdf:li", "xml:lang=\"x-default\"", XmpMetadata.escapeXml(documentId.getPostScriptName()))))}));

        String xmpPart3 = element("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringHelper.concatStrings(new String[]{
                        XmpMetadata.element("pdf:Keywords", XmpMetadata.escapeXml(documentId.getTrademark())),
                        XmpMetadata.element("pdf:Producer", XmpMetadata.escapeXml(documentId.getFamily()))}));

        // The pdfaid block is built only for PDF/A. conformanceLevelName throws for any compliance
        // level other than 1 or 2, so no bytes are written in that case.
        String xmpPart4 = document.isPdfA()
                ? element("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                StringHelper.concatStrings(new String[]{
                        XmpMetadata.element("pdfaid:part", "1"),
                        XmpMetadata.element("pdfaid:conformance", XmpMetadata.conformanceLevelName(document.getOptions().getComplianceLevel()))}))
                : StringHelper.EMPTY;

        // Stitch together XMP metadata
        String metadata = XmpMetadata.element("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringHelper.concatStrings(new String[]{xmpPart1, xmpPart2, xmpPart3, xmpPart4}));
        String xmp = XmpMetadata.element("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", metadata);
        String xmlPacket = StringHelper.concatStrings(new String[]{xmlHeader, xmp, xmlFooter});

        // Convert to byte array
        byte[] buffer = CryptoProvider.getUtf8().getBytes(xmlPacket);
        writeBytes(buffer, 0, buffer.length);
        super.write(writer);
    }

    /**
     * Level 1 maps to "A" and level 2 maps to "B". Any other level throws an
     * ArgumentOutOfRangeException2 naming "compliance".
     */
    private static String conformanceLevelName(int compliance) {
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
    public void writeDictionary(PdfWriter writer) {
        writer.writeEntry("/Type", "/Metadata");
        writer.writeEntry("/Subtype", "/XML");
    }
}
