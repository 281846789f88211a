/*
 * Describes the slide layout part. Its content type is the one that PresentationPartCollector maps
 * to index 1 and collects as a layout.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * This class represents a slide layout part
 */
public class SlideLayoutPart extends PresentationSchema {

    /**
     * A single shared instance, returned by getRelationshipType for every object of this class.
     */
    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout");

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }
}
