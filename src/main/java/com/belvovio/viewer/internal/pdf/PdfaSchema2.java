package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

/**
 * PDF/A Schema.
 */
public final class PdfaSchema2 extends GroupChild {

    /**
     * PDF/A Property Value Type.
     */
    private final String type;

    public String getType() {
        return this.type;
    }

    /**
     * Namespace URI.
     */
    private final String namespaceUri;

    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    /**
     * Namespace prefix.
     */
    private final String prefix;

    public String getPrefix() {
        return this.prefix;
    }

    private final GenericList<XmpFieldEntry> fields = new GenericList<XmpFieldEntry>();

    /**
     * Gets fields.
     *
     * @return Schema fields.
     */
    public GenericList<XmpFieldEntry> getFields() {
        return this.fields;
    }

    /**
     * Initializes a new instance of the {@link PdfaSchema2} class.
     *
     * @param type         Schema type; must not be <c>null</c> or empty.
     * @param namespaceUri Namespace URI; must not be <c>null</c> or empty.
     * @param prefix       Namespace prefix; must not be <c>null</c> or empty.
     * @param description  Schema description.
     */
    public PdfaSchema2(String type, String namespaceUri, String prefix, String description) {
        // The group name is always empty; only the description is passed up. Empty strings are
        // rejected with ArgumentNullException2 just like null, so a schema always has a type,
        // namespace URI and prefix.
        super(StringHelper.EMPTY, description);
        if (StringHelper.isNullOrEmpty(type)) {
            throw new ArgumentNullException2("type");
        }
        if (StringHelper.isNullOrEmpty(namespaceUri)) {
            throw new ArgumentNullException2("namespaceUri");
        }
        if (StringHelper.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException2("prefix");
        }
        this.type = type;
        this.namespaceUri = namespaceUri;
        this.prefix = prefix;
    }

    /**
     * Adds new field to schema.
     *
     * @param field XMP schema field.
     */
    public void addField(XmpFieldEntry field) {
        // Ensure if fields contains such field
        if (!fields.containsItem(field)) {
            fields.addItem(field);
        }
    }

    /**
     * Builds list of <c>rdf:li</c> nodes for this schema.
     *
     * @param xmlDocument Xml Document.
     * @return List of <c>rdf:li</c>.
     */
    public GenericList<XmlElement2> toRdfNodes(XmlDocument2 xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException2("xmlDocument");
        }
        // Always a one-element list: a single rdf:li with parseType Resource holding type,
        // namespaceURI, prefix, description and field, in that order.
        GenericList<XmlElement2> result = new GenericList<XmlElement2>();
        XmlElement2 rdfLi = xmlDocument.createElement(StringHelper.concat("rdf", ":li"), "http://www.w3.org/1999/02/22-rdf-syntax-ns#"); //$NON-NLS-1$  //$NON-NLS-2$
        XmlAttribute2 rdfParseType = xmlDocument.createAttribute(StringHelper.concat("rdf", ":parseType"), "http://www.w3.org/1999/02/22-rdf-syntax-ns#"); //$NON-NLS-1$  //$NON-NLS-2$
        rdfParseType.setValue("Resource");
        rdfLi.getAttributes().add(rdfParseType);
        XmlElement2 pdfaTypeType = xmlDocument.createElement(StringHelper.concat("pdfaType", ":type"), "http://www.aiim.org/pdfa/ns/type#"); //$NON-NLS-1$  //$NON-NLS-2$
        pdfaTypeType.setInnerText(type);
        rdfLi.appendChild((XmlNode2) pdfaTypeType);
        XmlElement2 pdfaTypeNamespaceUri = xmlDocument.createElement(StringHelper.concat("pdfaType", ":namespaceURI"), "http://www.aiim.org/pdfa/ns/type#"); //$NON-NLS-1$  //$NON-NLS-2$
        pdfaTypeNamespaceUri.setInnerText(namespaceUri);
        rdfLi.appendChild((XmlNode2) pdfaTypeNamespaceUri);
        XmlElement2 pdfaTypePrefix = xmlDocument.createElement(StringHelper.concat("pdfaType", ":prefix"), "http://www.aiim.org/pdfa/ns/type#"); //$NON-NLS-1$  //$NON-NLS-2$
        pdfaTypePrefix.setInnerText(prefix);
        rdfLi.appendChild((XmlNode2) pdfaTypePrefix);
        XmlElement2 pdfaTypeDescription = xmlDocument.createElement(StringHelper.concat("pdfaType", ":description"), "http://www.aiim.org/pdfa/ns/type#"); //$NON-NLS-1$  //$NON-NLS-2$
        pdfaTypeDescription.setInnerText(super.getDescription());
        rdfLi.appendChild((XmlNode2) pdfaTypeDescription);
        // Fields
        XmlElement2 pdfaTypeField = xmlDocument.createElement(StringHelper.concat("pdfaType", ":field"), "http://www.aiim.org/pdfa/ns/type#"); //$NON-NLS-1$  //$NON-NLS-2$
        XmlElement2 rdfSeq = xmlDocument.createElement(StringHelper.concat("rdf", ":Seq"), "http://www.w3.org/1999/02/22-rdf-syntax-ns#"); //$NON-NLS-1$  //$NON-NLS-2$
        for (XmpFieldEntry field : fields) {
            // A field may contribute several nodes; they are appended in the order buildXmlNode
            // returns them.
            for (XmlElement2 author : field.buildXmlNode(xmlDocument)) {
                rdfSeq.appendChild((XmlNode2) author);
            }
        }
        pdfaTypeField.appendChild((XmlNode2) rdfSeq);
        rdfLi.appendChild((XmlNode2) pdfaTypeField);
        result.addItem(rdfLi);
        return result;
    }

    /**
     * Parse all PdfA schemas from provided <c>pdfaSchema</c> node
     *
     * @param pdfaSchema <c>rdf:li</c> node with pdfA schema data.
     * @return List of pdfa schemas.
     */
    static GenericList<PdfaSchema2> parseFieldList(XmlNode2 pdfaSchema) {
        GenericList<PdfaSchema2> result = new GenericList<PdfaSchema2>();
        // The given node is only one entry. All schemas are read from its parent's children, so
        // any rdf:li of the bag yields the same list. A node without a parent gives null, not an
        // empty list.
        XmlNode2 rdfBag = pdfaSchema.getParent();
        // Check if it is pdfa schema node
        if (rdfBag == null) {
            return null;
        }
        for (XmlNode2 rdfNode : rdfBag.getChildNodes()) {
            // Children are matched on the exact name "li"; every other child is skipped.
            if ("li".equals(rdfNode.getName())) { //$NON-NLS-1$
                // An entry missing type, namespaceURI or prefix makes the constructor throw, and
                // that aborts the whole list.
                PdfaSchema2 schema = parseSchema(rdfNode);
                if (schema != null) {
                    result.addItem(schema);
                }
            }
        }
        return result;
    }

    /**
     * Parses PdfA schema from provided <c>pdfaSchema</c> node
     *
     * @param pdfaSchema <c>rdf:li</c> node with pdfA schema data.
     * @return PdfA schema.
     */
    static PdfaSchema2 parseSchema(XmlNode2 pdfaSchema) {
        // Parse schema basic info
        String type = StringHelper.EMPTY;
        String namespaceUri = StringHelper.EMPTY;
        String prefix = StringHelper.EMPTY;
        String description = StringHelper.EMPTY;
        // Header children are read only until the first child with another name, such as field.
        // Header elements placed after it are ignored and their values stay empty.
        for (XmlNode2 rdfNode : pdfaSchema.getChildNodes()) {
            if ("type".equals(rdfNode.getName())) { //$NON-NLS-1$
                type = rdfNode.getValue();
            } else {
                if ("namespaceURI".equals(rdfNode.getName())) { //$NON-NLS-1$
                    namespaceUri = rdfNode.getValue();
                } else {
                    if ("prefix".equals(rdfNode.getName())) { //$NON-NLS-1$
                        prefix = rdfNode.getValue();
                    } else {
                        if ("description".equals(rdfNode.getName())) { //$NON-NLS-1$
                            description = rdfNode.getValue();
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // Throws ArgumentNullException2 when type, namespaceURI or prefix was absent or empty.
        PdfaSchema2 schema = new PdfaSchema2(type, namespaceUri, prefix, description);
        // Parse fields
        for (XmlNode2 rdfNode : pdfaSchema.getChildNodes()) {
            if ("field".equals(rdfNode.getName())) { //$NON-NLS-1$
                for (XmpFieldEntry entry : XmpFieldEntry.parseList(rdfNode)) {
                    // Added directly, bypassing the duplicate check in addField.
                    schema.getFields().addItem(entry);
                }
            }
        }
        return schema;
    }

    /**
     * Creates copy of current schema.
     *
     * @return Schema copy.
     */
    PdfaSchema2 copy() {
        // The copy gets its own XmpFieldEntry objects. Because they go through addField, entries
        // the list already contains are not added twice.
        PdfaSchema2 copy = new PdfaSchema2(this.getType(), this.getNamespaceUri(), this.getPrefix(), this.getDescription());
        for (XmpFieldEntry field : getFields()) {
            copy.addField(new XmpFieldEntry(field.getName(), field.getValue(), field.getValueType(), field.getDescription()));
        }
        return copy;
    }

}
