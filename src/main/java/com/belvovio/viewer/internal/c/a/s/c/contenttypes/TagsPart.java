/*
 * Part type for presentation user-defined tags, reporting a fixed content type and returning a
 * relationship type and a pml-userDefinedTags.xsd validator that the static block builds once and
 * every instance shares.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class TagsPart extends AbstractSchemaPart {

    public static final RelationshipType tagsRelationshipType;

    public static final String[] tagsSchemaNames;

    public static final XmlSchemaSet tagsSchemaSet;

    public TagsPart() {}

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.tags+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return tagsRelationshipType;
    }

    /**
     * Not final, unlike some sibling part types, so a subclass may override it.
     */
    @Override
    public XmlSchemaSet getSchemaValidator() {
        return tagsSchemaSet;
    }

    static {
        tagsRelationshipType = new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tags");
        tagsSchemaNames = new String[]{"pml-userDefinedTags.xsd"};
        tagsSchemaSet = createValidator(tagsSchemaNames);
    }
}
