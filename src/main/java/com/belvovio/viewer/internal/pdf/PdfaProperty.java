/*
 * Represents one property description of a PDF/A extension schema and moves it between XML and
 * objects. parseProperties and parseProperty read rdf:li entries whose name, valueType, category
 * and description come from child elements or, when an entry has no children, from its attributes.
 * buildXmlNode writes the same four fields back as one rdf:li resource. When PdfaSchema attaches a
 * value type through setTypeInfo, writeFields turns that type's fields into elements for the
 * property's value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode;

public final class PdfaProperty extends XmpFieldEntry {
    /**
     * Category code: parsing gives 0 for "internal" and 1 for anything else, and buildXmlNode
     * writes "external" only for 1 and "internal" for every other value.
     */
    private final int category;

    PdfaSchema2 getTypeInfo() {
        return this.typeInfo;
    }

    void setTypeInfo(PdfaSchema2 value) {
        this.typeInfo = value;
    }

    /**
     * Value type definition attached by PdfaSchema.readPropertyValue; while it is null the
     * property is written as plain text and writeFields produces nothing.
     */
    private PdfaSchema2 typeInfo;
    // local names of the property description fields, indexed in switch order
    private static final NameIndex FIELD_NAMES = new NameIndex("name", "valueType", "category",
            "description");

    public PdfaProperty(String name, String namespace, String valueType, int category,
            String description) {
        super(name, namespace, valueType, description);
        this.category = category;
    }

    /**
     * Returns null when li has no container; otherwise only children with local name "li" are
     * parsed, in document order, and any other child is skipped.
     */
    static GenericList<PdfaProperty> parseProperties(XmlNode li) {
        GenericList<PdfaProperty> oProperties = new GenericList<PdfaProperty>();
        XmlNode propertyNode = li.getContainer();
        if (propertyNode == null) {
            return null;
        }

        for (XmlNode rdfNode : (Iterable<XmlNode>) propertyNode.getChildNodes()) {
            // skipping of elements that do not specify a property
            if (!"li".equals(rdfNode.getLocalName())) {
                continue;
            }

            PdfaProperty property = parseProperty(rdfNode);
            if (property != null) {
                oProperties.addItem(property);
            }
        }

        return oProperties;
    }

    /**
     * Child elements take priority: attributes are read only when the entry has no child nodes at
     * all, so an entry with both keeps only its children's values. Absent fields stay empty,
     * category defaults to 0, and the namespace is always left empty.
     */
    static PdfaProperty parseProperty(XmlNode li) {
        String oName = StringHelper.EMPTY;
        String oValueType = StringHelper.EMPTY;
        int oCategory = 0;
        String oDescription = StringHelper.EMPTY;
        GenericList<XmlNode> oNodes = new GenericList<XmlNode>();
        if (li.hasChildNodes()) {
            for (XmlNode node : (Iterable<XmlNode>) li.getChildNodes()) {
                oNodes.addItem(node);
            }
        } else if (li.getAttributes() != null) {
            // It must be an attribute
            for (XmlAttribute attribute : (Iterable<XmlAttribute>) li.getAttributes()) {
                oNodes.addItem(attribute);
            }
        }

        // Single-element arrays act as out parameters so readFields can hand back four values at
        // once.
        String[] name = { oName };
        String[] valueType = { oValueType };
        int[] category = { oCategory };
        String[] description = { oDescription };
        // now scan fields and assign values 
        readFields(oNodes, name, valueType, category, description);
        return new PdfaProperty(name[0], StringHelper.EMPTY, valueType[0], category[0], description[0]);
    }

    private static void readFields(GenericList<XmlNode> nodes, String[] name, String[] valueType,
            int[] category, String[] description) {
        for (XmlNode node : nodes) {
            // A name matched by none of the four cases is ignored; when a field appears twice, the
            // later node's value wins.
            switch (FIELD_NAMES.indexOf(node.getLocalName())) {
                case 0:
                    name[0] = node.getValue();
                    continue;
                case 1:
                    valueType[0] = node.getValue();
                    continue;
                case 2:
                    // Only the exact text "internal" maps to 0; "external", "Internal" or an empty
                    // value all map to 1.
                    category[0] = "internal".equals(node.getValue()) ? 0 : 1;
                    continue;
                case 3:
                    description[0] = node.getValue();
                    continue;
            }
        }
    }

    @Override
    public GenericList<XmlElement> buildXmlNode(XmlDocument xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        GenericList<XmlElement> retVal = new GenericList<XmlElement>();

        // The rdf:parseType="Resource" attribute makes the entry one resource whose children are
        // the four pdfaProperty fields, written in the same order readFields accepts.
        XmlElement li = xmlDocument.createElement(StringHelper.concat("rdf", ":li"),
                "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        {
            XmlAttribute ar = xmlDocument.createAttribute(StringHelper.concat("rdf", ":parseType"),
                    "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
            ar.setValue("Resource");
            li.getAttributes().add(ar);
        }

        XmlElement nameValue = xmlDocument.createElement(StringHelper.concat("pdfaProperty", ":name"),
                "http://www.aiim.org/pdfa/ns/property#");
        nameValue.setValue(getName());
        li.appendChild(nameValue);

        nameValue = xmlDocument.createElement(StringHelper.concat("pdfaProperty", ":valueType"),
                "http://www.aiim.org/pdfa/ns/property#");
        nameValue.setValue(getValueType());
        li.appendChild(nameValue);

        nameValue = xmlDocument.createElement(StringHelper.concat("pdfaProperty", ":category"),
                "http://www.aiim.org/pdfa/ns/property#");
        nameValue.setValue(category == 1 ? "external" : "internal");
        li.appendChild(nameValue);

        nameValue = xmlDocument.createElement(StringHelper.concat("pdfaProperty", ":description"),
                "http://www.aiim.org/pdfa/ns/property#");
        nameValue.setValue(getDescription());
        li.appendChild(nameValue);

        retVal.addItem(li);
        return retVal;
    }

    /**
     * Produces one element per field of the attached type, named prefix:fieldName in the type's
     * namespace and carrying the field's current value; with no type info the list is empty rather
     * than null.
     */
    GenericList<XmlElement> writeFields(XmlDocument xmlDocument) {
        GenericList<XmlElement> retVal = new GenericList<XmlElement>();
        if (getTypeInfo() == null) {
            return retVal;
        }

        for (XmpFieldEntry field : getTypeInfo().getFields()) {
            XmlElement element = xmlDocument
                    .createElement(StringHelper.concat(getTypeInfo().getPrefix(), ":", field.getName()),
                            getTypeInfo().getNamespaceUri());
            element.setValue(field.getValue());
            retVal.addItem(element);
        }

        return retVal;
    }
}
