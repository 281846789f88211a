/*
 * Part type for an authors part, reporting a fixed content type and a relationship type held in
 * one static field.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class AuthorsPart extends PresentationCommentsPart {
    public static final RelationshipType AUTHORS_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.microsoft.com/office/2018/10/relationships/authors");

    /**
     * Content Type of this part
     */
    @Override
    public String getContentType() {
        return "application/vnd.ms-powerpoint.authors+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        // Returns the same shared instance on every call.
        return AUTHORS_RELATIONSHIP_TYPE;
    }
}
