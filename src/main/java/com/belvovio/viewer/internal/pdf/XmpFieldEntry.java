/*
 * Represents a custom XMP field with a name, a value type and the base class's description.
 * buildXmlNode emits one rdf:li element with parseType Resource and pdfaField children for name,
 * value type and description. parseList reads entries back from an RDF container through
 * parseItem, and every parsed entry gets an empty value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

/**
 * Represents XMP custom field entry.
 */
public class XmpFieldEntry extends XmpValueBase {
    private final String name;
    public String getName() {
        return this.name;
    }

    private final String valueType;
    public String getValueType() {
        return this.valueType;
    }

    public XmpFieldEntry(String name, String value, String valueType, String description) {
        // The base constructor runs first, so a missing description is reported before a missing
        // name or value type.
        super(value, description);
        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentNullException2("name");
        }

        if (StringHelper.isNullOrEmpty(valueType)) {
            throw new ArgumentNullException2("valueType");
        }

        this.name = name;
        this.valueType = valueType;
    }

    /**
     * Returns a list holding exactly one element; it does not append that element to the document
     * itself.
     */
    public GenericList<XmlElement2> buildXmlNode(XmlDocument2 xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException2("xmlDocument");
        }

        GenericList<XmlElement2> node = new GenericList<XmlElement2>();

        XmlElement2 rdfLi = xmlDocument.createElement(StringHelper.concat("rdf", ":li"), "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        XmlAttribute2 parseType = xmlDocument.createAttribute(StringHelper.concat("rdf", ":parseType"), "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
        parseType.setValue("Resource");
        rdfLi.getAttributes().add(parseType);

        XmlElement2 pdfaFldName = xmlDocument.createElement(StringHelper.concat("pdfaField", ":name"), "http://www.aiim.org/pdfa/ns/field#");
        pdfaFldName.setText(name);
        rdfLi.appendChild(pdfaFldName);

        XmlElement2 pdfaFldValueType = xmlDocument.createElement(StringHelper.concat("pdfaField", ":valueType"), "http://www.aiim.org/pdfa/ns/field#");
        pdfaFldValueType.setText(valueType);
        rdfLi.appendChild(pdfaFldValueType);

        XmlElement2 pdfaFldDescription = xmlDocument.createElement(StringHelper.concat("pdfaField", ":description"), "http://www.aiim.org/pdfa/ns/field#");
        // The description comes from the base class, which guarantees it is non-empty.
        pdfaFldDescription.setText(super.getDescription());
        rdfLi.appendChild(pdfaFldDescription);

        node.addItem(rdfLi);
        return node;
    }

    static GenericList<XmpFieldEntry> parseList(XmlNode2 listNode) {
        GenericList<XmpFieldEntry> result = new GenericList<XmpFieldEntry>();

        XmlNode2 rdfSeq = listNode.getRdfContainer();
        if (rdfSeq == null) {
            // Without an RDF container the result is null; with one, it is a list that may be
            // empty.
            return null;
        }

        Iterator iterator = rdfSeq.getChildren().iterator();
        while (iterator.hasNext()) {
            XmlNode2 li = (XmlNode2) iterator.next();
            // Children with any other name are ignored.
            if ("li".equals(li.getName())) {
                XmpFieldEntry fe = parseItem(li);
                if (fe != null) {
                    result.addItem(fe);
                }
            }
        }

        return result;
    }

    /**
     * Reads the name, valueType and description children. Reading stops at the first child with
     * any other name, so fields after it are not read, and a repeated field keeps its last text.
     */
    static XmpFieldEntry parseItem(XmlNode2 itemNode) {
        String name = StringHelper.EMPTY;
        String valueType = StringHelper.EMPTY;
        String description = StringHelper.EMPTY;

        Iterator iterator = itemNode.getChildren().iterator();
        while (iterator.hasNext()) {
            XmlNode2 entry = (XmlNode2) iterator.next();
            if ("name".equals(entry.getName())) {
                name = entry.getText();
            } else if ("valueType".equals(entry.getName())) {
                valueType = entry.getText();
            } else if ("description".equals(entry.getName())) {
                description = entry.getText();
            } else {
                break;
            }
        }

        // Any field left empty makes a constructor throw ArgumentNullException2, the description
        // being checked first; the value is always an empty string, which passes the base check.
        return new XmpFieldEntry(name, StringHelper.EMPTY, valueType, description);
    }
}
