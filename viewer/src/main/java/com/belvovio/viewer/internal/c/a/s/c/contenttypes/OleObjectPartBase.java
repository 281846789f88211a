/*
 * Base for OLE object parts. It fixes the oleObject relationship for all subclasses and leaves the
 * content type to each of them.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

/**
 * Base of the OLE object parts.
 */
public abstract class OleObjectPartBase extends ActiveXBinaryBase {

    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }
}
