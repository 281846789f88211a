/*
 * Checks that a parsed XMP document opens with an xpacket processing instruction, then reads its
 * begin and id attributes through the inherited attribute lookup. It builds an XmpHeader from the
 * id alone. A begin value other than the byte order mark character raises XmpStructureException
 * only when strongCheckMode is false.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.core.shared.toolkit.system.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.R;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceNode;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStructureException;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpHeader;

class DefaultHeaderParser extends XmpParserBase implements HeaderParser {

    @Override
    public final XmpHeader parseHeader(NodeEvents xmlDocument, boolean strongCheckMode) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }
        // 7 is the node type of a processing instruction
        if (xmlDocument.getFirstChild().getNodeType() != 7) {
            throw new XmpStructureException(R.format("Invalid xmp header. Xmp package should start from PI header. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));
        }

        final NamespaceNode processingNode = (NamespaceNode) xmlDocument.getFirstChild();
        // A first child whose prefix does not match xpacket under R.areEqualComparison is
        // rejected.
        if (!R.areEqualComparison(processingNode.getPrefix(), "xpacket", (short) 5)) {
            throw new XmpStructureException(R.format("Invalid xmp header. Xmp package should start from xpacket PI. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));
        }

        final String[] begin = {null};
        // The lookup's boolean results are ignored and only the array slots are read, so a missing
        // begin is handled the same as a begin without the byte order mark.
        attributeLookup.readPiAttribute(processingNode, "begin", begin);
        final String beginValue = begin[0];

        final String[] id = {null};
        attributeLookup.readPiAttribute(processingNode, "id", id);
        final String idValue = id[0];

        boolean bomFound = false;
        if (!R.isNullOrEmpty(beginValue) && "\ufeff".equals(beginValue)) {
            bomFound = true;
        }

        // With strongCheckMode true, a missing mark is tolerated. XmpPacketParser passes
        // requireBom here, and requireBom starts as true.
        if (!bomFound && !strongCheckMode) {
            throw new XmpStructureException(R.format("Invalid xmp header. Byte order marker not found. XMP: {0}", new Object[]{xmlDocument.getOuterXml()}));
        }

        return new XmpHeader(idValue);
    }
}
