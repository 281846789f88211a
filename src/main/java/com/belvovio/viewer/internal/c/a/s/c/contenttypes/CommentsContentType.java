/*
 * Content-type descriptor for PowerPoint comments parts, which reports their MIME string and the
 * relationship type used to reach them from other parts.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class CommentsContentType extends PresentationCommentsPart {
    public static final RelationshipType commentsRelType = new RelationshipType("http://schemas.microsoft.com/office/2018/10/relationships/comments");

    @Override
    public String getContentType() {
        return "application/vnd.ms-powerpoint.comments+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return commentsRelType;
    }
}
