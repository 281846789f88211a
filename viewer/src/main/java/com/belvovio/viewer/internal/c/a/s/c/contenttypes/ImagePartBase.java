/*
 * Base for image part types. Every subclass shares one image relationship, and each subclass
 * supplies its own file extension and content type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Represents content of an image part
 */
public abstract class ImagePartBase extends AbstractPartType {

    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");


    /**
     * Each subclass returns its extension without a dot, for example "gif" or "jpeg".
     */
    public abstract String getImageExtension();

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }
}
