/*
 * Describes the relationships part itself: a fixed content type and a validator built once at
 * class load from opc-relationships.xsd. getRelationshipType has no type to give and always throws
 * ImageFormatException with the message "not applicable".
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class RelationshipsContentType extends SchemaBoundType {
    public static final String[] schemaFileNames = new String[]{
            "opc-relationships.xsd"
    };
    public static final XmlSchemaSet schema = createValidator(RelationshipsContentType.schemaFileNames);

    @Override
    public String getContentType(){
        return "application/vnd.openxmlformats-package.relationships+xml";
    }

    @Override
    public RelationshipType getRelationshipType(){
        throw new ImageFormatException("not applicable");
    }

    @Override
    public XmlSchemaSet getSchemaValidator(){
        return schema;
    }
}
