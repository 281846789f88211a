/*
 * Describes the presentation comments part by a fixed content type string and the comments
 * relationship type; both getters return constants, so every instance reports the same values.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Content type of presentation comments parts.
 */
public class CommentsContentType2 extends PresentationCommentsPart {
    public final static RelationshipType COMMENTS_REL_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.comments+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return COMMENTS_REL_TYPE;
    }
}
