/*
 * Turns the rdf:RDF content of an XMP document into a list of XMP schemas. parseDescriptions gets
 * the namespace map from the root parser and then visits each rdf:Description child. For each
 * description, parseDescription groups its property elements into one schema per namespace URI.
 * parseProperty sends elements with children to parseStructure, which hands containers to
 * parseContainerItems and text under an unmapped prefix to parseQualifiedProperty; attribute-only
 * elements become a single structure. The namespace map is shared by all these calls and grows as
 * property prefixes are registered, and schemas from separate descriptions with the same namespace
 * URI end up merged into one.
 */
package com.belvovio.viewer.internal.c.a.t.b.xmp.parser;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.arrays.StringHelper;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpStructureException;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.dV.ResourceEventSchema;
import com.belvovio.viewer.internal.c.a.t.b.dW.ResourceRefSchema;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.structures.XmpStructure;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.AttributeNode;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.NodeEvents;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.xmldom.SlideRef;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.xmldom.XmlNode;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpArray;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.xmp.XmpNamespaceMap;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.xmp.XmpSchema;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchemaFactory;
import com.belvovio.viewer.internal.c.a.t.b.xmp.XmpSchemaList;
import com.belvovio.viewer.internal.ported.shared.runtime.framework.xmputil.XmpTextUtils;
import com.belvovio.viewer.internal.ported.shared.runtime.system.ArgumentNullException;

import java.util.Iterator;

class RdfDescriptionParser extends XmpParserBase implements RdfParser {
    private final RdfRootParser rootParser;
    /**
     * Positions matter here: entries 0 and 1 (the ResourceRef and ResourceEvent type namespaces)
     * are matched against attribute or child namespace URIs to pick a structure class, while
     * entries 2 to 4 are matched against container element names to pick an array kind.
     */
    private static final KeywordTable CONTAINER_TYPES = new KeywordTable(
            "http://ns.adobe.com/xap/1.0/sType/ResourceRef#",
            "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#",
            "rdf:Alt",
            "rdf:Seq",
            "rdf:Bag"
    );

    /**
     * The root parser is required because parseDescriptions depends on it for the namespace map,
     * so null is rejected here rather than on the first parse.
     */
    public RdfDescriptionParser(RdfRootParser rdfRootParser) {
        if (rdfRootParser == null) {
            throw new ArgumentNullException("rdfRootParser");
        }

        this.rootParser = rdfRootParser;
    }

    @Override
    public final XmpSchemaList parseDescriptions(NodeEvents xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        }

        // The namespace map returned here is passed through every description and property call,
        // which both read it and add prefixes to it.
        XmpNamespaceMap xmpNamespaceMap = rootParser.parseRoot(xmlDocument);
        XmpSchemaList result = new XmpSchemaList();

        SlideRef nodes = xmlDocument.getElementsByTagName("rdf:RDF");
        // Exactly one rdf:RDF element is accepted anywhere in the document; zero or several raise
        // XmpStructureException before any description is read.
        if (nodes.size() == 0) {
            throw new XmpStructureException(StringHelper.format("At least 1 {0} node should be provided", new Object[]{"rdf:RDF"}));
        }

        if (nodes.size() > 1) {
            throw new XmpStructureException(StringHelper.format("Only 1 {0} node should be provided", new Object[]{"rdf:RDF"}));
        }

        VersionedList<XmlNode> descriptions = new VersionedList<XmlNode>();
        // Only direct children of rdf:RDF named rdf:Description are collected; its other children
        // are ignored.
        Iterator<XmlNode> iterator0 = nodes.item(0).getChildNodes().iterator();
        try {
            while (iterator0.hasNext()) {
                XmlNode node = iterator0.next();
                if (StringHelper.areEqualComparison(node.getName(), "rdf:Description", (short) 5)) {
                    descriptions.addItem(node);
                }
            }
        } finally {
            // Iterators of the CloseableIterator kind are disposed in finally blocks so cleanup
            // also runs when parsing throws; the same pattern recurs in every loop below.
            if (TypeHelper.isSpecialIterator(iterator0, CloseableIterator.class)) {
                ((CloseableIterator) iterator0).dispose();
            }
        }

        if (descriptions.size() > 0) {
            ItemCollection<XmpSchema> rdfSchemas;
            Iterator<XmlNode> iterator1 = descriptions.getEnumerator();
            try {
                while (iterator1.hasNext()) {
                    XmlNode node = iterator1.next();
                    try {
                        // XmpStructureException passes through unchanged, while any other runtime
                        // failure is wrapped, so callers only see XmpStructureException from
                        // description parsing.
                        rdfSchemas = this.parseDescription(xmpNamespaceMap, TypeHelper.coerce(node, PropertyContext.class));
                    } catch (XmpStructureException exception) {
                        throw exception;
                    } catch (RuntimeException exception) {
                        throw new XmpStructureException("Could not parse rdf description", exception);
                    }

                    if (rdfSchemas != null) {
                        Iterator<XmpSchema> iterator2 = rdfSchemas.iterator();
                        try {
                            while (iterator2.hasNext()) {
                                XmpSchema rdfSchema = iterator2.next();
                                // Schemas are keyed by namespace URI across descriptions: the
                                // first schema for a URI is added as it is and later ones are
                                // merged into it, so two descriptions that both use one namespace
                                // yield a single schema in the result.
                                XmpSchema schema = result.findSchema(rdfSchema.getNamespaceUri());
                                if (schema == null) {
                                    result.addSchema(rdfSchema);
                                } else {
                                    schema.merge(rdfSchema);
                                }
                            }
                        } finally {
                            if (TypeHelper.isSpecialIterator(iterator2, CloseableIterator.class)) {
                                ((CloseableIterator) iterator2).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator1, CloseableIterator.class)) {
                    ((CloseableIterator) iterator1).dispose();
                }
            }
        }

        return result;
    }

    /**
     * Returns the schemas in the dictionary's enumeration order, one per namespace URI used by the
     * description's property elements.
     */
    private ItemCollection<XmpSchema> parseDescription(XmpNamespaceMap xmpNamespaceMap, PropertyContext description) {
        // A description without a namespace URI is rejected, and its XML is quoted in the message.
        if (StringHelper.isNullOrEmpty(description.getNamespaceUri())) {
            throw new XmpStructureException(StringHelper.format("Invalid XMP description tag. Namespace not found. XMP: {0}", new Object[]{description.toXmlString()}));
        }

        Dictionary<String, XmpSchema> schemas = new Dictionary<String, XmpSchema>();
        Iterator<XmlNode> iterator0 = description.getChildNodes().iterator();
        try {
            while (iterator0.hasNext()) {
                XmlNode child = iterator0.next();
                // Only children of node type 1 are treated as properties; children of other node
                // types are skipped.
                if (child.getNodeType() == 1) {
                    parseProperty((PropertyContext) child, schemas, xmpNamespaceMap);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator0, CloseableIterator.class)) {
                ((CloseableIterator) iterator0).dispose();
            }
        }

        VersionedList<XmpSchema> result = new VersionedList<XmpSchema>();
        Iterator<KeyValuePair<String, XmpSchema>> iterator1 = schemas.getEnumerator();
        try {
            while (iterator1.hasNext()) {
                result.addItem(iterator1.next().getValue());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator1, CloseableIterator.class)) {
                ((CloseableIterator) iterator1).dispose();
            }
        }

        return result;
    }

    private void parseProperty(PropertyContext xmlElement, Dictionary<String, XmpSchema> schemas, XmpNamespaceMap xmpNamespaceMap) {
        // Prefixes of the RDF namespace itself are not added to the map; every other property
        // prefix is registered, so later prefix lookups in parseStructure can resolve it.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(xmlElement.getNamespaceUri())) {
            xmpNamespaceMap.addNamespace(xmlElement.getPrefix(), xmlElement.getNamespaceUri());
        }

        XmpSchema schema;
        // A schema is created only the first time a namespace URI appears in this description and
        // is reused for later properties of the same URI.
        if (!schemas.containsKey(xmlElement.getNamespaceUri())) {
            schema = XmpSchemaFactory.createSchema(XmpTextUtils.stripXmlnsPrefix(xmlElement.getPrefix()), xmlElement.getNamespaceUri(), false);
            schemas.addItem(xmlElement.getNamespaceUri(), schema);
        } else {
            schema = schemas.get_Item(xmlElement.getNamespaceUri());
        }

        // Child nodes take priority, so attributes are only examined on an element with no
        // children; an element with neither still creates its schema entry but sets no property.
        if (xmlElement.getChildNodes().size() > 0) {
            parseStructure(schema, xmlElement, xmpNamespaceMap);
        } else if (xmlElement.getAttributes().size() > 0) {
            XmpStructure structure = null;
            Iterator<AttributeNode> iterator = xmlElement.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeNode attribute = iterator.next();
                    // Attributes lacking a prefix or a namespace URI are skipped and contribute
                    // nothing to the structure.
                    if (StringHelper.isNullOrEmpty(attribute.getPrefix()) || StringHelper.isNullOrEmpty(attribute.getNamespaceUri())) {
                        continue;
                    }

                    // An existing structure is reused for every namespace, so several attributes
                    // fill one structure. Any other namespace creates a plain XmpStructure when
                    // none exists yet.
                    switch (CONTAINER_TYPES.indexOf(attribute.getNamespaceUri())) {
                        case 0:
                            if (structure == null) {
                                structure = new ResourceRefSchema();
                            }

                            break;
                        case 1:
                            if (structure == null) {
                                structure = new ResourceEventSchema();
                            }

                            break;
                        default:
                            if (structure == null) {
                                structure = new XmpStructure(attribute.getPrefix(), attribute.getNamespaceUri());
                            }
                            break;
                    }

                    structure.setProperty(attribute.getName(), attribute.getValue());
                    // Each attribute that is kept also registers its prefix and namespace as a
                    // type namespace on the schema.
                    schema.setTypeNamespace(attribute.getPrefix(), attribute.getNamespaceUri());
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }

            // If every attribute was skipped, no structure exists and the property is left unset.
            if (structure != null) {
                schema.setProperty(xmlElement.getName(), structure);
            }
        }
    }

    /**
     * An element without children stores its node value directly under its name.
     */
    private void parseStructure(XmpSchema schema, XmlNode xmlElement, XmpNamespaceMap xmpNamespaceMap) {
        if (xmlElement.hasChildren()) {
            Iterator<XmlNode> iterator = xmlElement.getChildNodes().iterator();
            try {
                while (iterator.hasNext()) {
                    XmlNode child = iterator.next();
                    switch (child.getNodeType()) {
                        case 1:
                            XmpArray xmpArray = null;

                            // Only the names at positions 2 to 4 of CONTAINER_TYPES can reach this
                            // switch, because isContainer has already restricted the name.
                            if (this.isContainer(child)) {
                                // array kind codes: 2 for rdf:Alt, 1 for rdf:Seq, 0 for rdf:Bag
                                switch (CONTAINER_TYPES.indexOf(child.getName())) {
                                    case 2:
                                        xmpArray = new XmpArray(2);
                                        break;
                                    case 3:
                                        xmpArray = new XmpArray(1);
                                        break;
                                    case 4:
                                        xmpArray = new XmpArray(0);
                                        break;
                                }
                            }

                            if (xmpArray != null) {
                                // The array is stored under the enclosing element's name, not the
                                // container's, and is filled afterwards from the container's
                                // items.
                                schema.setProperty(xmlElement.getName(), xmpArray);
                                parseContainerItems(xmpArray, child);
                            } else {
                                // Other elements are parsed against the same schema, so nested
                                // element names become properties of the enclosing schema.
                                parseStructure(schema, child, xmpNamespaceMap);
                            }
                            break;
                        case 3:
                            // Text is resolved through the enclosing element's prefix. If the map
                            // has no URI for that prefix, the qualifier node is parsed instead and
                            // the loop ends, leaving any remaining children unread.
                            String ns = xmpNamespaceMap.getNamespaceUri(xmlElement.getPrefix());
                            if (ns == null) {
                                parseQualifiedProperty(schema, xmlElement.getQualifierNode(), xmpNamespaceMap);
                                return;
                            }

                            String propName = xmlElement.getName();
                            // When the prefix maps to the schema's own namespace, the name is
                            // rewritten with the schema's prefix; for example, an element x:title
                            // whose x maps to a schema with prefix dc is stored as dc:title.
                            if (StringHelper.areEqual(ns, schema.getNamespaceUri())) {
                                propName = StringHelper.format("{0}:{1}", new Object[]{schema.getPrefix(), xmlElement.getLocalName()});
                            }
                            schema.setTextProperty(propName, child.getText());
                            break;
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        } else {
            schema.setProperty(xmlElement.getName(), xmlElement.getNodeValue());
        }
    }

    /**
     * Matching compares the qualified name with case sensitivity, unlike the rdf:li check in
     * parseContainerItems.
     */
    private boolean isContainer(XmlNode xmlElement) {
        if (xmlElement == null) {
            throw new ArgumentNullException("node");
        }

        return "rdf:Alt".equals(xmlElement.getName())
                || "rdf:Seq".equals(xmlElement.getName())
                || "rdf:Bag".equals(xmlElement.getName());
    }

    /**
     * Recursion adds items in document order: rdf:li children, matched case-insensitively, are
     * descended into, and each child of node type 3 adds its text as one item. Other element
     * children are ignored.
     */
    private void parseContainerItems(XmpArray xmpArray, XmlNode xmlElement) {
        Iterator<XmlNode> iterator = xmlElement.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode child = iterator.next();
                if (child.getNodeType() == 1) {
                    if ("rdf:li".equals(StringHelper.toLowerInvariant(child.getName()))) {
                        parseContainerItems(xmpArray, child);
                    }
                } else if (child.getNodeType() == 3) {
                    xmpArray.addItem(child.getText());
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Builds a structure from the element children of a qualifier node and stores it under a
     * normalized property name.
     */
    private void parseQualifiedProperty(XmpSchema rdfSchema, XmlNode qualifierNode, XmpNamespaceMap xmpNamespaceMap) {
        String ns = xmpNamespaceMap.getNamespaceUri(qualifierNode.getPrefix());
        String propName = qualifierNode.getName();

        // The same prefix rewrite as in parseStructure applies, so one property is found under the
        // schema's prefix whichever prefix the document used.
        if (StringHelper.areEqual(ns, rdfSchema.getNamespaceUri())) {
            propName = StringHelper.format("{0}:{1}", new Object[]{rdfSchema.getPrefix(), qualifierNode.getLocalName()});
        }

        // An existing property is never overwritten; the first value stored under that name is
        // kept.
        if (rdfSchema.hasProperty(propName)) {
            return;
        }

        XmpStructure schema = null;
        Iterator<XmlNode> iterator = qualifierNode.getChildNodes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlNode child = iterator.next();

                if (child.getNodeType() == 1) {
                    // The structure class is chosen from the namespace of the first element child
                    // only; later children add properties to that structure whatever their own
                    // namespace is.
                    if (schema == null) {
                        switch (CONTAINER_TYPES.indexOf(child.getNamespaceUri())) {
                            case 0:
                                schema = new ResourceRefSchema();
                                break;
                            case 1:
                                schema = new ResourceEventSchema();
                                break;
                            default:
                                schema = new XmpStructure(child.getPrefix(), child.getNamespaceUri());
                                break;
                        }
                    }

                    schema.setProperty(child.getName(), child.getNodeValue());
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        // A qualifier without element children sets nothing. Otherwise the structure's prefix and
        // namespace are registered as a type namespace before the property itself is set.
        if (schema != null) {
            rdfSchema.setTypeNamespace(schema.getPrefix(), schema.getNamespaceUri());
            rdfSchema.setProperty(propName, schema);
        }
    }
}
