/*
 * Reads and writes the RDF body of an XMP metadata packet. The object is a container of XmpNode
 * properties, paired with a prefix-to-namespace dictionary and a prefix-to-PdfaSchema dictionary
 * that holds PDF/A extension schemas. fromNode clears both dictionaries, records the rdf prefix
 * and namespace the source uses, registers xmlns declarations, and turns Description attributes
 * and child elements into property nodes or schema values. toXmlNode and buildPacket rebuild
 * elements from that same state, and every get*Name method builds its names from the parsed rdf
 * prefix. registerNamespace and getQName lock on the inherited sync root, and registerNamespace
 * also copies each prefix into a lazily created PropertyMap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp4;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.PdfaProperty;
import com.belvovio.viewer.internal.pdf.PdfaSchema;
import com.belvovio.viewer.internal.pdf.SchemaNamespace;
import com.belvovio.viewer.internal.pdf.XmlQualifiedName;
import com.belvovio.viewer.internal.pdf.XmpValue;
import com.belvovio.viewer.internal.pdf.XmpValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class XmpMetadata2 extends XmpContainerNode implements XmpPartList {
    private static final Logger LOGGER = Diagnostics.createLogger(XmpMetadata2.class.getName());
    /**
     * Default rdf namespace; fromNode replaces it with whatever namespace the parsed RDF element's
     * prefix resolves to.
     */
    private String rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    /**
     * Maps prefix to namespace URI; each entry other than "rdf" gets its own Description element
     * in toXmlNode.
     */
    private LookupDictionary<String, String> namespaces2;
    /**
     * Maps prefix to PDF/A extension schema; values may be null, and each reader here checks for
     * that before use.
     */
    private LookupDictionary<String, PdfaSchema> schemas;
    /**
     * Prefix of the rdf namespace as found in the parsed document, used for every RDF element and
     * attribute name this class builds.
     */
    private String prefix;
    private XmpHandler handler;
    private PropertyMap rootNode = null;

    /**
     * Leaves namespaces2, schemas and prefix unset; fromNode assigns all three.
     */
    public XmpMetadata2(XmlNode2 node, XmlDocument2 document) {
        super(node, null, document, true);
    }

    /**
     * Starts empty with the "rdf" prefix, ready for properties and namespaces to be added by API
     * calls.
     */
    public XmpMetadata2(XmlDocument2 document) {
        super(null, document, true);
        this.namespaces2 = new LookupDictionary<String, String>();
        this.schemas = new LookupDictionary<String, PdfaSchema>();
        this.prefix = "rdf";
    }

    /**
     * Produces a single Description that holds every property, with each registered namespace
     * declared on the RDF element; returns the xmpmeta root without attaching it to the document.
     */
    public final XmlNode2 buildPacket() {
        XmlElement2 root = this.getDocument().createElement("x", "xmpmeta", "adobe:ns:meta/");
        XmlElement2 rdf = this.getDocument().createElement(this.getItems(), "RDF", this.getNamespace());
        root.appendChild(rdf);
        for (DictionaryEntry2 entry : this.namespaces2) {
            XmlAttribute2 attribute = this.getDocument().createAttribute(StringHelper.concat("xmlns", ":", (String) entry.getKey()));
            attribute.setValue(((String) entry.getValue()).toString());
            rdf.getAttributes().add(attribute);
        }

        XmlElement2 description = this.getDocument().createElement(this.getItems(), "Description", this.getNamespace());
        XmlAttribute2 attribute = this.getDocument().createAttribute(this.getItems(), "about", this.getNamespace());
        attribute.setValue(StringHelper.EMPTY);
        description.getAttributes().add(attribute);
        rdf.appendChild(description);

        // Properties are appended in container iteration order, regardless of prefix.
        for (XmpNode node : this) {
            description.appendChild(node.toXmlNode());
        }
        return root;
    }

    @Override
    public XmlNode2 toXmlNode() {
        // Emits one Description per registered namespace, then the extension-schema block, then
        // values for schema-only prefixes; a plain Description is the fallback when none of these
        // appeared.
        XmlElement2 root = this.getDocument().createElement("x", "xmpmeta", "adobe:ns:meta/");
        this.getDocument().createAttribute("x", "xmptk", "adobe:ns:meta/")
                .setValue("Adobe XMP Core 4.2.1-c041 52.342996, 2008/05/07-20:48:00        ");
        XmlElement2 rdf = this.getDocument().createElement(this.getItems(), "RDF", this.getNamespace());
        root.appendChild(rdf);
        int descriptions = 0;
        XmlElement2 description = null;

        // one rdf:Description per registered namespace, holding the properties with that prefix
        GenericList<DictionaryEntry2> prefixes = new GenericList<DictionaryEntry2>();
        prefixes.addRange(this.namespaces2);
        // Iterates a copy of the dictionary. With namespaces {rdf, dc, xmp}, rdf becomes an
        // xmlns:rdf attribute on the RDF element, and two Descriptions follow: one for dc
        // properties and one for xmp properties.
        for (DictionaryEntry2 entry : prefixes) {
            if ("rdf".equals(entry.getKey())) {
                rdf.setAttribute("xmlns:rdf", (String) entry.getValue());
                continue;
            }
            description = this.getDocument().createElement(this.getItems(), "Description", this.getNamespace());
            XmlAttribute2 attribute = this.getDocument().createAttribute(this.getItems(), "about", this.getNamespace());
            attribute.setValue(StringHelper.EMPTY);
            description.getAttributes().add(attribute);
            description.setAttribute(StringHelper.concat("xmlns:", (String) entry.getKey()),
                    (String) entry.getValue());
            // A property is written only under the Description whose key equals its prefix, so a
            // node with a non-empty prefix that has no registered namespace is not emitted here.
            for (XmpNode node : this) {
                if (StringHelper.isEqual(node.getQName().getPrefix(), (String) entry.getKey())) {
                    // For a dc:description node that is an XmpUriNode, URI checking is switched
                    // off on the node itself before it is serialized, and the setting stays after
                    // this call.
                    if ("description".equals(node.getQName().getLocalName())
                            && "dc".equals(node.getQName().getPrefix())) {
                        if (TypeHelper.isInstance(node, XmpUriNode.class)) {
                            ((XmpUriNode) node).setUriCheckDisabled(true);
                        }
                    }
                    description.appendChild(node.toXmlNode());
                }
            }
            rdf.appendChild(description);
            descriptions++;
        }

        // PDF/A extension schema descriptions
        if (this.schemas.size() > 0) {
            // One Description wraps pdfaExtension:schemas containing an rdf Bag, with one schema
            // node per non-null schema.
            description = PdfFactory.newDescription(this.getDocument());
            XmlElement2 idNode = this.getDocument().createElement(StringHelper.concat("pdfaExtension", ":schemas"),
                    "http://www.aiim.org/pdfa/ns/extension/");
            XmlElement2 bag = this.getDocument().createElement(StringHelper.concat(this.getItems(), ":Bag"),
                    this.getNamespace());
            for (DictionaryEntry2 entry : this.schemas) {
                PdfaSchema schema = (PdfaSchema) entry.getValue();
                if (schema != null) {
                    XmlElement2 schemaNode = PdfFactory.newSchemaNode(schema, this.getDocument());
                    bag.appendChild(schemaNode);
                }
            }
            idNode.appendChild(bag);
            description.appendChild(idNode);
            rdf.appendChild(description);
            descriptions++;

            // Second pass: for schemas whose prefix is not a registered namespace, values of
            // matching properties are copied onto the schema's properties by local name, then the
            // schema is written as its own Description.
            for (DictionaryEntry2 schemaItem : this.schemas) {
                PdfaSchema schema = (PdfaSchema) schemaItem.getValue();
                if (schema != null) {
                    if (!this.namespaces2.containsKey(schema.getSchema().getPrefix())) {
                        description = PdfFactory.newDescriptionElement(this.getDocument());
                        for (XmpNode node : this.findByPrefix((String) schemaItem.getKey())) {
                            PdfaProperty property = schema.findProperty(node.getQName().getLocalName());
                            if (property != null) {
                                property.setValue(node.getQName().getValueInfo().toString());
                            }
                        }

                        PdfFactory.writeSchema(schema, this.getDocument(), description);
                        rdf.appendChild(description);
                        descriptions++;
                    }
                }
            }
        }

        // Zero only when namespaces2 holds nothing but "rdf" and schemas is empty; in that case
        // only properties with an empty prefix are written.
        if (descriptions == 0) {
            description = this.getDocument().createElement(this.getItems(), "Description", this.getNamespace());
            XmlAttribute2 attribute = this.getDocument().createAttribute(this.getItems(), "about", this.getNamespace());
            attribute.setValue(StringHelper.EMPTY);
            description.getAttributes().add(attribute);
            for (XmpNode node : this) {
                if (StringHelper.isEqual(node.getQName().getPrefix(), StringHelper.EMPTY)) {
                    description.appendChild(node.toXmlNode());
                }
            }

            rdf.appendChild(description);
        }

        return root;
    }

    @Override
    public void fromNode(XmlNode2 node) {
        // Resets all parsing state so that a second call does not merge with earlier results.
        this.namespaces2 = new LookupDictionary<String, String>();
        this.schemas = new LookupDictionary<String, PdfaSchema>();
        this.prefix = "rdf";
        this.rdfNamespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

        if (!this.isValidNode(node)) {
            throw new ArgumentException3("Wrong format of the node.");
        }

        // isValidNode has already ensured that an xmpmeta wrapper's first child is the RDF
        // element, so stepping into it is enough.
        if ("xmpmeta".equals(node.getLocalName())) {
            node = node.getFirstChild();
        }

        // Adopts the document's own rdf prefix. For example, if the source uses "r", later names
        // become "r:li", "r:Bag" and so on.
        this.prefix = node.getPrefix();
        // getItems already returns the new prefix here, so the namespace is resolved for that
        // prefix.
        this.rdfNamespace = node.getNamespaceOf(this.getItems());

        // xmlns declarations on the RDF element itself are registered first.
        for (XmlAttribute2 attribute : node.getAttributes()) {
            if ("xmlns".equals(attribute.getPrefix())) {
                this.registerNamespace(attribute.getLocalName(), attribute.getValue());
            }
        }

        // Each child is normally an rdf Description; children without attributes contribute
        // nothing.
        for (XmlNode2 c : node.getChildNodes()) {
            if (c.getAttributes() != null) {
                for (XmlAttribute2 xmlAttribute : c.getAttributes()) {
                    if ("xmlns".equals((xmlAttribute.getPrefix()))) {
                        // Child-level xmlns declarations are registered unless the prefix already
                        // names a schema or is a PDF/A keyword.
                        if (!this.schemas.containsKey(xmlAttribute.getLocalName())
                                && !PdfaSchema.isPdfaKeyword(xmlAttribute.getLocalName())) {
                            this.registerNamespace(xmlAttribute.getLocalName(), xmlAttribute.getValue());
                        }
                    } else if (!"about".equals(xmlAttribute.getLocalName())) {
                        String prefixLocal = xmlAttribute.getPrefix();
                        if (StringHelper.isEqual(xmlAttribute.getPrefix(), StringHelper.EMPTY)) {
                            prefixLocal = c.getPrefix();
                        }

                        // The first occurrence of a qualified name wins; a later attribute with
                        // the same name is ignored.
                        XmpNode property = this.findProperty(StringHelper.concat(prefixLocal, ":", xmlAttribute.getLocalName()));
                        if (property == null) {
                            property = this.newNode(
                                    PdfFactory.createQualifiedName(prefixLocal, xmlAttribute.getLocalName(),
                                            c.getNamespaceOf(prefixLocal), XmpValue.parse(xmlAttribute.getValue())),
                                    this, this.getDocument());
                            if (property != null) {
                                this.addItem5(property);
                            }
                        }
                    }
                }

                for (XmlNode2 d : c.getChildNodes()) {
                    // An extension-schema block replaces the whole schemas dictionary with what
                    // PdfFactory reads from it.
                    if ("pdfaExtension:schemas".equals(d.getQualifiedName())) {
                        this.schemas = PdfFactory.readSchemas(d);
                        continue;
                    }
                    // An element whose prefix belongs to a known schema but not to a registered
                    // namespace feeds its values into that schema and does not become a node.
                    if ((this.schemas.size() > 0) && this.schemas.containsKey(d.getPrefix())
                            && !this.namespaces2.containsKey(d.getPrefix())) {
                        PdfaSchema schema = this.schemas.getValue(d.getPrefix());
                        if (schema != null) {
                            PdfFactory.readSchemaValues(d, schema);
                        }
                        continue;
                    }

                    // Everything else becomes a node through newNode; a null result is dropped.
                    XmpNode item = this.newNode(d, this, this.getDocument());
                    if (item != null) {
                        this.addItem5(item);
                    }
                }
            }
        }
    }

    @Override
    public boolean isValidNode(XmlNode2 node) {
        // Rejects null input and nodes of any type other than 1.
        if (node == null || node.getNodeType() != 1) {
            return false;
        }
        // A bare RDF element is accepted when its prefix resolves to the current rdf namespace.
        if ("RDF".equals(node.getLocalName())
                && StringHelper.isEqual(node.getNamespaceOf(node.getPrefix()), this.getNamespace())) {
            return true;
        }

        // Otherwise an xmpmeta wrapper in the meta namespace is required, and its first child must
        // be RDF in the rdf namespace.
        return "xmpmeta".equals(node.getLocalName()) && "adobe:ns:meta/".equals(node.getNamespaceOf(node.getPrefix()))
                && node.hasChildNodes() && "RDF".equals((node.getFirstChild()).getLocalName())
                && StringHelper.isEqual(node.getFirstChild().getNamespaceOf(node.getFirstChild().getPrefix()),
                this.getNamespace());
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public void registerNamespace(String prefix, String namespaceUri) {
        // Null or empty arguments throw. A prefix that is already present returns without change
        // and keeps its first URI.
        synchronized (super.getSyncRoot()) {
            if (namespaceUri == null || StringHelper.isEqual(namespaceUri, StringHelper.EMPTY)) {
                throw new ArgumentNullException2("namespaceURI");
            }
            if (prefix == null || StringHelper.isEqual(prefix, StringHelper.EMPTY)) {
                throw new ArgumentNullException2("prefix");
            }
            if (this.namespaces2.containsKey(prefix)) {
                return;
            }
            try {
                // Builds a throwaway element only to check that the prefix and URI pair is
                // accepted by the document; the resulting ArgumentException2 is rethrown as
                // ArgumentException3.
                this.getDocument().createElement(prefix, "test", namespaceUri);
            } catch (ArgumentException2 e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                throw new ArgumentException3("prefix or namespace have incorrect format.");
            }

            // Each new pair is stored both locally and in the shared PropertyMap.
            this.namespaces2.addItem(prefix, namespaceUri);
            this.getRootNode().addNamespace(prefix, namespaceUri);
        }
    }

    @Override
    public void addSchema(String prefix, String namespaceUri, String schemaName) {
        if (this.schemas.containsKey(prefix)) {
            return;
        }

        SchemaNamespace namespace = new SchemaNamespace(prefix, namespaceUri, schemaName);
        PdfaSchema schema = new PdfaSchema(namespace);
        this.schemas.addItem(prefix, schema);
    }

    @Override
    public String getNamespaceUri(String prefix) {
        return this.lookupNamespace(prefix, false);
    }

    /**
     * Registered namespaces take precedence over schemas. With localOnly set, schema URIs are
     * never returned, and an unknown prefix yields null.
     */
    final String lookupNamespace(String prefix, boolean localOnly) {
        if (this.namespaces2.containsKey(prefix)) {
            return this.namespaces2.getValue(prefix);
        }
        if (!localOnly && this.schemas.containsKey(prefix) && this.schemas.getValue(prefix) != null) {
            return this.schemas.getValue(prefix).getSchema().getNamespaceURI();
        }
        return null;
    }

    @Override
    public String getPrefix3(String namespaceUri) {
        for (DictionaryEntry2 entry : this.namespaces2) {
            if (StringHelper.isEqual((String) entry.getValue(), namespaceUri)) {
                return (String) entry.getKey();
            }
        }

        for (PdfaSchema schema : this.schemas.getValues()) {
            if (StringHelper.isEqual(schema.getSchema().getNamespaceURI(), namespaceUri)) {
                return schema.getSchema().getPrefix();
            }
        }

        return null;
    }

    private PropertyMap createRootNode() {
        return new PropertyMap(this.getDocument().getNameTable());
    }

    @Override
    public final PropertyMap getRootNode() {
        // Created on first use and then reused; registerNamespace relies on this getter to reach
        // it.
        if (this.rootNode == null) {
            this.rootNode = this.createRootNode();
        }
        return this.rootNode;
    }

    @Override
    public String getItems() {
        return this.prefix;
    }

    @Override
    public String getNamespace() {
        return this.rdfNamespace;
    }

    @Override
    public XmpHandler getHandler() {
        // Built once. The chain order is URI node, then array node, then array handler.
        if (this.handler == null) {
            this.handler = new XmpHandlerChain(new XmpUriNode(this, this.getDocument()))
                    .setNext(new XmpHandlerChain(new XmpArrayNode(this, this.getDocument()))
                            .setNext(new XmpHandlerChain(new XmpArrayHandler(this, this.getDocument()))));
        }
        return this.handler;
    }

    @Override
    public String getValueName() {
        // With prefix "rdf" this yields "rdf:value"; the sibling methods follow the same pattern.
        return StringHelper.format("{0}:{1}", this.getItems(), "value");
    }

    @Override
    public String getLiName() {
        return StringHelper.format("{0}:{1}", this.getItems(), "li");
    }

    @Override
    public String getSeqName() {
        return StringHelper.format("{0}:{1}", this.getItems(), "Seq");
    }

    @Override
    public String getBagName() {
        return StringHelper.format("{0}:{1}", this.getItems(), "Bag");
    }

    @Override
    public String getAltName() {
        return StringHelper.format("{0}:{1}", this.getItems(), "Alt");
    }

    @Override
    public String getDescriptionName() {
        return StringHelper.format("{0}:{1}", this.getItems(), "Description");
    }

    @Override
    public String getParseTypeName() {
        return StringHelper.format("{0}:{1}", this.getItems(), "parseType");
    }

    @Override
    public String getResourceName() {
        return StringHelper.format("{0}:{1}", this.getItems(), "resource");
    }

    @Override
    public XmlQualifiedName getQName() {
        // On each call, rebuilds this node's value under the lock from the children's names and
        // values, and stores it through setQName. For example, children dc:title and dc:creator
        // give a two-entry array.
        synchronized (super.getSyncRoot()) {
            // rebuild the value from the names and values of all child properties
            DictionaryEntry2[] entries = (DictionaryEntry2[]) ArrayUtil.asArray(
                    ArrayUtil.newArray(TypeHelper.typeOf(DictionaryEntry2.class), this.getCount()));
            int index = 0;
            for (XmpNode node : this) {
                XmlQualifiedName name = node.getQName();
                entries[index++] = new DictionaryEntry2<String, XmpValue>(name.getName(), name.getValueInfo());
            }

            this.setQName(PdfFactory.withValue(super.getQName(), new XmpValue(entries)));
            return super.getQName();
        }
    }

    @Override
    public XmpNode findProperty(String name) {
        // Linear search that compares full qualified names such as "dc:title"; returns null when
        // none matches.
        for (XmpNode node : this) {
            if (StringHelper.isEqual(node.getQName().getName(), name)) {
                return node;
            }
        }
        return null;
    }

    @Override
    protected boolean isValidItem(XmpNode item) {
        // Besides the base checks, refuses an item whose qualified name is already held.
        if (!super.isValidItem(item)) {
            return false;
        }

        return this.findProperty(item.getQName().getName()) == null;
    }

    Dictionary2<String, PdfaSchema> getSchemas() {
        return this.schemas;
    }

    /**
     * An unknown prefix throws, a null schema is skipped without error, and adding a property the
     * schema already has throws.
     */
    void addToSchema(String prefix, XmpValueBase property) {
        if (!this.schemas.containsKey(prefix)) {
            throw new IllegalStateException("Prefix was not found");
        }

        PdfaSchema schema = this.schemas.getValue(prefix);
        if (schema != null) {
            if (schema.containsProperty(property)) {
                throw new IllegalStateException("Object already exists in schema");
            }
            schema.addProperty(property);
        }
    }

    /**
     * Returns false for an unknown prefix or a null schema.
     */
    boolean containsInSchema(String prefix, XmpValueBase property) {
        if (!this.schemas.containsKey(prefix)) {
            return false;
        }
        PdfaSchema schema = this.schemas.getValue(prefix);
        if (schema != null) {
            return schema.containsProperty(property);
        }
        return false;
    }

    /**
     * An unknown prefix throws; a property that is not present is left alone.
     */
    void removeFromSchema(String prefix, XmpValueBase property) {
        if (!this.schemas.containsKey(prefix)) {
            throw new IllegalStateException("Prefix was not found");
        }

        PdfaSchema schema = this.schemas.getValue(prefix);
        if (schema != null) {
            if (schema.containsProperty(property)) {
                schema.removeProperty(property);
            }
        }
    }

    /**
     * Empties only the schema dictionary; registered namespaces remain.
     */
    void clearSchemas() {
        this.schemas.clear();
    }

    /**
     * Collects the properties whose prefix equals the argument, in iteration order.
     */
    private GenericList<XmpNode> findByPrefix(String prefix) {
        GenericList<XmpNode> result = new GenericList<XmpNode>();
        for (XmpNode node : this) {
            if (StringHelper.isEqual(node.getQName().getPrefix().toString(), prefix)) {
                result.addItem(node);
            }
        }

        return result;
    }
}
