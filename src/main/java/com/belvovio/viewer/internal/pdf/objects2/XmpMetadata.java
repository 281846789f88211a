/*
 * Builds the XMP metadata packet as a UTF-8 XML stream object. It uses the same FontDescriptor
 * values as the information dictionary, so title, author, subject, keywords, creator tool,
 * producer and dates match in both. Each element is built by xmlElement, which drops the element
 * when its contents are empty, so missing values disappear from the tree. The packet is written
 * into the stream buffer before the base write3 emits the object, and writeBody adds the /Type and
 * /Subtype entries.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PdfVersion;
import com.belvovio.viewer.internal.encoding.FontDescriptor;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class XmpMetadata extends ContentStreamObject {

    public XmpMetadata(PdfWriteContext context) {
        super(context);
    }

    /**
     * Returns an empty string when isNotEmpty(contents) is false, so nested elements collapse: an
     * empty title removes rdf:li, rdf:Alt and dc:title together. A newline follows the opening tag
     * when contents start with "<" and precedes the closing tag when they end with ">". For
     * example, ("a", "", "x") gives "<a>x</a>" plus a newline. attributes must not be null, and an
     * empty value adds no space.
     */
    static String xmlElement(String name, String attributes, String contents) {
        if (!StreamUtils.isNotEmpty(contents)) {
            return Strings.EMPTY;
        }

        return Strings.concat(new String[]{
                "<",
                name,
                attributes.length() == 0 ? Strings.EMPTY : Strings.concat(new String[]{" ", attributes}),
                ">",
                Strings.startsWith(contents, "<") ? "\n" : Strings.EMPTY,
                contents,
                Strings.endsWith(contents, ">") ? "\n" : Strings.EMPTY,
                "</",
                name,
                ">\n"});
    }

    static String xmlElement(String name, String contents) {
        return xmlElement(name, Strings.EMPTY, contents);
    }


    /**
     * A value equal to DateTimeNow.DEFAULT_VALUE is omitted. Any other value is formatted with "s"
     * and gets a trailing Z.
     */
    static String xmlElementValue(String name, DateTimeNow value) {
        return DateTimeNow.isDefault(value, DateTimeNow.DEFAULT_VALUE)
                ? Strings.EMPTY
                : xmlElement(name, Strings.EMPTY, Strings.concat(new String[]{value.format("s"), "Z"}));
    }

    private static String escapeXml(String value) {
        // Null or empty values are returned unchanged. "&" is replaced first so that the entities
        // added afterwards are not escaped again. For example, "a<b" becomes "a&lt;b".
        if (!StreamUtils.isNotEmpty(value)) {
            return value;
        }

        return Strings.replace(
                Strings.replace(
                        Strings.replace(
                                value,
                                "&",
                                "&amp;"),
                        "<",
                        "&lt;"),
                ">",
                "&gt;");
    }

    @Override
    public void write3(PdfObjectWriter writer) {
        String header = Strings.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n", new Object[]{Charsets.getUtf8().getString(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF})});

        FontDescriptor attrs = document.getImageFactory();

        // Each rdf:Description block carries its own namespace. The dates are inserted unescaped,
        // while the creator tool text goes through escapeXml.
        String info = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"", Strings.concat(new String[]{xmlElementValue("xmp:CreateDate", attrs.getPen()), xmlElementValue("xmp:ModifyDate", attrs.getBrush()), xmlElement("xmp:CreatorTool", escapeXml(attrs.getFontCharset()))}));

        String xmp = xmlElement("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                Strings.concat(new String[]{
                        xmlElement("dc:format", "application/pdf"),
                        xmlElement("dc:title", xmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(attrs.getFontFamily())))),
                        xmlElement("dc:creator", xmlElement("rdf:Seq", xmlElement("rdf:li", escapeXml(attrs.getFontStyle())))),
                        xmlElement("dc:description", xmlElement("rdf:Alt", xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(attrs.getSubfamily()))))})
        );

        String pdf = xmlElement("rdf:Description",
                "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                Strings.concat(new String[]{xmlElement("pdf:Keywords", escapeXml(attrs.getFontPath())), xmlElement("pdf:Producer", escapeXml(attrs.getFontName()))})
        );

        // The PDF/A identification block appears only for compressed documents, and its part is 1.
        // complianceLetter throws for anything other than PdfA1a or PdfA1b, so a compressed
        // document must carry one of these two values.
        String pdfa = document.isCompressed()
                ? xmlElement("rdf:Description",
                "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                Strings.concat(new String[]{xmlElement("pdfaid:part", "1"), xmlElement("pdfaid:conformance", complianceLetter(document.getSettings().getCompliance()))}))
                : Strings.EMPTY;

        // Empty blocks add nothing, but rdf:RDF always appears because dc:format is never empty.
        String rdf = xmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"", Strings.concat(new String[]{info, xmp, pdf, pdfa}));

        String xmlData = Strings.concat(new String[]{header, xmlElement("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf), "<?xpacket end=\"w\"?>\n"});

        // Encoded as UTF-8, matching the packet header, and buffered before super.write3 writes
        // the object around it.
        byte[] xmlBytes = Charsets.getUtf8().getBytes(xmlData);

        writeBytes(xmlBytes, 0, xmlBytes.length);
        super.write3(writer);
    }

    private static String complianceLetter(PdfVersion compliance) {
        switch (compliance) {
            case PdfA1a:
                return "A";

            case PdfA1b:
                return "B";

            default:
                throw new ArgumentOutOfRangeException2("compliance");

        }
    }


    @Override
    void writeBody(PdfObjectWriter writer) {
        // Only the type entries are written here. The rest of the stream dictionary comes from the
        // base stream write.
        writer.writeEntry("/Type", "/Metadata");
        writer.writeEntry("/Subtype", "/XML");
    }
}
