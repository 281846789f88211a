/*
 * Describes the VML drawing part. Its content type is the one that PresentationPartCollector maps
 * to index 2. The class also reports itself as embedded only, and through getSettings it supplies
 * a fixed map of namespace prefixes, filled once when the class loads.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;

/**
 * Represents content of a VML drawing part
 */
public class VmlDrawingPart extends PresentationPartBase {

    public static final RelationshipType relationshipType =
            new RelationshipType("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");

    public static final String[] schemaFileNames = new String[]{""};

    /**
     * Built once from the one-entry array above and shared by every instance; it must stay after
     * that array because static fields initialize in text order.
     */
    public static final XmlSchemaSet schema = createValidator(schemaFileNames);

    /**
     * Maps the prefixes "mv" and "x" to namespace URNs; the static block below fills it exactly
     * once, when the class loads.
     */
    public static final SortedDictionary2<String, String> namespaceMap = new SortedDictionary2<String, String>();

    static {
        namespaceMap.addItem("mv", "urn:schemas-microsoft-com:mac:vml");
        namespaceMap.addItem("x", "urn:schemas-microsoft-com:office:excel");
    }

    @Override
    public boolean isEmbeddedOnly() {
        // Always returns true, unlike the other part types in this package, which do not override
        // this method.
        return true;
    }

    @Override
    public String getContentType() {
        return "application/vnd.openxmlformats-officedocument.vmlDrawing";
    }

    @Override
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    @Override
    public XmlSchemaSet getSchemaValidator() {
        return schema;
    }

    @Override
    public SortedDictionary2<String, String> getSettings() {
        // Returns the shared static map itself, so any entry a caller adds is seen by every
        // instance.
        return namespaceMap;
    }
}
