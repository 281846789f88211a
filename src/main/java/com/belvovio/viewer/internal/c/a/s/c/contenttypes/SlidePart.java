/*
 * Describes an individual slide part. It sets only the slide content type and the slide
 * relationship, and everything else comes from its presentation schema base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of a slide part
 */
public class SlidePart extends PresentationSchema {

    /**
     * A single shared instance that getRelationshipType returns for every object.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.slide+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }
}
