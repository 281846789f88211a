/*
 * Part type for a handout master, reporting its content type and a relationship type shared by all
 * instances; other behaviour, schema included, comes from its base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class HandoutMasterPart extends PresentationSchema {
    public static final RelationshipType HANDOUT_MASTER_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/handoutMaster");

    /**
     * Content type of this part.
     */
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.handoutMaster+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return HANDOUT_MASTER_RELATIONSHIP_TYPE;
    }
}
