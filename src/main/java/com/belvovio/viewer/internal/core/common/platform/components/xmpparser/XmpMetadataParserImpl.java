/*
 * Builds an XmpHeaderList from an XMP document. The rdf root parser first supplies a namespace
 * context; then each rdf:Description directly under the single rdf:RDF element is turned into
 * XmpItems, one per property namespace. Items whose namespace is already in the list are merged
 * into the existing entry. Within a description, readProperty chooses between readChildren for
 * elements with content and attribute-built structures for empty elements. readChildren recurses,
 * passes rdf:Alt, rdf:Seq and rdf:Bag to readArrayItems, and falls back to readUnqualified when a
 * text value's prefix has no known namespace. The shared namespace context grows as properties are
 * read.
 */
package com.belvovio.viewer.internal.core.common.platform.components.xmpparser;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.c.xmp.ResourceEventSerializer;
import com.belvovio.viewer.internal.xmp.schema.ResourceRefSchema;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.xml2.XmlNames;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpStructureException;
import com.belvovio.viewer.internal.core.common.platform.components.xmpmodel.XmpArrayItem;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.XmpHeaderList;
import com.belvovio.viewer.internal.core.common.platform.components.xmpmodel.XmpItem;
import com.belvovio.viewer.internal.core.common.platform.components.xmpmodel.XmpItemFactory;
import com.belvovio.viewer.internal.core.common.platform.components.xmpmodel.XmpNamespaceContext;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlElement2;
import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.core.common.platform.system.lang.xml.PairOperandsB;
import com.belvovio.viewer.internal.core.common.platform.system.lang.xml.SlideRef;

import java.util.Iterator;

class XmpMetadataParserImpl extends XmpParserBase implements XmpMetadataParser {
    /**
     * Positions in KNOWN_TYPES: the first two are matched against namespace URIs and the last
     * three against element names.
     */
    private static final int SRESOURCE_REFERENCE = 0;
    private static final int SRESOURCE_EVENT = 1;
    private static final int ALT = 2;
    private static final int SEQ = 3;
    private static final int BAG = 4;

    private static final StringIndexMap KNOWN_TYPES = new StringIndexMap(
            "http://ns.adobe.com/xap/1.0/sType/ResourceRef#",
            "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#",
            "rdf:Alt",
            "rdf:Seq",
            "rdf:Bag"
    );

    /**
     * Supplies the namespace context that readMetadata passes through the description, property
     * and children readers.
     */
    private final XmpRdfRootParser rdfRootParser;

    public XmpMetadataParserImpl(final XmpRdfRootParser rdfRootParser) {

        if (rdfRootParser == null) {
            throw new ArgumentNullException3("rdfRootParser");
        }

        this.rdfRootParser = rdfRootParser;
    }

    @Override
    public final XmpHeaderList readMetadata(final NodeBase xmlDocument) {
        if (xmlDocument == null) {
            throw new ArgumentNullException3("xmlDocument");
        }
        // This must run before any description is read, because readProperty both reads and
        // extends the context it returns.
        XmpNamespaceContext namespaceContext = rdfRootParser.readRdfRoot(xmlDocument);
        XmpHeaderList metaData = new XmpHeaderList();

        // Exactly one rdf:RDF element is accepted; zero and several raise distinct messages.
        NodeList2 nodeList = xmlDocument.getElementsByTagName("rdf:RDF");
        if (nodeList.getLength() == 0) {
            throw new XmpStructureException(StringUtil.format("At least 1 {0} node should be provided", "rdf:RDF"));
        } else if (nodeList.getLength() > 1) {
            throw new XmpStructureException(StringUtil.format("Only 1 {0} node should be provided", "rdf:RDF"));
        }

        ItemList descriptions = new ItemList();
        // Only direct children of rdf:RDF are scanned, so an rdf:Description nested deeper is not
        // collected as a description.
        Iterator iterator = nodeList.item(0).getChildNodes().getIterator();
        try {
            while (iterator.hasNext()) {
                SlideRef nodeRef = (SlideRef) iterator.next();
                if (StringUtil.isNamed(nodeRef.getName(), "rdf:Description", (short) 5)) {
                    descriptions.addItem(nodeRef);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (descriptions.size() > 0) {
            iterator = descriptions.getIterator();
            try {
                while (iterator.hasNext()) {
                    SlideRef descriptionRef = (SlideRef) iterator.next();
                    Enumerable<XmpItem> items;
                    // An XmpStructureException passes through unchanged, while any other runtime
                    // failure is wrapped with its cause, so callers see one exception type.
                    try {
                        items = readDescription(namespaceContext, TypeUtil.cast(descriptionRef, Node2.class));
                    } catch (XmpStructureException ex) {
                        throw ex;
                    } catch (RuntimeException ex) {
                        // An error occurred while parsing xmp
                        throw new XmpStructureException("Could not parse rdf description", ex);
                    }

                    if (items != null) {
                        Iterator itemsEnumerator = items.getIterator();
                        try {
                            while (itemsEnumerator.hasNext()) {
                                XmpItem item = (XmpItem) itemsEnumerator.next();
                                // Lookup uses the item's namespace URI, so properties from two
                                // descriptions in the same namespace end up in one merged item
                                // rather than two entries.
                                XmpItem existingItem = metaData.findByName(item.getNamespaceUri());

                                if (existingItem == null) {
                                    metaData.add(item);
                                } else {
                                    existingItem.merge(item);
                                }
                            }
                        } finally {
                            if (TypeUtil.isAssignable(itemsEnumerator, Disposable.class)) {
                                ((Disposable) itemsEnumerator).dispose();
                            }
                        }
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return metaData;
    }

    private Enumerable<XmpItem> readDescription(final XmpNamespaceContext namespaceContext, final Node2 descriptionNode) {
        // A description element with no namespace URI is rejected before any of its properties is
        // read.
        if (StringUtil.isEmpty(descriptionNode.getNamespaceURI())) {
            throw new XmpStructureException(StringUtil.format(
                    "Invalid XMP description tag. Namespace not found. XMP: {0}", descriptionNode.getInnerXml()
            ));
        }
        // Keyed by namespace URI, so sibling properties sharing a namespace build up in one
        // XmpItem for this description.
        Dictionary2<String, XmpItem> properties = new Dictionary2<String, XmpItem>();
        Iterator iterator2 = descriptionNode.getChildNodes().getIterator();
        try {
            while (iterator2.hasNext()) {
                SlideRef node = (SlideRef) iterator2.next();
                // Children of any other node type are skipped; type 1 children are cast to Node2
                // for readProperty.
                if (node.getNodeType() == 1) {
                    readProperty((Node2) node, properties, namespaceContext);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        // The dictionary's values are copied into a list, so the caller gets the items without
        // their namespace keys.
        ItemList values = new ItemList();
        iterator2 = properties.getIterator();
        try {
            while (iterator2.hasNext()) {
                values.addItem(((KeyValuePair2) iterator2.next()).getValue());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        return values;
    }

    private void readProperty(final Node2 node, final Dictionary2<String, XmpItem> properties, final XmpNamespaceContext namespaceContext) {

        // Properties outside the RDF syntax namespace register their prefix in the shared context,
        // which later lets readChildren and readUnqualified resolve a prefix to a URI.
        if (!"http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(node.getNamespaceURI())) {
            namespaceContext.addNamespace(node.getPrefix(), node.getNamespaceURI());
        }
        XmpItem property;
        // A new item is created the first time a namespace appears in this description; later
        // properties in that namespace reuse it.
        if (!properties.containsKey(node.getNamespaceURI())) {
            property = XmpItemFactory.create(XmlNames.removeXmlnsPrefix(node.getPrefix()), node.getNamespaceURI(), false);
            properties.addItem(node.getNamespaceURI(), property);
        } else {
            property = properties.get_Item(node.getNamespaceURI());
        }
        // Content takes priority over attributes: an element with any child node goes through
        // readChildren, and its attributes are then ignored.
        if (node.getChildNodes().getLength() > 0) {
            readChildren(property, node, namespaceContext);
        } else if (node.getAttributes().size() > 0) {
            XmlElement2 structure = null;
            Iterator iterator = node.getAttributes().getIterator();
            try {
                while (iterator.hasNext()) {
                    PairOperandsB attribute = (PairOperandsB) iterator.next();
                    // Only attributes carrying both a prefix and a namespace URI contribute;
                    // unprefixed attributes are skipped.
                    if (!StringUtil.isEmpty(attribute.getPrefix()) && !StringUtil.isEmpty(attribute.getNamespaceURI())) {

                        // The structure's type is fixed by the first qualifying attribute, e.g. a
                        // ResourceEvent attribute first creates a ResourceEventSerializer that
                        // also receives later attributes from other namespaces.
                        switch (KNOWN_TYPES.indexOf(attribute.getNamespaceURI())) {
                            // An attribute creates a structure only when none exists yet, so
                            // later attributes are added to the existing one.
                            case SRESOURCE_REFERENCE:
                                if (structure == null) {
                                    structure = new ResourceRefSchema();
                                }
                                break;
                            case SRESOURCE_EVENT:
                                if (structure == null) {
                                    structure = new ResourceEventSerializer();
                                }
                                break;
                            default:
                                if (structure == null) {
                                    structure = new XmlElement2(attribute.getPrefix(), attribute.getNamespaceURI());
                                }
                                break;
                        }
                        structure.setAttribute(attribute.getName(), attribute.getValue());
                        // Each contributing attribute also records its prefix and namespace on the
                        // item, even when it lands in a structure of another namespace.
                        property.addNamespace(attribute.getPrefix(), attribute.getNamespaceURI());
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (structure != null) {
                // The structure is stored under the element's qualified name; when no attribute
                // qualifies, the item gains nothing from this element.
                property.addStructure(node.getName(), structure);
            }
        }
    }

    /**
     * Walks node's children recursively. Container elements become array structures, other
     * elements are descended into, and text children are stored as properties named after node. A
     * node with no children stores its own inner text.
     */
    private void readChildren(final XmpItem property, final SlideRef node, final XmpNamespaceContext namespaceContext) {

        if (node.hasChildNodes()) {
            Iterator iterator = node.getChildNodes().getIterator();
            try {
                while (iterator.hasNext()) {
                    SlideRef childNode = (SlideRef) iterator.next();
                    switch (childNode.getNodeType()) {
                        case 1: {
                            XmpArrayItem structure = null;
                            // rdf:Alt, rdf:Seq and rdf:Bag map to array kinds 2, 1 and 0; any
                            // other element leaves structure null and is descended into instead.
                            if (isContainer(childNode)) {
                                switch (KNOWN_TYPES.indexOf(childNode.getName())) {
                                    case ALT:
                                        structure = new XmpArrayItem(2);
                                        break;
                                    case SEQ:
                                        structure = new XmpArrayItem(1);
                                        break;
                                    case BAG:
                                        structure = new XmpArrayItem(0);
                                        break;
                                }
                            }

                            if (structure != null) {
                                // The array is registered under the enclosing element's name, not
                                // the container's, e.g. dc:subject holding an rdf:Bag is stored as
                                // dc:subject.
                                property.addStructure(node.getName(), structure);
                                readArrayItems(structure, childNode);
                            } else {
                                readChildren(property, childNode, namespaceContext);
                            }
                            break;
                        }
                        case 3: {
                            // A text child takes its property name from node, the element holding
                            // the text, so node's prefix must resolve in the namespace context.
                            String namespaceUri = namespaceContext.getNamespace(node.getPrefix());
                            if (namespaceUri == null) {
                                // With an unknown prefix the parent element is reread as a
                                // structure, and node's remaining children are not visited; the
                                // return still runs the finally block below.
                                readUnqualified(property, node.getParentNode(), namespaceContext);
                                return;
                            }

                            String propertyName = node.getName();
                            // When node's prefix resolves to the item's own namespace URI, the
                            // name is rebuilt with the item's prefix, so an alias prefix bound to
                            // the same URI is normalized; otherwise node's qualified name is kept.
                            if (StringUtil.equals(namespaceUri, property.getNamespaceUri())) {
                                propertyName = StringUtil.format("{0}:{1}", new Object[]{property.getPrefix(), node.getLocalName()});
                            }
                            property.addProperty(propertyName, childNode.getValue());
                            break;
                        }
                        default:
                            // ignore
                            break;
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // Reached when recursion hits an element with no children; its inner text becomes the
            // value under its qualified name.
            property.addProperty(node.getName(), node.getInnerText());
        }
    }

    /**
     * Same three names as the ALT, SEQ and BAG entries of KNOWN_TYPES, compared case-sensitively,
     * so the switch in readChildren sees only names listed there.
     */
    private boolean isContainer(final SlideRef node) {
        if (node == null) {
            throw new ArgumentNullException3("node");
        }

        return "rdf:Alt".equals(node.getName())
                || "rdf:Seq".equals(node.getName())
                || "rdf:Bag".equals(node.getName());
    }

    /**
     * Collects values depth-first: text children are added directly, and elements whose lowercased
     * name is rdf:li are descended into. For example,
     * <rdf:Bag><rdf:li>a</rdf:li><rdf:li>b</rdf:li></rdf:Bag> yields a then b. Any other element
     * is skipped with its content.
     */
    private void readArrayItems(final XmpArrayItem structure, final SlideRef node) {
        Iterator iterator = node.getChildNodes().getIterator();
        try {
            while (iterator.hasNext()) {
                SlideRef childNode = (SlideRef) iterator.next();
                if (childNode.getNodeType() == 1) {
                    if ("rdf:li".equals(StringUtil.toLower(childNode.getName()))) {
                        readArrayItems(structure, childNode);
                    }
                } else if (childNode.getNodeType() == 3) {
                    structure.addValue(childNode.getValue());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * node is the parent of an element whose text prefix could not be resolved; its element
     * children are gathered into one structure, each child giving an attribute.
     */
    private void readUnqualified(XmpItem property, SlideRef node, XmpNamespaceContext namespaceContext) {
        String namespace = namespaceContext.getNamespace(node.getPrefix());
        String name = node.getName();

        if (StringUtil.equals(namespace, property.getNamespaceUri())) {
            name = StringUtil.format("{0}:{1}", new Object[]{property.getPrefix(), node.getLocalName()});
        }

        // If the item already has a property of that name, it wins and nothing is added.
        if (property.containsProperty(name)) {
            return;
        }

        XmlElement2 structure = null;

        Iterator iterator = node.getChildNodes().getIterator();
        try {
            while (iterator.hasNext()) {
                SlideRef childNode = (SlideRef) iterator.next();

                if (childNode.getNodeType() != 1) {
                    continue;
                }

                // The structure's type comes from the first element child's namespace URI; later
                // children from other namespaces still land in it.
                if (structure == null) {
                   switch (KNOWN_TYPES.indexOf(childNode.getNamespaceURI())) {
                        case SRESOURCE_REFERENCE:
                            structure = new ResourceRefSchema();
                            break;
                        case SRESOURCE_EVENT:
                            structure = new ResourceEventSerializer();
                            break;
                        default:
                            structure = new XmlElement2(
                                    childNode.getPrefix(),
                                    childNode.getNamespaceURI()
                            );
                            break;
                    }
                }

                // Each element child becomes an attribute keyed by its qualified name with its
                // inner text as value.
                structure.setAttribute(childNode.getName(), childNode.getInnerText());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (structure != null) {
            // Only the structure's own prefix and namespace are recorded on the item, not those of
            // children from other namespaces.
            property.addNamespace(structure.getPrefix(), structure.getNamespaceUri());
            property.addStructure(name, structure);
        }
    }
}
