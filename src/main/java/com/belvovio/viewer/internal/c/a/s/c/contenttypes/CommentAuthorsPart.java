/*
 * Describes the presentation comment-authors part. It reuses its comments base and overrides only
 * the content type and the relationship type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * This class represents a comment authors part
 */
public class CommentAuthorsPart extends PresentationCommentsPart {

    /**
     * A single shared instance, returned by getRelationshipType for every object of this class.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/commentAuthors");

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.commentAuthors+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }
}
