/*
 * Part type for spreadsheet comments parts, with a fixed content type and a relationship type and
 * validator built once at class load from sml-comments.xsd and shared by every instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class CommentsPart extends PropertyMapPart {

    public static final RelationshipType commentsRelationshipType;

    public static final String[] commentsSchemaNames;

    public static final XmlSchemaSet commentsSchemaSet;

    public CommentsPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return commentsRelationshipType;
    }

    /**
     * Final, so subclasses cannot swap in another validator.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return commentsSchemaSet;
    }

    static {
        // Each static here is assigned once, before any getter can run.
        commentsRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
        commentsSchemaNames = new String[]{"sml-comments.xsd"};
        commentsSchemaSet = createValidator(commentsSchemaNames);
    }
}
