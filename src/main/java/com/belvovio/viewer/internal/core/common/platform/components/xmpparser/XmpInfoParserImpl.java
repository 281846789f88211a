/*
 * Checks the closing xpacket processing instruction of an XMP document and reports whether the
 * packet is writable. The trailer is taken from the document's last child, or from that child's
 * first child. Its target must match xpacket, and its end pseudo-attribute, read through the
 * inherited processing-instruction reader, must be r or w in either case. Any other shape raises
 * XmpStructureException with the document's inner XML in the message.
 */
package com.belvovio.viewer.internal.core.common.platform.components.xmpparser;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;
import com.belvovio.viewer.internal.core.common.platform.components.xmpmodel.XmpInfo;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.common.platform.system.lang.xml.EffectFormat;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.core.common.platform.system.lang.xml.SlideRef;

class XmpInfoParserImpl extends XmpParserBase implements XmpInfoParser {

    private static final int READ = 0;
    private static final int WRITE = 1;

    /**
     * Entry positions match the READ and WRITE constants, so the switch below maps "r" to READ and
     * "w" to WRITE.
     */
    private static final StringIndexMap READ_WRITE_VALUES = new StringIndexMap("r", "w");

    @Override
    public final XmpInfo readInfo(NodeBase xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException3("xmlDocument");
        }

        SlideRef lastNode = xmlDocument.getLastChild();
        SlideRef trailerNode = null;
        // A type 7 last child is taken as the trailer directly; the type 13 branch looks one level
        // down, as the existing comment notes.
        switch (lastNode.getNodeType()) {
            case 7:
                trailerNode = lastNode;
                break;
            case 13:
                // the trailer may be the first child of the last node
                if (lastNode != null && lastNode.getNodeType() == 13 && lastNode.getFirstChild() != null && lastNode.getFirstChild().getNodeType() == 7) {
                    trailerNode = lastNode.getFirstChild();
                }
                break;
            default:
                break;
        }

        if (trailerNode == null) {
            throw new XmpStructureException(StringUtil.format("Invalid XMP structure. Trailer not found. XMP: {0}", xmlDocument.getInnerXml()));
        }

        EffectFormat trailer = (EffectFormat) trailerNode;
        // Even a trailer found in the right place is rejected when its target is not xpacket under
        // StringUtil.isNamed's mode 5 comparison.
        if (!StringUtil.isNamed(trailer.getTarget(), "xpacket", (short) 5)) {
            throw new XmpStructureException(StringUtil.format("Invalid XMP structure. Invalid trailer. XMP: {0}", xmlDocument.getInnerXml()));
        }

        String[] readWriteHolder = {null};
        // The reader fills readWriteHolder[0] as an out parameter; its boolean separates a missing
        // end attribute from one that is present but empty, and each case gets its own error
        // below.
        boolean attributeNotFound = !piReader.readAttribute(trailer, "end", readWriteHolder);
        String readWriteValue = readWriteHolder[0];

        if (attributeNotFound) {
            throw new XmpStructureException(StringUtil.format("Invalid XMP structure. Read-write attribute not found. XMP: {0}", xmlDocument.getInnerXml()));
        }

        if (StringUtil.isEmpty(readWriteValue)) {
            throw new XmpStructureException(StringUtil.format("Invalid XMP structure. Invalid trailer. XMP: {0}", xmlDocument.getInnerXml()));
        }


        boolean canWrite;

        // The value is lowercased first, so end="W" and end="w" both give index 1 and a writable
        // packet, while end="rw" falls to default.
        switch (READ_WRITE_VALUES.indexOf(StringUtil.toLower(readWriteValue))) {
            case READ:
                canWrite = false;
                break;
            case WRITE:
                canWrite = true;
                break;
            default:
                throw new XmpStructureException(StringUtil.format("Invalid XMP structure. Invalid read-write attribute. XMP: {0}", xmlDocument.getInnerXml()));
        }

        return new XmpInfo(canWrite);
    }

}
