/*
 * Builds an XMP packet as one string from the context's TextProperties, encodes it as UTF-8 and
 * writes it as a content stream whose dictionary is typed /Metadata /XML. xmlElement returns
 * nothing for empty content, so empty values vanish and wrappers around them collapse too. Text
 * values are passed through escapeXml first. A pdfaid description is added only for PDF/A.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TextProperties;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * @omit PDF XMP metadata object.
 */
public class XmpMetadataObject extends ContentStream
{
    public XmpMetadataObject(PdfContext context)
    {
        super(context);
    }

    /**
     * Returns an empty string when ByteArrayUtil.isNotEmpty rejects the content. A newline follows
     * the open tag when content starts with '<', and precedes the close tag when content ends with
     * '>'. Nested output ends in ">\n", so only the first newline applies; e.g. name "a" with
     * content "<b>x</b>\n" gives "<a>\n<b>x</b>\n</a>\n", and content "x" gives "<a>x</a>\n".
     */
    static String xmlElement(String name, String attributes, String content)
    {
        if (!ByteArrayUtil.isNotEmpty(content))
        {
            return StringHelper.EMPTY;
        }

        return StringHelper.concat(new String[]
        {
            "<", name,
            attributes.length() == 0 ? StringHelper.EMPTY : StringHelper.concat(new String[] { " ", attributes }),
            ">", StringHelper.startsWith(content, "<") ? "\n" : StringHelper.EMPTY,
            content, StringHelper.endsWith(content, ">") ? "\n" : StringHelper.EMPTY,
            "</", name, ">\n"
        });
    }

    static String xmlElementSimple(String name, String content)
    {
        return xmlElement(name, StringHelper.EMPTY, content);
    }

    /**
     * A value equal to DateTime.MIN_VALUE yields no element; otherwise the value's "s" format is
     * used with a literal "Z" appended.
     */
    static String xmlElementFlagged(String name, DateTime value)
    {
        return DateTime.isEqual(value, DateTime.MIN_VALUE)
            ? StringHelper.EMPTY
            : xmlElementSimple(name, StringHelper.concat(new String[] { value.format("s"), "Z" }));
    }

    /**
     * '&' is replaced first so the ampersands added for '<' and '>' are not escaped again; empty
     * input is returned unchanged.
     */
    private static String escapeXml(String s)
    {
        if (!ByteArrayUtil.isNotEmpty(s))
        {
            return s;
        }

        return StringHelper.replace(
            StringHelper.replace(
                StringHelper.replace(s, "&", "&amp;"),
                "<", "&lt;"),
            ">", "&gt;");
    }

    @Override
    public void write(PdfWriter writer)
    {
        // The begin attribute holds the three given bytes decoded as UTF-8.
        String header = StringHelper.format(
            "<?xpacket begin=\"{0}\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n",
            new Object[] { Encoding2.getUtf8().getString(new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF }) });

        TextProperties info = context.getTextProperties();

        // Each description has an empty rdf:about and declares its own namespace; CreatorTool
        // takes the getHAnsiFont value.
        String xmpDescription = xmlElement(
            "rdf:Description", "rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"",
            StringHelper.concat(new String[]
            {
                xmlElementFlagged("xmp:CreateDate", info.getRunPropsSecond()),
                xmlElementFlagged("xmp:ModifyDate", info.getRunPropsThird()),
                xmlElementSimple("xmp:CreatorTool", escapeXml(info.getHAnsiFont()))
            }));

        // dc:title and dc:description wrap their text in rdf:Alt with an x-default item, while
        // dc:creator uses rdf:Seq; empty text collapses each chain to nothing.
        String dcDescription = xmlElement(
            "rdf:Description", "rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"",
            StringHelper.concat(new String[]
            {
                xmlElementSimple("dc:format", "application/pdf"),
                xmlElementSimple("dc:title",
                    xmlElementSimple("rdf:Alt",
                        xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getEastAsiaFont())))),
                xmlElementSimple("dc:creator",
                    xmlElementSimple("rdf:Seq", xmlElementSimple("rdf:li", escapeXml(info.getSymbolFont())))),
                xmlElementSimple("dc:description",
                    xmlElementSimple("rdf:Alt",
                        xmlElement("rdf:li", "xml:lang=\"x-default\"", escapeXml(info.getComplexScriptFont()))))
            }));

        String pdfDescription = xmlElement(
            "rdf:Description", "rdf:about=\"\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\"",
            StringHelper.concat(new String[]
            {
                xmlElementSimple("pdf:Keywords", escapeXml(info.getAsciiFont())),
                xmlElementSimple("pdf:Producer", escapeXml(info.getLatinFont()))
            }));

        // pdfaid:part is fixed at 1. complianceLevel throws for levels other than 1 and 2, so an
        // unsupported level fails before any packet bytes are added.
        String pdfaDescription = context.isPdfA() ? 
            xmlElement(
            "rdf:Description", "rdf:about=\"\" xmlns:pdfaid=\"http://www.aiim.org/pdfa/ns/id/\"",
            StringHelper.concat(new String[]
            {
                xmlElementSimple("pdfaid:part", "1"),
                xmlElementSimple("pdfaid:conformance", complianceLevel(context.getOptions().getComplianceLevel()))
            })) 
            : StringHelper.EMPTY;

        String rdf = xmlElement("rdf:RDF", "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"",
            StringHelper.concat(new String[]
            {
                xmpDescription, dcDescription, pdfDescription, pdfaDescription
            }));

        // The header comes first, then the xmpmeta element, then the closing xpacket marker with
        // end="w".
        String wrapper = StringHelper.concat(new String[]
        {
            header,
            xmlElement(
                "x:xmpmeta", "xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"PDFNet\"", rdf),
            "<?xpacket end=\"w\"?>\n"
        });

        // The packet is appended to this stream's content before super.write writes the stream
        // object.
        byte[] bytes = Encoding2.getUtf8().getBytes(wrapper);
        writeBytes(bytes, 0, bytes.length);
        super.write(writer);
    }

    /**
     * Maps 1 to "A" and 2 to "B"; any other level throws ArgumentOutOfRangeException.
     */
    private static String complianceLevel(int level)
    {
        switch (level)
        {
            case 1:
                return "A";

            case 2:
                return "B";

            default:
                throw new ArgumentOutOfRangeException("compliance");
        }
    }

    @Override
    void writeDictionary(PdfWriter writer)
    {
        writer.writeName("/Type", "/Metadata");
        writer.writeName("/Subtype", "/XML");
    }
}
