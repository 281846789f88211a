/*
 * Part type for volatile dependency parts of a workbook, combining a fixed content type, one
 * shared relationship type and a schema set loaded from one schema file.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class VolatileDependenciesPart extends PropertyMapPart {
    public static final RelationshipType VOLATILE_DEPENDENCIES_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies");
    public static final String[] VOLATILE_DEPENDENCIES_SCHEMA_FILES = {"sml-volatileDependencies.xsd"};
    /**
     * Created once during class initialization and shared by all instances.
     */
    public static final XmlSchemaSet VOLATILE_DEPENDENCIES_SCHEMA = createValidator(VOLATILE_DEPENDENCIES_SCHEMA_FILES);

    /**
     * Content type of this part.
     */
    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.volatileDependencies+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return VOLATILE_DEPENDENCIES_RELATIONSHIP_TYPE;
    }

    @Override
    public final XmlSchemaSet getSchemaValidator() {
        return VOLATILE_DEPENDENCIES_SCHEMA;
    }
}
