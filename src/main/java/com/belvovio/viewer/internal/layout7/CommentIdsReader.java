/*
 * Reads the converter's comments-ids related part and, for each commentId child, hands its
 * hexadecimal paraId and durableId values to the converter's adjustLayer; other children are
 * skipped.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class CommentIdsReader {
    private static final NameIndex commentIdTags = new NameIndex("commentId");

    CommentIdsReader() {
    }

    static void readCommentIds(XamlConverterBase converter) throws Exception {
        OoxmlAttributeReader reader = converter.openRelatedPart(converter.getLookupCache().getCommentsIdsKey());
        // A document without this part is left unchanged, and popReader below is then never
        // reached.
        if (reader == null) {
            return;
        }
        converter.getOptions().setMaxIndent(16);
        while (reader.readToNextChild("commentsIds")) {
            switch (commentIdTags.indexOf(reader.getLocalName())) {
                case 0:
                    // A missing attribute falls back to "0", so both indexes parse as zero rather
                    // than failing.
                    int paraIndex = RtfValueFormatter.parseHexInt(reader.getAttribute("paraId", "0"));
                    int docIndex = RtfValueFormatter.parseHexInt(reader.getAttribute("durableId", "0"));
                    converter.adjustLayer(paraIndex, docIndex);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        converter.popReader();
    }
}
