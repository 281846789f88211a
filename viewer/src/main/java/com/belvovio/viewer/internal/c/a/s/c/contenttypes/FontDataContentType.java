/*
 * Identifies embedded font data parts by the application/x-fontdata content type and the font
 * relationship, and marks them as not required; other behaviour is inherited from
 * ActiveXBinaryBase.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

public class FontDataContentType extends ActiveXBinaryBase
{
    /**
     * Shared by all instances and returned by getRelationshipType.
     */
    public static final RelationshipType fontRelationship = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/font");

    @Override
    public String getContentType()
    {
        return "application/x-fontdata";
    }

    @Override
    public RelationshipType getRelationshipType()
    {
        return fontRelationship;
    }

    @Override
    public boolean isRequired()
    {
        return false;
    }
}
