/*
 * Reads the closing packet instruction of an XMP document and reports whether the packet may be
 * written. parseTrailer looks for the trailer at the document's last child and checks that its
 * target is xpacket. It then reads the end attribute through the inherited attributeLookup and
 * maps r or w to an XmpTrailer. Every other outcome throws XmpStructureException, with the
 * document's XML quoted in the message.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.ported.shared.runtime.framework.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStructureException;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NamespaceNode;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.xmldom.XmlNode;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.xmp.XmpTrailer;
import com.belvovio.viewer.internal.ported.shared.runtime.system.ArgumentNullException;

class XmpTrailerParser extends XmpParserBase implements TrailerParser {

    /**
     * Entry 0 means read-only and entry 1 means writable; values are lower-cased before they are
     * looked up.
     */
    private static final KeywordTable ACCESS_MODES = new KeywordTable(
            "r",
            "w"
    );

    @Override
    public final XmpTrailer parseTrailer(NodeEvents xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        // Only the last child is examined: node type 7 is used directly, type 13 is accepted only
        // when its first child has type 7, and any other case ends in the not-found error.
        XmlNode trailer = xmlDocument.getLastChild();
        switch (trailer.getNodeType()) {
            case 13:
                if (trailer == null || trailer.getNodeType() != 13 || trailer.getFirstChild() == null || trailer.getFirstChild().getNodeType() != 7) {
                    trailer = null;
                    break;
                }

                trailer = trailer.getFirstChild();
                break;
            case 7:
                break;
            default:
                trailer = null;
                break;
        }

        if (trailer == null) {
            throw new XmpStructureException(StringHelper.format("Invalid XMP structure. Trailer not found. XMP: {0}", new Object[]{xmlDocument.toXmlString()}));
        }

        NamespaceNode xmlElement = (NamespaceNode) trailer;

        if (!StringHelper.areEqualComparison(xmlElement.getTarget(), "xpacket", (short) 5)) {
            throw new XmpStructureException(StringHelper.format("Invalid XMP structure. Invalid trailer. XMP: {0}", new Object[]{xmlDocument.toXmlString()}));
        }

        // The one-element array carries the attribute value out of readPiAttribute, whose boolean
        // return reports whether the end attribute exists.
        String[] rwAttribute = {null};
        boolean notFound = !attributeLookup.readPiAttribute(xmlElement, "end", rwAttribute);
        String accessMode = rwAttribute[0];

        if (notFound) {
            throw new XmpStructureException(StringHelper.format("Invalid XMP structure. Read-write attribute not found. XMP: {0}", new Object[]{xmlDocument.toXmlString()}));
        }

        // An end attribute that is present but empty counts as an invalid trailer rather than a
        // missing attribute.
        if (StringHelper.isNullOrEmpty(accessMode)) {
            throw new XmpStructureException(StringHelper.format("Invalid XMP structure. Invalid trailer. XMP: {0}", new Object[]{xmlDocument.toXmlString()}));
        }

        boolean writable;
        // Case is ignored: end="W" lowers to w at index 1 and gives a writable trailer, while
        // end="rw" matches neither entry and throws.
        switch (ACCESS_MODES.indexOf(StringHelper.toLowerInvariant(accessMode))) {
            case 0:
                writable = false;
                break;
            case 1:
                writable = true;
                break;
            default:
                throw new XmpStructureException(StringHelper.format("Invalid XMP structure. Invalid read-write attribute. XMP: {0}", new Object[]{xmlDocument.toXmlString()}));
        }

        return new XmpTrailer(writable);
    }
}
