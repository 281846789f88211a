/*
 * Reads comments and range start and end markers from Office Open XML markup into document nodes.
 * readComments opens a related part and turns each comment element into a Comment2 with id,
 * initials and an optional status. It loads the comment body, applies the comment, then pops the
 * reader. The range readers take the id and displacedByCustomXml attributes and add a
 * BookmarkStart or a ParagraphNode.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class MarkupReaders {

    private static final NameIndex commentTags = new NameIndex("comment");

    static void readComments(XamlConverterBase writer) throws Exception {
        OoxmlAttributeReader reader = writer.openRelatedPart(writer.getLookupCache().getTarget());
        // popReader is reached only when a part was opened, so returning here leaves the reader
        // stack untouched.
        if (reader == null) {
            return;
        }

        while (reader.seekElement("comments")) {
            switch (commentTags.indexOf(reader.getLocalName())) {
                case 0:// comment
                    CommentAttributes props = new CommentAttributes(reader);
                    Comment2 comment = new Comment2(writer.getResources(), new AttributeMap());
                    comment.setId(props.getId());
                    comment.setAuthor(props.getDate());
                    comment.setInitial(props.getInitials());
                    // A status is set only when the type differs from FixedDecimal.DEFAULT. It is
                    // then built with ofValue(type, 2).
                    if (!FixedDecimal.isEqual(props.getType(), FixedDecimal.DEFAULT)) {
                        comment.setStatus(FixedDecimal.ofValue(props.getType(), 2L));
                    }
                    BodyElementHandler loader = ServiceRegistry.getImageLoader();
                    writer.readCommentBody(comment);
                    writer.applyElement(comment);
                    break;
                default:
                    // Elements other than comment are skipped whole.
                    reader.skipElement();
                    break;
            }
        }
        writer.popReader();
    }

    static void readRangeStart(NodeWriter2 writer) {
        OoxmlAttributeReader reader = writer.getStyles();
        String value = reader.getAttributeValue("id", null);
        // A missing or empty id drops the marker without adding any node.
        if (!StringUtils.isNotEmpty(value)) {
            return;
        }

        BookmarkStart node = new BookmarkStart(writer.getResources(), IntFormatter.parseInt(value));
        node.setDisplacement(readDisplacement(reader));
        writer.addNode(node);
    }

    static void readRangeEnd(NodeWriter2 writer) {
        OoxmlAttributeReader reader = writer.getStyles();
        String value = reader.getAttributeValue("id", null);
        if (!StringUtils.isNotEmpty(value)) {
            return;
        }

        ParagraphNode node = new ParagraphNode(writer.getResources(), IntFormatter.parseInt(value));
        node.setDepthRaw(readDisplacement(reader));
        writer.addNode(node);
    }

    /**
     * The attribute may be absent, in which case null is handed to EnumTables.parseNavigation.
     */
    private static int readDisplacement(OoxmlAttributeReader reader) {
        String value = reader.getAttributeValue("displacedByCustomXml", null);
        return EnumTables.parseNavigation(value);
    }
}
