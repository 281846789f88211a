/*
 * Base for thumbnail part types. It fixes the package-level thumbnail relationship and marks
 * thumbnails as optional, and subclasses supply what differs.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public abstract class AbstractThumbnailPart extends AbstractPartType
{
    /**
     * A single shared instance that getRelationshipType returns for every subclass.
     */
    public static final RelationshipType thumbnailRelationship = new RelationshipType("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail");

    @Override
    public RelationshipType getRelationshipType()
    {
        return AbstractThumbnailPart.thumbnailRelationship;
    }

    @Override
    public boolean isRequired()
    {
        return false;
    }
}
