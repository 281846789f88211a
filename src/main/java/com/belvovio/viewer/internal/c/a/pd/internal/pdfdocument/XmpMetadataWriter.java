/*
 * Builds an XMP metadata packet from the document info and writes it as a metadata stream. The
 * static element helpers compose nested tags as strings and return an empty string for empty
 * content, so a missing info field drops its whole branch. escape handles the three markup
 * characters in free text. writeTo puts up to four rdf:Description blocks inside rdf:RDF and
 * x:xmpmeta and wraps them in xpacket instructions. It then hands the bytes to the inherited
 * stream writer, with visitContent supplying the stream's type entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class XmpMetadataWriter extends ContentStream {
    public XmpMetadataWriter(PdfDocument2 document) {
        super(document);
    }


    /**
     * Returns "" for empty content, so wrappers of an empty element vanish too. Content starting
     * with "<" or ending with ">" gets a line break on that side. Example: element("a", "",
     * "<b/>") gives "<a>\n<b/>\n</a>\n", and element("x", "", "hi") gives "<x>hi</x>\n".
     */
    public static String element(String name, String args, String content) {
        if (!TextUtils.hasText(content)) {
            return "";
        }

        return StringHelper.concat("<", name, args.length() == 0 ? "" : StringHelper.concat(" ", args), ">",
                StringHelper.startsWith(content, "<") ? "\n" : "", content,
                StringHelper.endsWith(content, ">") ? "\n" : "", "</", name, ">\n");
    }

    public static String element(String name, String content) {
        return element(name, "", content);
    }

    /**
     * DateTime.MIN_VALUE yields an empty string. Any other value is formatted with "s" and gets
     * "Z" appended.
     */
    public static String element(String name, DateTime dateTime) {
        return DateTime.areEqual(dateTime, DateTime.MIN_VALUE)
                ? StringHelper.EMPTY
                : element(name, "", StringHelper.concat(dateTime.format("s"), "Z"));
    }

    /**
     * Null or empty input is returned unchanged. "&" is replaced first so the ampersands added for
     * "<" and ">" are not escaped again. Example: "a<b&c" becomes "a&amp;" at the "&" step and
     * ends as "a&lt;b&amp;c".
     */
    private static String escape(String input) {
        if (!TextUtils.hasText(input)) {
            return input;
        }

        input = StringHelper.replace(input, "&", "&amp;");
        input = StringHelper.replace(input, "<", "&lt;");
        input = StringHelper.replace(input, ">", "&gt;");

        return input;
    }

    @Override
    public void writeTo(PdfWriter writer) {
        // The begin attribute holds the three given bytes decoded through Encoding2.
        String bom = StringHelper.format("<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
                new Object[]{Encoding2.getEncoding().getString(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF})});
        String end = "<?xpacket end=\"w\"?>\n";
        TextFormat info = document.getDocumentInfo();
        // The dates go through the String overload of element, so an empty ISO string drops the
        // date element.
        String meta = element("rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
                StringHelper.concat(element("xmp:CreateDate", info.getTopBorder().toIsoString()),
                        element("xmp:ModifyDate", info.getBottomBorder().toIsoString()),
                        element("xmp:CreatorTool", escape(info.getAlias()))));
        String doc = element("rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
                StringHelper.concat(element("dc:format", "application/pdf"), element("dc:title",
                        element("rdf:Alt", element("rdf:li", "xml:lang=\"x-default\"",
                                escape(info.getDescription())))), element("dc:creator",
                        element("rdf:Seq", element("rdf:li", escape(info.getPrefix())))), element("dc:description",
                        element("rdf:Alt", element("rdf:li", "xml:lang=\"x-default\"",
                                escape(info.getSuffix()))))));
        String prod = element("rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
                StringHelper.concat(element("pdf:Keywords", escape(info.getTag())),
                        element("pdf:Producer", escape(info.getCaption()))));
        // The pdfaid block is present only when isPdfa is true, with part fixed at "1".
        String pdfa = document.isPdfa() ?
                element("rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
                        StringHelper.concat(element("pdfaid:part", "1"),
                                element("pdfaid:conformance",
                                        getComplianceLevel(document.getOptions().getPdfaStandard())))) : StringHelper.EMPTY;
        String rdf = element("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
                StringHelper.concat(meta, doc, prod, pdfa));
        String xmlMeta = StringHelper.concat(bom,
                element("x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf), end);

        // The packet is added to the stream content before super.writeTo runs, so the inherited
        // stream writing includes it.
        byte[] bytes = Encoding2.getEncoding().getBytes(xmlMeta);
        writeBytes(bytes, 0, bytes.length);

        super.writeTo(writer);
    }

    /**
     * 1 maps to "A" and 2 to "B". Any other value throws, so writeTo fails for a PDF/A document
     * with another standard.
     */
    private static String getComplianceLevel(int compliance) {
        switch (compliance) {
            case 1:
                return "A";
            case 2:
                return "B";
        }

        throw new ArgumentOutOfRangeException2("compliance");
    }

    @Override
    public void visitContent(PdfWriter writer) {
        writer.writeNameValue("/Type", "/Metadata");
        writer.writeNameValue("/Subtype", "/XML");
    }
}
