/*
 * Abstract base for video part types: it supplies a shared video relationship type built once at
 * class load and reports isRequired as false.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class VideoPart extends AbstractPartType {

    public static final RelationshipType videoRelationshipType;

    public VideoPart() {}

    @Override
    public RelationshipType getRelationshipType() {
        return videoRelationshipType;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    static {
        videoRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/video");
    }
}
