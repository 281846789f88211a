/*
 * Part type for the package's content-types listing: it validates against opc-contentTypes.xsd,
 * reports a placeholder content type string and has no relationship type.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ContentTypesPart extends SchemaBoundType {

    public static final String[] contentTypesSchemaNames;

    public static final XmlSchemaSet contentTypesSchemaSet;

    public ContentTypesPart() {}

    @Override
    public String getContentType() {
        // A fixed text, not a media type.
        return "not applicable";
    }

    @Override
    public RelationshipType getRelationshipType() {
        // Always throws, so callers must not ask this type for its relationship.
        throw new ImageFormatException("not applicable");
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return contentTypesSchemaSet;
    }

    static {
        contentTypesSchemaNames = new String[]{"opc-contentTypes.xsd"};
        contentTypesSchemaSet = createValidator(contentTypesSchemaNames);
    }
}
