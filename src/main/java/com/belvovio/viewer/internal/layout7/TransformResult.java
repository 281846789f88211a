/*
 * Reads the extended comment part, if the document has one, and records for each "commentEx" its
 * paragraph id, its parent paragraph id and its done flag in the parse context.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class TransformResult
{
    static void readCommentsEx(ParseContext2 context) throws Exception
    {
        OoxmlAttributeReader reader;
        // With no related part, the method returns before popReader. The pop is therefore paired
        // only with a reader that was actually opened.
        if ((reader = context.openRelatedPart(context.getLookupCache().getCommentsExPart())) == null) return;
        while (reader.readNextChild("commentsEx")) switch (commentExTags.indexOf(reader.getLocalName()))
        {
            case 0:
                // Missing ids default to "00000000", read as hex. A missing "done" counts as "0",
                // which is false, and any other value is true.
                context.setLayerState(RtfValueFormatter.parseHexInt(reader.getAttribute("paraId", "00000000")), RtfValueFormatter.parseHexInt(reader.getAttribute("paraIdParent", "00000000")), !"0".equals(reader.getAttribute("done", "0")));
                break;
            default:
                // Elements other than "commentEx" are skipped whole.
                reader.skipElement();
        }
        context.popReader();
    }

    private static final NameIndex commentExTags = new NameIndex("commentEx");
}
