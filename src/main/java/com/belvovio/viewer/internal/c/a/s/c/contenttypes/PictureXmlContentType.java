/*
 * Describes the picture XML part with a fixed content type, relationship type and schema
 * validator; all three getters return shared static values.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

public class PictureXmlContentType extends PresentationPartBase {
    public final static RelationshipType PICTURE_XML_REL_TYPE = new RelationshipType("http://schemas.microsoft.com/office/2006/relationships/pictureXml");

    public final static String[] EMPTY_NAMESPACES = new String[]{""};

    /**
     * Built once at class load from a list holding only the empty namespace; EMPTY_NAMESPACES must
     * be declared above, since static fields initialize in order.
     */
    public final static XmlSchemaSet EMPTY_NAMESPACE_SET = createValidator(EMPTY_NAMESPACES);

    @Override
    public String getContentType() {
        return "application/vnd.ms-office.DrsPicture+xml";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return PICTURE_XML_REL_TYPE;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return EMPTY_NAMESPACE_SET;
    }
}
