/*
 * Holds one PDF/A extension schema: its namespace description plus a single mixed list in which
 * PdfaProperty entries (property definitions) and PdfaSchema2 entries (value type definitions) sit
 * side by side and are told apart by runtime type. Reading starts at parseSchemas, which builds a
 * schema per rdf:li through parseSchema and readSchema and keys it by prefix; readPropertyValue
 * later fills a property's value, and its typed fields, from a node in the document body. Writing
 * has two paths: toXml emits the schema's own description, while writeProperties emits the
 * property values under a given root element.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode;

import java.util.List;

public class PdfaSchema {
    /**
     * Order matters: the write methods follow list order, indexOfProperty returns positions in
     * this list, and findValueType and readPropertyValue take the first match.
     */
    private final GenericList<XmpValueBase> properties = new GenericList<XmpValueBase>();

    public SchemaNamespace getSchema() {
        return schema;
    }

    public GenericList<XmpValueBase> getProperties() {
        return this.properties;
    }


    public List getPropertiesList() {
        return GenericList.toJava(this.properties);
    }

    private final SchemaNamespace schema;

    public PdfaSchema(SchemaNamespace schema) {
        this.schema = schema;
    }

    /**
     * A null entry is ignored, and an entry already found by containsItem is not added a second
     * time.
     */
    public void addProperty(XmpValueBase property) {
        if (property != null && !getProperties().containsItem(property)) {
            getProperties().addItem(property);
        }
    }

    public boolean containsProperty(XmpValueBase property) {
        if (property == null) {
            return false;
        }

        return getProperties().containsItem(property);
    }

    public void removeProperty(XmpValueBase property) {
        if (property == null) {
            return;
        }

        getProperties().removeItem(property);
    }

    /**
     * Children come in a fixed order: schema, namespaceURI and prefix from SchemaNamespace.toXml,
     * then the property sequence, then the value type sequence. SchemaNamespace.fromXml stops at
     * the first child that is not a namespace field, so the namespace fields have to stay ahead of
     * the two lists for the result to read back.
     */
    public XmlElement toXml(XmlDocument xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        XmlElement li = xmlDocument.createElement(StringHelper.concat("rdf", ":li"),
                "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        {
            XmlAttribute ar = xmlDocument.createAttribute(StringHelper.concat("rdf", ":parseType"),
                    "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
            ar.setValue("Resource");
            li.getAttributes().add(ar);
        }

        for (XmlElement node : schema.toXml(xmlDocument)) {
            li.appendChild(node);
        }

        // add property list
        writePropertyList(xmlDocument, li);

        // add value type list
        writeValueTypeList(xmlDocument, li);

        return li;
    }

    /**
     * Collects only PdfaProperty entries; when there are none the pdfaSchema:property element is
     * left out entirely rather than written as an empty rdf:Seq.
     */
    private void writePropertyList(XmlDocument xmlDocument, XmlNode li) {
        GenericList<PdfaProperty> PdfaProperties = new GenericList<PdfaProperty>();
        for (XmpValueBase aProp : getProperties()) {
            if (aProp instanceof PdfaProperty) {
                PdfaProperties.addItem((PdfaProperty) aProp);
            }
        }

        if (PdfaProperties.size() == 0) {
            return;
        }

        XmlElement schemaNode = xmlDocument
                .createElement(StringHelper.concat("pdfaSchema", ":property"),
                        "http://www.aiim.org/pdfa/ns/schema#");
        XmlElement oSeq = xmlDocument
                .createElement(StringHelper.concat("rdf", ":Seq"), "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        for (PdfaProperty prop : PdfaProperties) {
            for (XmlElement oPropertyNode : prop.buildXmlNode(xmlDocument)) {
                oSeq.appendChild(oPropertyNode);
            }
        }
        schemaNode.appendChild(oSeq);
        li.appendChild(schemaNode);
    }

    /**
     * Same pattern for PdfaSchema2 entries, each supplying its own rdf nodes through toRdfNodes
     * under pdfaSchema:valueType; with none, no element is written.
     */
    private void writeValueTypeList(XmlDocument xmlDocument, XmlNode li) {
        GenericList<PdfaSchema2> oTypeInfoProperties = new GenericList<PdfaSchema2>();
        for (XmpValueBase aProp : getProperties()) {
            if (aProp instanceof PdfaSchema2) {
                oTypeInfoProperties.addItem((PdfaSchema2) aProp);
            }
        }

        if (oTypeInfoProperties.size() == 0) {
            return;
        }

        XmlElement schemaNode = xmlDocument
                .createElement(StringHelper.concat("pdfaSchema", ":valueType"),
                        "http://www.aiim.org/pdfa/ns/schema#");
        XmlElement oSeq = xmlDocument
                .createElement(StringHelper.concat("rdf", ":Seq"), "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        for (PdfaSchema2 prop : oTypeInfoProperties) {
            for (XmlElement oPropertyNode : prop.toRdfNodes(xmlDocument)) {
                oSeq.appendChild(oPropertyNode);
            }
        }
        schemaNode.appendChild(oSeq);
        li.appendChild(schemaNode);
    }

    /**
     * Writes values, not definitions: each PdfaProperty becomes an element prefix:name in the
     * schema namespace, while PdfaSchema2 entries produce no element. Both arguments must be
     * non-null.
     */
    public void writeProperties(XmlDocument xmlDocument, XmlElement rootElement) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        if (rootElement == null) {
            throw new ArgumentNullException("rootElement");
        }

        for (XmpValueBase aProperty : getProperties()) {
            // set schema namespace
            XmlAttribute oSchemaNamespace =
                    xmlDocument.createAttribute(StringHelper.concat("xmlns:", schema.getPrefix()));
            oSchemaNamespace.setValue(schema.getNamespaceURI());
            rootElement.getAttributes().add(oSchemaNamespace);

            PdfaProperty property = TypeHelper.castTo(aProperty, PdfaProperty.class);
            if (property != null) {
                XmlElement propertyElement = xmlDocument.createElement(
                        StringHelper.concat(schema.getPrefix(), ":", property.getName()),
                        schema.getNamespaceURI());
                // A typed value is written as a resource with its fields
                if (property.getTypeInfo() != null) {
                    XmlAttribute parseType = xmlDocument
                            .createAttribute(StringHelper.concat("rdf", ":parseType"),
                                    "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
                    parseType.setValue("Resource");
                    propertyElement.getAttributes().add(parseType);

                    // Get all field entries and add them
                    for (XmlElement node : property.writeFields(xmlDocument)) {
                        propertyElement.appendChild(node);
                    }
                } else {
                    // set a value
                    propertyElement.setValue(property.getValue());
                }
                rootElement.appendChild(propertyElement);
            }
        }
    }

    /**
     * Returns the position within the whole mixed list, not among properties only: for entries
     * [type T, property "a"], indexOfProperty("a") is 1. Returns -1 when no property has that
     * name; with duplicate names only the first is found.
     */
    public final int indexOfProperty(String propertyName) {
        int idx = -1;
        for (int i = 0; i < getProperties().size(); i++) {
            XmpValueBase val = getProperties().get_Item(i);
            if (TypeHelper.isOfType(val, PdfaProperty.class)) {
                PdfaProperty p = TypeHelper.castTo(val, PdfaProperty.class);
                if (StringHelper.areEqual(p.getName(), propertyName)) {
                    idx = i;
                    break;
                }
            }
        }

        return idx;
    }

    /**
     * Returns null when indexOfProperty finds nothing.
     */
    public final PdfaProperty findProperty(String propertyName) {
        int idx = indexOfProperty(propertyName);

        PdfaProperty retVal = null;
        if (idx != -1) {
            retVal = TypeHelper.castTo(getProperties().get_Item(idx), PdfaProperty.class);
        }

        return retVal;
    }

    /**
     * Returns true only for the five prefixes declared by createDescriptionWithNamespaces; null,
     * empty or any other text gives false, and the comparison is case-sensitive.
     */
    public static boolean isPdfaKeyword(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return false;
        }

        return "pdfaExtension".equals(text) || "pdfaSchema".equals(text)
                || "pdfaProperty".equals(text) || "pdfaType".equals(text) || "pdfaField"
                .equals(text);
    }

    /**
     * Returns null, not an empty dictionary, when the node has no container. Each rdf:li child
     * becomes a schema keyed by its prefix; other children are skipped.
     */
    public static LookupDictionary<String, PdfaSchema> parseSchemas(XmlNode schemasNode) {
        LookupDictionary<String, PdfaSchema> moSchemas = new LookupDictionary<String, PdfaSchema>();
        XmlNode schemaNode = schemasNode.getContainer();
        if (schemaNode == null) {
            return null;
        }

        for (XmlNode rdfNode : (Iterable<XmlNode>) schemaNode.getChildNodes()) {
            // skipping of elements that do not specify a schema
            if (!"li".equals(rdfNode.getLocalName())) {
                continue;
            }

            PdfaSchema schema = parseSchema(rdfNode);
            if (schema != null) {
                moSchemas.addItem(schema.getSchema().getPrefix(), schema);
            }
        }

        return moSchemas;
    }

    /**
     * Matches the node's local name against the first PdfaProperty of that name. If the property's
     * valueType names a PdfaSchema2 in the same schema, the property gets that definition and its
     * fields are filled from the node's children before the node's own value is stored; without a
     * match only the value is set. A node matching no property changes nothing.
     */
    public static void readPropertyValue(XmlNode node, PdfaSchema schema) {
        for (XmpValueBase aProp : schema.getProperties()) {
            PdfaProperty prop = TypeHelper.castTo(aProp, PdfaProperty.class);
            // set value
            if (prop != null && StringHelper.areEqual(prop.getName(), node.getLocalName())) {
                // Find the value type definition by value type
                PdfaSchema2[] found = { null };
                boolean hasTypeInfo = findValueType(prop.getValueType(), schema, found) && found[0] != null;
                PdfaSchema2 info = found[0];
                if (hasTypeInfo) {
                    // The fields are filled on the object returned by copy(), not on the entry
                    // held in the schema's list.
                    prop.setTypeInfo(info.copy());

                    readFieldValues(node, prop);
                }

                prop.setValue(node.getValue());
                break;
            }
        }
    }

    /**
     * Out-parameter array: set to the first PdfaSchema2 whose type equals valueType, or to null
     * when none does, with the return value saying which.
     */
    private static boolean findValueType(String valueType, PdfaSchema schema, PdfaSchema2[] Value) {
        for (XmpValueBase aProp : schema.getProperties()) {
            PdfaSchema2 p = TypeHelper.castTo(aProp, PdfaSchema2.class);
            if (p != null && StringHelper.areEqual(p.getType(), valueType)) {
                Value[0] = p;
                return true;
            }
        }

        Value[0] = null;
        return false;
    }

    /**
     * Assignment is by position, not by name: first child to first field, second to second. With
     * three fields and two children the third field keeps its previous value; children beyond the
     * field count are ignored.
     */
    private static void readFieldValues(XmlNode parent, PdfaProperty property) {
        // Copy field values from the presented node
        XmlNode child = parent.getFirstChild();
        for (final XmpFieldEntry entry : property.getTypeInfo().getFields()) {
            if (child != null) {
                entry.setValue(child.getValue());
                child = child.getNextSibling();
            }
        }
    }

    /**
     * With the shown fromXml the namespace is not null: an entry lacking a prefix or namespaceURI
     * makes the SchemaNamespace constructor throw, and that exception passes up through
     * parseSchemas.
     */
    private static PdfaSchema parseSchema(XmlNode rdfNode) {
        // first parse the schema description to get information about
        // namespace, prefix and schema name

        SchemaNamespace namespace = SchemaNamespace.fromXml(rdfNode);
        if (namespace != null) {
            PdfaSchema retVal = new PdfaSchema(namespace);

            // Read property collections also
            readSchema(rdfNode, retVal);

            return retVal;
        }

        return null;
    }

    /**
     * Property lists and value type lists are both added to the same list, and a nested
     * rdf:Description is read recursively into the same schema, so its lists join the outer ones.
     */
    private static void readSchema(XmlNode rdfNode, PdfaSchema schema) {
        for (XmlNode node : (Iterable<XmlNode>) rdfNode.getChildNodes()) {
            // Check elements
            if (StringHelper.concat("pdfaSchema", ":", "property").equals(node.getQualifiedName())) {
                GenericList<PdfaProperty> propertyList = PdfaProperty.parseProperties(node);
                for (XmpValueBase property : propertyList) {
                    schema.addProperty(property);
                }
            } else if (StringHelper.concat("pdfaSchema", ":", "valueType").equals(node.getQualifiedName())) {
                GenericList<PdfaSchema2> fields = PdfaSchema2.parseFieldList(node);
                for (XmpValueBase field : fields) {
                    schema.addProperty(field);
                }
                // The scan stops after the first valueType list: any sibling after it, including a
                // further property list, is not read at this level.
                break;
            } else if ("rdf".equals(node.getPrefix()) && "Description".equals(node.getLocalName())) {
                readSchema(node, schema);
            }
        }
    }

    /**
     * The rdf:about attribute is added with no value set.
     */
    public static XmlElement createDescription(XmlDocument xmlDocument) {
        XmlElement schemasElement =
                xmlDocument.createElement("rdf", "Description", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        XmlAttribute about = xmlDocument.createAttribute("rdf", "about",
                "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        schemasElement.getAttributes().add(about);
        return schemasElement;
    }

    /**
     * Declares the five pdfa prefixes on the description so the pdfaSchema, pdfaProperty and other
     * element names written into it resolve to their namespaces.
     */
    public static XmlElement createDescriptionWithNamespaces(XmlDocument xmlDocument) {
        XmlElement retVal = createDescription(xmlDocument);

        XmlAttribute oExtension = xmlDocument
                .createAttribute(StringHelper.concat("xmlns:", "pdfaExtension"));
        oExtension.setValue("http://www.aiim.org/pdfa/ns/extension/");

        XmlAttribute oSchema = xmlDocument
                .createAttribute(StringHelper.concat("xmlns:", "pdfaSchema"));
        oSchema.setValue("http://www.aiim.org/pdfa/ns/schema#");

        XmlAttribute oProperty = xmlDocument
                .createAttribute(StringHelper.concat("xmlns:", "pdfaProperty"));
        oProperty.setValue("http://www.aiim.org/pdfa/ns/property#");

        XmlAttribute oType = xmlDocument
                .createAttribute(StringHelper.concat("xmlns:", "pdfaType"));
        oType.setValue("http://www.aiim.org/pdfa/ns/type#");

        XmlAttribute oField = xmlDocument
                .createAttribute(StringHelper.concat("xmlns:", "pdfaField"));
        oField.setValue("http://www.aiim.org/pdfa/ns/field#");

        retVal.getAttributes().add(oExtension);
        retVal.getAttributes().add(oSchema);
        retVal.getAttributes().add(oProperty);
        retVal.getAttributes().add(oType);
        retVal.getAttributes().add(oField);

        return retVal;
    }
}
