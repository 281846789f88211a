package com.belvovio.viewer.internal.c.a.pd.internal.html.dom;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.html.collections.ElementList;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.html.collections.NamedNodeMap;
import com.belvovio.viewer.internal.html.collections.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMInitDictParameterAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.ClassNameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.ElementChildFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.InnerHtmlFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NameFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.viewer.internal.html.services.ContextService;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.XmlNames;

import java.util.Iterator;

/// <summary>
/// The Element object.
/// </summary>
@DOMObjectAttribute
@DOMNameAttribute(name = "Element")
public class Element extends Node implements IChildNode, IParentNode {
    /**
     * Tags that attachShadow accepts; an element whose _Tag is not in this list gets
     * NotSupportedError. The list is filled once in the static block and never changed afterwards.
     */
    private final static GenericList<TagName> ShadowSupportedElements = new GenericList<TagName>();
    private final String tagName;

    // Elements that may host a shadow root
    static {
        ShadowSupportedElements.addItem(MimeTypes.Tags.ARTICLE);
        ShadowSupportedElements.addItem(MimeTypes.Tags.ASIDE);
        ShadowSupportedElements.addItem(MimeTypes.Tags.BLOCKQUOTE);
        ShadowSupportedElements.addItem(MimeTypes.Tags.BODY);
        ShadowSupportedElements.addItem(MimeTypes.Tags.DIV);
        ShadowSupportedElements.addItem(MimeTypes.Tags.FOOTER);
        ShadowSupportedElements.addItem(MimeTypes.Tags.H1);
        ShadowSupportedElements.addItem(MimeTypes.Tags.H2);
        ShadowSupportedElements.addItem(MimeTypes.Tags.H3);
        ShadowSupportedElements.addItem(MimeTypes.Tags.H4);
        ShadowSupportedElements.addItem(MimeTypes.Tags.H5);
        ShadowSupportedElements.addItem(MimeTypes.Tags.H6);
        ShadowSupportedElements.addItem(MimeTypes.Tags.HEADER);
        ShadowSupportedElements.addItem(MimeTypes.Tags.MAIN);
        ShadowSupportedElements.addItem(MimeTypes.Tags.NAV);
        ShadowSupportedElements.addItem(MimeTypes.Tags.P);
        ShadowSupportedElements.addItem(MimeTypes.Tags.SECTION);
        ShadowSupportedElements.addItem(MimeTypes.Tags.SPAN);
    }
    private ShadowRoot shadowRoot;
    /**
     * Derived from the local name only, so a prefixed element maps to the same tag as an
     * unprefixed one. equals(TagName) compares this field by reference, not by value.
     */
    public TagName _Tag;

    private NamedNodeMap attributes;
    private StyleProvider styleContainer;
    private String localName;
    private String namespaceURI;
    private String prefix;
    /**
     * Per-element slot data set through setData. Values that implement Disposable are disposed
     * together with the element.
     */
    private Dictionary3<String, Object> store = new Dictionary3<String, Object>();

    /**
     * tagName keeps the full node name, including any prefix, while _Tag is built from the local
     * name alone. For example, "svg:circle" gives tagName "svg:circle" and a tag for "circle".
     */
    public Element(QualifiedElementName name, Document2 doc) {
        super(doc);
        this.localName = name.getLocalName();
        this.namespaceURI = name.getNamespaceUri();
        this.prefix = name.getPrefix();
        this.tagName = name.getNodeName();
        this._Tag = TagName.of(name.getLocalName());
        this.attributes = new NamedNodeMap(this);
        this.styleContainer = new StyleProvider(this);
    }

    /**
     * The base class is disposed first, then attributes, then stored values. Nothing of this
     * element's own state is released when disposing is false.
     */
    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);
        if (disposing) {
            attributes.dispose();
            Iterator iterator = store.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    // Stored values that are not Disposable are skipped and simply dropped by the
                    // clear below.
                    Disposable disposable = TypeHelper.<Disposable>tryCast(iterator.next(), Disposable.class);
                    if (disposable != null) {
                        disposable.dispose();
                    }
                }
            } finally {
                // Runs even if a value's dispose throws, so the iterator is still released.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Cleared after disposal, so a repeated dispose finds no values to dispose again, and
            // getData returns null from then on.
            store.clear();
        }
    }


    /**
     * Gets the attributes.
     * <p>
     * The Attributes.
     */
    @Override
    public NamedNodeMap getAttributes() {
        return attributes;
    }

    /**
     * Determines whether this element has attributes.
     *
     * @return True if has; else false.
     */
    @Override
    public boolean hasAttributes() {
        return attributes.getLength() > 0;
    }

    /**
     * Gets the local name.
     * <p>
     * The Local Name.
     */
    @Override
    public String getLocalName() {
        return localName;
    }

    /**
     * Gets the namespace (URI).
     * <p>
     * The namespace URI.
     */
    @DOMNameAttribute(name = "namespaceURI")
    @DOMNullableAttribute
    @Override
    public String getNamespaceURI() {
        return namespaceURI;
    }

    /**
     * Gets the namespace prefix.
     * <p>
     * The prefix.
     */
    @Override
    @DOMNameAttribute(name = "prefix")
    @DOMNullableAttribute
    public String getPrefix() {
        return prefix;
    }

    /**
     * Gets the node name.
     * <p>
     * The node name.
     */
    @Override
    public String getNodeName() {
        // Same as tagName, so the prefix is included.
        return getTagName();
    }

    /**
     * Gets the type of the node.
     * <p>
     * The type of the node.
     */
    @Override
    public int getNodeType() {
        // 1 is the DOM element node type; the sibling lookups below test for this value.
        return 1;
    }

    /**
     * Gets the name of the tag.
     * <p>
     * The name of the tag.
     */
    @DOMNameAttribute(name = "tagName")
    public String getTagName() {
        return tagName;
    }

    /**
     * Gets the identifier.
     * <p>
     * The identifier.
     */
    @DOMNameAttribute(name = "id")
    public String getId() {
        // An absent id attribute reads as the empty string, never null, unlike getAttribute("id").
        String id = getAttribute("id");
        if (id == null) {
            id = StringHelper.EMPTY;
        }
        return id;
    }

    /**
     * Sets the identifier.
     * <p>
     * The identifier.
     */
    @DOMNameAttribute(name = "id")
    public void setId(String id) {
        setAttribute("id", id);
    }

    /**
     * Gets the CSS class names.
     * <p>
     * The class names.
     */
    @DOMNameAttribute(name = "className")
    public String getClassName() {
        // An absent class attribute reads as the empty string, never null.
        String cls = getAttribute("class");
        if (cls == null) {
            cls = StringHelper.EMPTY;
        }
        return cls;
    }

    /**
     * Sets the CSS class names.
     * <p>
     * The class names.
     */
    @DOMNameAttribute(name = "className")
    public void setClassName(String value) {
        setAttribute("class", value);
    }

    /**
     * Gets the combined text of the node an its children.
     * <p>
     * The text content.
     */
    @Override
    public String getTextContent() {
        // Mask 4 is the DOM SHOW_TEXT filter, so only text descendants are visited, in document
        // order. Comments and other node types add nothing to the result.
        ITreeWalker walker = nodeDocument.createTreeWalker(this,
                4L, null);

        TextBuilder sb = new TextBuilder();
        while (walker.nextNode() != null) {
            sb.append(walker.getCurrentNode());
        }
        return sb.toString();
    }

    /**
     * Sets the text content of the node, replacing all children.
     * <p>
     * The text content.
     */
    @Override
    public void setTextContent(String value) {
        Text textNode = null;

        // A null or empty value removes all children and inserts no text node.
        if (!StringHelper.isNullOrEmpty(value)) {
            textNode = new Text(value, nodeDocument);
        }

        replaceAll(textNode, this);
    }

    /**
     * Gets the value of the attribute with the given name.
     *
     * @param name The name of the attribute to retrieve.
     * @returns The value of the attribute, or null if no such attribute exists.
     */
    @DOMNameAttribute(name = "getAttribute")
    @DOMNullableAttribute
    public String getAttribute(String name) {
        Attr attr = NamedNodeMap.getAttribute(name, this);

        if (attr == null) {
            return null;
        }

        return attr.getValue();
    }

    /**
     * Gets the value of the attribute with the given name and namespace.
     *
     * @param namespace The namespace URI.
     * @param name      The name of the attribute to retrieve.
     * @returns The value of the attribute, or null if no such attribute exists.
     */
    @DOMNameAttribute(name = "getAttributeNS")
    @DOMNullableAttribute
    public String getAttributeNS(String namespace, String name) {
        Attr attr = NamedNodeMap.getAttribute(namespace, name, this);

        if (attr != null) {
            return attr.getValue();
        }

        return null;
    }

    /**
     * Sets the value of the given attribute name.
     *
     * @param name  The name of the attribute.
     * @param value The value that should be applied.
     */
    @DOMNameAttribute(name = "setAttribute")
    public void setAttribute(String name, String value) {
        // The name must be an NCName, so a name containing a colon is rejected before anything is
        // changed.
        if (!XmlNames.isNcName(name)) {
            throw DomExceptions.invalidCharacterError();
        }

        // Only elements in the HTML namespace lowercase the name, so "ID" and "id" set the same
        // attribute there.
        if (StringHelper.areEqual(MimeTypes.Namespaces.HTML_NAMESPACE, getNamespaceURI())) {
            name = StringHelper.toLower(name);
        }

        Attr attr = NamedNodeMap.getAttribute(name, this);

        if (attr == null) {
            // A new attribute uses this element's prefix. Its value is set before it is appended
            // to the map.
            QualifiedElementName qualifiedName = QualifiedElementName.create(name, prefix,
                    null, nodeDocument);
            attr = new Attr(qualifiedName, nodeDocument);
            Attr.setValue(this, attr, value);
            NamedNodeMap.append(attr, this);
            return;
        }
        // An existing attribute keeps its node; only its value changes.
        Attr.change(attr, this, value);
    }

    /**
     * Sets the value of the given attribute name.
     *
     * @param namespace The namespace URI of the attribute.
     * @param name      The name of the attribute.
     * @param value     The value that should be applied.
     */
    @DOMNameAttribute(name = "setAttributeNS")
    public void setAttributeNS(String namespace, String name, String value) {
        // This local prefix shadows the field of the same name.
        String prefix = null;

        // One-element arrays serve as out parameters. validateAndSplitName may replace the
        // namespace, prefix and local name that are used below.
        String[] res1 = new String[]{namespace}, res2 = new String[]{prefix}, res3 = new String[]{null};
        QualifiedElementName.validateAndSplitName(name, res1, res2, res3, nodeDocument);
        namespace = res1[0];
        prefix = res2[0];
        name = res3[0];
        NamedNodeMap.setAttribute(this, name, value, prefix,
                namespace);
    }

    /**
     * Removes the value of the given attribute name.
     *
     * @param name The name of the attribute.
     */
    @DOMNameAttribute(name = "removeAttribute")
    public void removeAttribute(String name) {
        NamedNodeMap.removeAttribute(name, this);
    }

    /**
     * Removes the value of the given attribute name.
     *
     * @param namespace The namespace URI of the attribute.
     * @param name      The name of the attribute.
     */
    @DOMNameAttribute(name = "removeAttributeNS")
    public void removeAttributeNS(String namespace, String name) {
        NamedNodeMap.removeAttribute(namespace, name, this);
    }

    /**
     * Checks if an attribute with the specified name exists.
     *
     * @param name The name of the attribute.
     */
    @DOMNameAttribute(name = "hasAttribute")
    public boolean hasAttribute(String name) {
        return NamedNodeMap.getAttribute(name, this) != null;
    }

    /**
     * Checks if an attribute with the specified qualified name and namespace exists.
     *
     * @param namespace The namespace URI of the attribute.
     * @param name      The name of the attribute.
     */
    @DOMNameAttribute(name = "hasAttributeNS")
    public boolean hasAttributeNS(String namespace, String name) {
        return NamedNodeMap.getAttribute(namespace, name, this) != null;
    }

    /**
     * Gets the attribute node with the name.
     *
     * @param name The name of the attribute.
     * @returns The resulting node, or null otherwise.
     */
    @DOMNameAttribute(name = "getAttributeNode")
    public Attr getAttributeNode(String name) {
        return NamedNodeMap.getAttribute(name, this);
    }

    /**
     * Sets the attribute node with the specified name. If the attribute already
     * exists, it will be returned.
     *
     * @param attr The node to assign.
     * @returns The resulting node, or null otherwise.
     */
    @DOMNameAttribute(name = "setAttributeNode")
    public Attr setAttributeNode(Attr attr) {
        return NamedNodeMap.setAttribute(attr, this);
    }

    /**
     * Removes the given attribute node.
     *
     * @param attr The node to remove.
     * @returns The removed node.
     */
    @DOMNameAttribute(name = "removeAttributeNode")
    public Attr removeAttributeNode(Attr attr) {
        // NotFoundError is thrown if the node is not one of this element's attributes, and nothing
        // is removed. On success the same node is returned.
        if (!NamedNodeMap.contains(this, attr)) {
            throw DomExceptions.notFoundError();
        }

        NamedNodeMap.remove(attr, this);
        return attr;
    }

    /**
     * Gets the attribute node with the name and namespace.
     *
     * @param namespace The namespace URI.
     * @param name      The name of the attribute.
     * @returns The resulting node, or null otherwise.
     */
    @DOMNameAttribute(name = "getAttributeNodeNS")
    public Attr getAttributeNodeNS(String namespace, String name) {
        return NamedNodeMap.getAttribute(namespace, name, this);
    }

    /**
     * Sets the attribute node with the specified name and namespace. If the
     * attribute already exists, it will be returned.
     *
     * @param attr The node to assign.
     * @returns The resulting node, or null otherwise.
     */
    @DOMNameAttribute(name = "setAttributeNodeNS")
    public Attr setAttributeNodeNS(Attr attr) {
        return NamedNodeMap.setAttribute(attr, this);
    }

    /**
     * Gets the elements with the specified tag name.
     *
     * @param name The name of tag to match on.
     * @returns The new node list.
     */
    @DOMNameAttribute(name = "getElementsByTagName")
    public HTMLCollection getElementsByTagName(String name) {
        return new ElementList(this, new TagNameFilter(name));
    }

    /**
     * Gets the elements with the specified tag name and namespace.
     *
     * @param namespace The namespace URI of the attribute.
     * @param name      The name of tag to match on.
     * @returns The new node list.
     */
    @DOMNameAttribute(name = "getElementsByTagNameNS")
    public HTMLCollection getElementsByTagNameNS(String namespace, String name) {
        // The wildcard "*" is interned through the document's name table before it is handed to
        // the filter.
        return new ElementList(this, new NameFilter(namespace, name,
                nodeDocument.getNameTable().intern("*")));
    }

    /**
     * Remove the Node from its parent.
     */
    @Override
    public void remove() {
        // Does nothing on a detached element.
        if (getParentNode() != null) {
            getParentNode().removeChild(this);
        }
    }

    /**
     * Gets the first child element of this node.
     *
     * @return The element or null.
     */
    @Override
    public Element getFirstElementChild() {
        // Mask 1 is the DOM SHOW_ELEMENT filter, so text and comment children are skipped. The
        // walker is disposed even when there is no element child and null is returned.
        ITreeWalker walker = nodeDocument.createTreeWalker(this,
                1L, null);
        try {
            return (Element) TypeHelper.tryCast(walker.firstChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    /**
     * Gets the last child element of this node.
     *
     * @return The element or null.
     */
    @Override
    public Element getLastElementChild() {
        // Same walker setup as getFirstElementChild, searching from the end instead.
        ITreeWalker walker = nodeDocument.createTreeWalker(this,
                1L, null);
        try {
            return (Element) TypeHelper.tryCast(walker.lastChild(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    /**
     * Gets the previous sibling of this node.
     *
     * @return The element or null.
     */
    @Override
    public Element getPreviousElementSibling() {
        // Skips non-element siblings such as text or comments. Returns null if none of the
        // preceding siblings is an element.
        Node node = getPreviousSibling();

        while (node != null) {
            if (node.getNodeType() == 1) {
                return (Element) node;
            }

            node = node.getPreviousSibling();
        }

        return null;
    }

    /**
     * Gets the next sibling of this node.
     *
     * @return The element or null.
     */
    @Override
    public Element getNextElementSibling() {
        Node node = getNextSibling();

        while (node != null) {
            if (node.getNodeType() == 1) {
                return (Element) node;
            }
            node = node.getNextSibling();
        }
        return null;
    }

    /**
     * Gets the number of child elements.
     */
    @Override
    public int getChildElementCount() {
        // Builds a new collection on every call just to count its items.
        return getChildren().getLength();
    }

    /**
     * Gets the child elements.
     */
    @Override
    public HTMLCollection getChildren() {
        return new ElementList(this, new ElementChildFilter(this));
    }

    /**
     * Selects all nodes matching the given selectors.
     *
     * @param selectors The CSS selectors to identify the desired elements.
     * @returns The list of selected nodes.
     */
    @Override
    public NodeList querySelectorAll(String selectors) {
        // Selector matching is delegated to the browsing context's task queue, so the document
        // must have a browsing context.
        return nodeDocument.getBrowsingContext().getTaskQueue().querySelectorAll(selectors, (Node) this);
    }

    /**
     * Selects the first node matching the selector criterion.
     *
     * @param selectors The selectors to use.
     * @returns The first matching element or null.
     */
    @Override
    public Element querySelector(String selectors) {
        return nodeDocument.getBrowsingContext().getTaskQueue().querySelector(selectors, (Node) this);
    }

    /**
     * Gets the datatype information of this attribute.
     *
     * @return The TypeInfo.
     */
    @DOMNameAttribute(name = "schemaTypeInfo")
    public TypeInfo getSchemaTypeInfo() {
        return new TypeInfo(this);
    }

    /**
     * Declares the attribute with the given name to be the "ID"-attribute.
     *
     * @param name The attribute that should be considered as "ID".
     * @param isId Value indicating if the given attribute should be declared as
     *             "ID" or not.
     */
    @DOMNameAttribute(name = "setIdAttribute")
    public void setIdAttribute(String name, boolean isId) {
        // An attribute that does not exist is ignored silently; no node is created.
        Attr attr = getAttributeNode(name);

        if (attr != null) {
            attr.setId(isId);
        }
    }

    /**
     * Declares the attribute with the given name and namespace to be the
     * "ID"-attribute.
     *
     * @param namespace The namespace URI of the attribute.
     * @param name      The name of the attribute.
     * @param isId      Value indicating if the given attribute should be declared as
     *                  "ID" or not.
     */
    @DOMNameAttribute(name = "setIdAttributeNS")
    public void setIdAttributeNS(String namespace, String name, boolean isId) {
        Attr attr = getAttributeNodeNS(namespace, name);

        if (attr != null) {
            attr.setId(isId);
        }
    }

    /**
     * Declares the given attribute to be the "ID"-attribute.
     *
     * @param idAttr The attribute that represents the "ID"-attribute.
     * @param isId   Value indicating if the given attribute should be declared as
     *               "ID" or not.
     */
    @DOMNameAttribute(name = "setIdAttributeNode")
    public void setIdAttributeNode(Attr idAttr, boolean isId) {
        // Lookup is by idAttr's name on this element, so a different Attr node with the same name
        // gets flagged. If no attribute with that name is present, nothing happens.
        Attr attr = getAttributeNode(idAttr.getName());

        if (attr != null) {
            attr.setId(isId);
        }
    }

    /**
     * Gets or sets the inner HTML representation of any child nodes of this node.
     *
     * @return The string representation of all children.
     */
    @DOMNameAttribute(name = "innerHTML")
    public String getInnerHTML() {
        return nodeDocument.getContext().getService(ContextService.class)
                .getSerializer().serialize(this, new InnerHtmlFilter(this), true);
    }

    @DOMNameAttribute(name = "innerHTML")
    public void setInnerHTML(String value) {
        // next is read before removeChild, so the loop does not depend on the links of a node that
        // has already been removed.
        Node node = getFirstChild();
        Node next;
        while (node != null) {
            next = node.getNextSibling();
            removeChild(node);
            node = next;
        }
        // The context is cast to BrowsingContext; any other context type throws
        // ClassCastException. This happens only after all children have already been removed.
        BrowsingContext bc = (BrowsingContext) nodeDocument.getContext();
        bc.parseFragment(this, value);
    }

    /**
     * Gets or sets the outer HTML representation of this node.
     *
     * @return The string representation of the element's markup.
     */
    @DOMNameAttribute(name = "outerHTML")
    public String getOuterHTML() {
        return nodeDocument.getContext().getService(ContextService.class)
                .getSerializer().serialize(this, true);
    }

    @DOMNameAttribute(name = "outerHTML")
    public void setOuterHTML(String value) {
    }

    @DOMNameAttribute(name = "attachShadow")
    @DOMInitDictParameterAttribute(name = "mode", optional = false)
    public ShadowRoot attachShadow(int mode) {
        // The checks run in this order: HTML namespace, then supported tag, then no existing root.
        // An element can hold at most one shadow root, so a second call throws InvalidStateError.
        if (!StringHelper.areEqual(getNamespaceURI(), MimeTypes.Namespaces.HTML_NAMESPACE)) {
            throw DomExceptions.notSupportedError();
        }
        if (!ShadowSupportedElements.containsItem(_Tag)) {
            throw DomExceptions.notSupportedError();
        }
        if (shadowRoot != null) {
            throw DomExceptions.invalidStateError();
        }
        shadowRoot = new ShadowRoot(nodeDocument, mode, this);
        return shadowRoot;
    }

    @DOMNameAttribute(name = "shadowRoot")
    public ShadowRoot getShadowRoot() {
        // A root whose mode is 1 is hidden from this getter. It remains reachable only through the
        // value attachShadow returned.
        if (shadowRoot == null || shadowRoot.getMode() == 1) {
            return null;
        }

        return shadowRoot;
    }

    @DOMNameAttribute(name = "getElementsByClassName")
    public HTMLCollection getElementsByClassName(String classNames) {
        return new ElementList(this, new ClassNameFilter(classNames));
    }


    public StyleProvider getStyleContainer() {
        return this.styleContainer;
    }

    /**
     * Returns the style for the element itself; the overload below returns the style for a
     * pseudo-element.
     */
    public StyleDeclarationBase getComputedStyle() {
        return styleContainer.getDefaultStyle();
    }

    public StyleDeclarationBase getComputedStyle(String pseudoElement) {
        return styleContainer.getStyle(pseudoElement);
    }

    /**
     * Saves custom data associated with the given slot
     */
    public void setData(String slotName, Object data) {
        // Overwrites any earlier value in the slot without disposing it.
        store.set_Item(slotName, data);
    }

    /**
     * Returns previously saved data from a slot
     */
    public Object getData(String slotName) {
        // A missing slot and a slot holding null both return null.
        if (store.containsKey(slotName)) {
            return store.get_Item(slotName);
        }
        return null;
    }

    /**
     * Compares tag names
     */
    public boolean equals(TagName tagName) {
        // This is an overload, not Object.equals. A null tag gives false; otherwise the match is
        // by reference identity with _Tag.
        if (ObjectHelper.referenceEquals(null, tagName)) {
            return false;
        }
        return ObjectHelper.referenceEquals(this._Tag, tagName);
    }

    public TagName getTag() {
        return _Tag;
    }
}
