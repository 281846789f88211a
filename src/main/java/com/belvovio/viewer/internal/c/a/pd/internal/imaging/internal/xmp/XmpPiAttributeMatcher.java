/*
 * Reads a named pseudo-attribute from an xpacket-style processing instruction by reparsing the
 * instruction's data as the attributes of a synthetic element. The processing-instruction overload
 * does the work: it wraps the data as a pi element, reads that node through the owner document,
 * writes the attribute value into values[0] and returns whether the attribute is present. The
 * string overload first builds a small document with the value as an xpacket instruction and then
 * delegates. The two-argument overload discards the value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Xml.XmlException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.StringSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlPullReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.XmpFormatException;

public class XmpPiAttributeMatcher implements XmpPiMatcher
{
    @Override
    public boolean matchPi(XmlProcessingInstruction pi, String attributeName, String[] values)
    {
        if (pi == null)
            throw new ArgumentNullException("processingInstruction");
        // The owner document is required because it builds the synthetic element from the reader
        // below.
        if (pi.getOwnerDocument() == null)
            throw new ArgumentException("OwnerDocument is null");
        if (StringUtils.isNullOrEmpty(attributeName))
            throw new ArgumentNullException("attributeName");

        // The slot is cleared first, so values[0] is null on a parse error or when no node is
        // read.
        values[0] = null;
        try
        {
            // For data begin='a' id='b', the reader sees <pi begin='a' id='b'/>, so the
            // instruction's pseudo-attributes become real XML attributes.
            XmlPullReader reader =
                XmlPullReader.create(new StringSource(StringUtils.concat(new String[] {"<pi ", pi.getData(), "/>"})));

            XmlElement2 node = (XmlElement2) pi.getOwnerDocument().readNode(reader);
            if (node == null)
                return false;
            values[0] = node.getAttributeValue(attributeName);
            // The result reports presence, not content: an attribute with an empty value still
            // returns true.
            return node.hasAttribute(attributeName);
        }
        catch (XmlException ex)
        {
            // Malformed instruction data, such as an unquoted value, is reported as no match
            // rather than thrown.
            return false;
        }
    }

    @Override
    public boolean matchPi(String piValue, String attributeName, String[] values)
    {
        if (StringUtils.isNullOrEmpty(piValue))
            throw new ArgumentNullException("piValue");
        if (StringUtils.isNullOrEmpty(attributeName))
            throw new ArgumentNullException("attributeName");

        // The value becomes the data of an xpacket instruction, followed by a dummy root element
        // and a closing xpacket instruction so the text loads as a document; for example, begin=''
        // becomes <?xpacket begin='' ?>.
        String xpacket = StringUtils.format("<?xpacket {0} ?>\n<fakeNode>test</fakeNode>\n<?xpacket?>", new Object[] {piValue});

        DocumentContext document = new DocumentContext();
        document.setResolver((XmlResolver) null);
        try
        {
            document.load(xpacket);
        }
        catch (XmlException ex)
        {
            // Load errors become XmpFormatException here, unlike the processing-instruction
            // overload, which turns reader errors into false.
            throw new XmpFormatException("Invalid xml", ex);
        }

        // The first child should be the xpacket instruction built above; if it is not,
        // TypeHelper.as yields null and the delegate throws ArgumentNullException.
        return matchPi(
            TypeHelper.as(document.getFirstChild(),
                XmlProcessingInstruction.class),
            attributeName, values);
    }

    @Override
    public boolean matchPi(XmlProcessingInstruction pi, String attributeName)
    {
        // A throwaway slot satisfies the out parameter when only presence matters.
        return matchPi(pi, attributeName, new String[] {null});
    }
}
