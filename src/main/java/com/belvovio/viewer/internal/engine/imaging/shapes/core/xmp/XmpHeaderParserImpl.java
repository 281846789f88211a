/*
 * Checks that a parsed XMP document opens with an xpacket processing instruction and builds an
 * XmpHeader from its id attribute. The begin attribute decides whether a byte order mark is
 * present, and without one the parse fails unless the caller allows it. Each structural rejection
 * throws XmpStructureException carrying the document's whole inner XML.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.xmp;

import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.XmpHeader;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.ProcessingInstruction;
import com.belvovio.viewer.internal.engine.imaging.shapes.dotnet.system.xml.XmlDocument;
import com.belvovio.viewer.internal.engine.imaging.shapes.exceptions.ArgumentNullException3;

class XmpHeaderParserImpl extends XmpParserBase implements XmpHeaderParser {
    @Override
    public final XmpHeader readHeader(XmlDocument xmlDocument, boolean allowMissingBom) {
        if (xmlDocument == null) {
            throw new ArgumentNullException3("xmlDocument");
        }
        // node type 7 is a processing instruction
        if (xmlDocument.getFirstChild().getNodeType() == 7) {
            // Only the first child is examined, so any other node placed before the xpacket
            // instruction fails the check.
            ProcessingInstruction head = (ProcessingInstruction) xmlDocument.getFirstChild();
            if (StringUtil.matches(head.getTarget(), "xpacket", (short) 5)) {
                int hasBom = 0;
                String begin = null;
                String id = null;
                // attribute values are returned through one-element arrays
                String[] beginHolder = {begin};
                // The holders start as null, so an attribute the reader does not set comes back
                // null, and id can reach XmpHeader as null.
                attributeReader.readAttribute(head, "begin", beginHolder);
                String beginAttr = beginHolder[0];
                String[] idHolder = {id};
                attributeReader.readAttribute(head, "id", idHolder);
                String idAttr = idHolder[0];
                // Only a begin value of exactly U+FEFF counts; an empty or different value leaves
                // hasBom at 0.
                if (!StringUtil.isEmpty(beginAttr) && "\uFEFF".equals(beginAttr)) {
                    hasBom = 1;
                }

                // With allowMissingBom true, the header is returned either way.
                if (hasBom == 0 && !allowMissingBom) {
                    throw new XmpStructureException(StringUtil.format("Invalid xmp header. Byte order marker not found. XMP: {0}", xmlDocument.getInnerXml()));
                } else {
                    return new XmpHeader(idAttr);
                }
            } else {
                throw new XmpStructureException(StringUtil.format("Invalid xmp header. Xmp package should start from xpacket PI. XMP: {0}", xmlDocument.getInnerXml()));
            }
        } else {
            throw new XmpStructureException(StringUtil.format("Invalid xmp header. Xmp package should start from PI header. XMP: {0}", xmlDocument.getInnerXml()));
        }
    }
}
