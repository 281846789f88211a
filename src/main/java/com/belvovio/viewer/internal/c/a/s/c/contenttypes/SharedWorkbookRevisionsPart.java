/*
 * Part type for shared-workbook revision headers: it reports the revisionHeaders content type and
 * returns a relationship type and validator, built once at class load from
 * sml-sharedWorkbookRevisions.xsd, that every instance shares.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class SharedWorkbookRevisionsPart extends PropertyMapPart {

    /**
     * Named after revision headers, matching the relationship URI assigned in the static block.
     */
    public static final RelationshipType revisionHeadersRelationshipType;

    public static final String[] revisionHeadersSchemaNames;

    public static final XmlSchemaSet revisionHeadersSchemaSet;


    public SharedWorkbookRevisionsPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.revisionHeaders+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return revisionHeadersRelationshipType;
    }

    /**
     * Final, so subclasses cannot replace this validator.
     */
    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return revisionHeadersSchemaSet;
    }

    static {
        revisionHeadersRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders");
        revisionHeadersSchemaNames = new String[]{"sml-sharedWorkbookRevisions.xsd"};
        revisionHeadersSchemaSet = createValidator(revisionHeadersSchemaNames);
    }
}
