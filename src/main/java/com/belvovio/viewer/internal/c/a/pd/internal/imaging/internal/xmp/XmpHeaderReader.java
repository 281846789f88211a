/*
 * Checks that a loaded XMP document starts with an xpacket processing instruction and builds an
 * XmpHeader from that instruction's id value. The first child must be a processing instruction
 * whose target is xpacket. Its begin and id values are then read through the inherited piMatcher.
 * A begin value that is not the byte order mark is rejected unless bomOptional is set. Every
 * rejection throws XmpFormatException carrying the whole document text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.DocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.XmpFormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpHeader;

public class XmpHeaderReader extends XmpPiBase implements XmpHeaderParser
{
    @Override
    public XmpHeader readHeader(DocumentContext xmlDocument, boolean bomOptional)
    {
        if (xmlDocument == null)
            throw new ArgumentNullException("xmlDocument");

        // 7 is the processing instruction node type
        if (xmlDocument.getFirstChild().getNodeTypeCode() != 7)
        {
            throw new XmpFormatException(
                StringUtils.format("Invalid xmp header. Xmp package should start from PI header. XMP: {0}", new Object[] {xmlDocument.getXmlString()}));
        }
        
        // The cast is safe only because the node type was checked just above.
        XmlProcessingInstruction pi = (XmlProcessingInstruction) xmlDocument.getFirstChild();
        
        if (!StringUtils.equalsName(pi.getTarget(), "xpacket", (short) 5))
        {
            throw new XmpFormatException(
                StringUtils.format("Invalid xmp header. Xmp package should start from xpacket PI. XMP: {0}", new Object[] {xmlDocument.getXmlString()}));
        }
        
        // A one-slot array works as an out parameter: matchPi writes the attribute value into
        // values[0].
        String[] values = { null };
        piMatcher.matchPi(pi, "begin", values);
        String beginAttribute = values[0];
        
        // The slot is cleared before reuse so a begin value cannot carry over into idAttribute if
        // the matcher leaves the slot untouched.
        values[0] = null;
        piMatcher.matchPi(pi, "id", values);
        String idAttribute = values[0];
        
        // This is true only when begin is exactly the single U+FEFF character; a missing begin
        // attribute leaves the value null and counts as no marker.
        boolean byteOrderMarkAttached =
            !StringUtils.isNullOrEmpty(beginAttribute) && "\uFEFF".equals(beginAttribute);
        
        if (!byteOrderMarkAttached && !bomOptional)
        {
            throw new XmpFormatException(
                StringUtils.format("Invalid xmp header. Byte order marker not found. XMP: {0}", new Object[] {xmlDocument.getXmlString()}));
        }
        // The boolean returned by matchPi is ignored, so a header with no id attribute still
        // produces an XmpHeader holding whatever the slot contains.
        return new XmpHeader(idAttribute);
    }
}
