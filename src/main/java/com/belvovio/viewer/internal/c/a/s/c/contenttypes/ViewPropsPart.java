/*
 * Part type for view properties, with a fixed content type, a shared relationship type and a
 * schema set built once at class load.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class ViewPropsPart extends AbstractViewPart {
    public static final RelationshipType VIEW_PROPS_RELATIONSHIP_TYPE = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps");
    public static final String[] VIEW_PROPS_SCHEMA_FILES = {""};
    public static final XmlSchemaSet VIEW_PROPS_SCHEMA = createValidator(VIEW_PROPS_SCHEMA_FILES);

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return VIEW_PROPS_RELATIONSHIP_TYPE;
    }

    /**
     * Not final, unlike the schema getters of the workbook part types here, so a subclass may
     * return another set.
     */
    @Override
    public XmlSchemaSet getSchemaValidator() {
        return VIEW_PROPS_SCHEMA;
    }
}
