package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.NodeList2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Element node. The attribute collection is created only on first use, and the childrenDisabled
 * flag decides between a self-closing tag and a full end tag when writing.
 */
public class XmlElement2 extends ParentNode implements IChildNode {
    private AttributeCollection attributes;
    private QualifiedName qualifiedName;
    private ParentNode parentNode;
    private boolean childrenDisabled;
    private UserData userData;

    protected XmlElement2(String prefix, String localName, String ns, DocumentContext context) {
        this(prefix, localName, ns, context, false);
    }

    // prefix, localName should be already validated if atomized=true
    XmlElement2(String prefix, String localName, String ns, DocumentContext context, boolean atomized) {
        super(context);
        // On the non-atomized path, a null prefix or namespace becomes empty and all three names
        // are interned in the document's string table. The qualified name below is then always
        // built from table entries.
        if (!atomized) {
            if (prefix == null) {
                prefix = StringUtils.EMPTY;
            }
            if (ns == null) {
                ns = StringUtils.EMPTY;
            }
            // Only the local name is validated here; the prefix is not checked on this path.
            XmlNameValidator.validateLocalName(localName);
            prefix = context.getStringTable().intern(prefix);
            localName = context.getStringTable().intern(localName);
            ns = context.getStringTable().intern(ns);
        }

        // With atomized=true the caller must already have interned and validated prefix and
        // localName, because nothing above touches them.
        qualifiedName = context.getNameFactory().createQualifiedName(prefix, localName, ns, true);

        // Schema defaults are applied after qualifiedName is set. Entries are looked up by local
        // name only, and every entry with a non-null default value becomes an attribute.
        if (context.getSchemaContext() != null) {
            XmlNodeList2 lstElementInfo = context.getSchemaContext().getSchemaSet().getElements().getEntries(localName);
            if (lstElementInfo != null) {
                for (int i = 0; i < lstElementInfo.getItems().size(); i++) {
                    ChildEntry entry = lstElementInfo.getEntry(i);
                    if (entry.getDefaultValue() != null) {
                        setAttribute(entry.getName(), entry.getDefaultValue());
                        getAttributes().getNamedItem(entry.getName()).hasAttributes();
                    }
                }
            }
        }
    }

    /// Gets parent node.
    @Override
    public ParentNode getParentNode() {
        return parentNode;
    }

    /// Sets parent node.
    @Override
    public void setParentNode(ParentNode value) {
        parentNode = value;
    }

    /// Gets the attribute collection, creating it on first use.
    @Override
    public AttributeCollection getAttributes() {
        // hasAttributes, clearAttributes, removeAttribute and writeTo check the field directly, so
        // reading through them never creates an empty collection.
        if (attributes == null) {
            attributes = new AttributeCollection(this);
        }
        return attributes;
    }

    public boolean hasAttributes() {
        return attributes != null && attributes.size() > 0;
    }

    /// Gets the concatenated values of the node and all its child nodes.
    ///
    /// The concatenated values of the node and all its child nodes.
    @Override
    public String getInnerText() {
        return super.getInnerText();
    }

    /// Sets the concatenated values of the node and all its child nodes.
    @Override
    public void setInnerText(String value) {
        // a single text child is updated in place
        if (getFirstChild() != null && getFirstChild().getNextSibling() == null && getFirstChild().getNodeType() == 3) {
            getFirstChild().setValue(value);
        } else {
            // Any other content is discarded and replaced by one new text node. This includes
            // several children, a single non-text child, or no children at all.
            while (getFirstChild() != null) {
                removeChild(getFirstChild());
            }
            appendChild(getContext().createTextNode(value), false);
        }
    }

    /// Gets the markup representing this node and all its child nodes.
    ///
    /// The markup representing this node and all its child nodes.
    @Override
    public String getOuterXml() {
        return super.getOuterXml();
    }

    /// Replaces the child nodes with the nodes read from the given markup.
    @Override
    public void setTextContent(String value) {
        // Existing children are removed before the markup is parsed, so if the query throws, the
        // old content is already gone.
        while (getFirstChild() != null) {
            removeChild(getFirstChild());
        }

        // The filter takes this node's string table, type info, base URI and whitespace/comment
        // settings. The schema set is null when there is no schema context.
        XPathQuery query = new XPathQuery(value, 1,
                new NodeFilter2(getContext().getStringTable(),
                        getTypeInfo(), (getContext().getSchemaContext() != null ? getContext().getSchemaContext().getSchemaSet() : null), getBaseUri(), isIgnoringWhitespace(), isIncludingComments(), null));
        query.setVariables(getContext().getVariables());


        XmlNode2 guest;
        // Nodes are appended in the order selectNext yields them, until it returns null.
        while ((guest = getContext().selectNext(query)) != null) {
            appendChild(guest);
        }
    }

    /// Gets whether this element is written with a self-closing tag.
    public boolean isEmpty() {
        // Because setChildrenDisabled stores the negated argument, passing false makes this return
        // false even with no children. writeTo then emits a full end tag.
        return !childrenDisabled && getFirstChild() == null;
    }

    /// Sets whether this element is written with a self-closing tag; true also removes all children.
    public void setChildrenDisabled(boolean value) {
        childrenDisabled = !value;
        if (value) {
            while (getFirstChild() != null) {
                removeChild(getFirstChild());
            }
        }
    }

    /// The name of the current node without the prefix.
    @Override
    public String getLocalName() {
        return qualifiedName.localName;
    }

    /// Returns the qualified name's value from the document's name factory.
    @Override
    public String getNamespaceUri() {
        return qualifiedName.getNameValue(getContext().getNameFactory());
    }

    /// The namespace URI of this node.
    @Override
    public String getNamespacePrefix() {
        return qualifiedName.namespaceUri;
    }

    /// The node immediately following this node.
    @Override
    public XmlNode2 getNextSibling() {
        return parentNode != null && getNextSiblingInternal() != parentNode.getFirstChild() ? getNextSiblingInternal() : null;
    }

    // element node type
    @Override
    public int getNodeType() {
        return 1;
    }

    @Override
    int getNodeTypeCode() {
        // Must match getNodeType.
        return 1;
    }

    /// Gets the document for this element node.
    ///
    /// The document for this element node.
    @Override
    public DocumentContext getContext() {
        return super.getContext();
    }

    /// Returns the namespace prefix associated with this node.
    ///
    /// The namespace prefix associated with this node.
    @Override
    public String getPrefix() {
        return qualifiedName.prefix;
    }

    /// Sets the namespace prefix.
    @Override
    public void setLocalName(String value) {
        // The read-only check runs before any change. A null value becomes empty, and an empty
        // value skips the NCName check.
        if (isReadOnly()) {
            throw new ArgumentException("This node is readonly.");
        }
        if (value == null) {
            value = StringUtils.EMPTY;
        }
        if (!StringUtils.equals(StringUtils.EMPTY, value) && !NCNameChecker.isValid(value)) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Specified name is not a valid NCName: ", value}));
        }

        value = getContext().getStringTable().intern(value);
        // The qualified name is replaced rather than modified; the local name and namespace are
        // kept from the old one.
        qualifiedName = getContext().getNameFactory().createQualifiedName(value, qualifiedName.localName, qualifiedName.namespaceUri, true);
    }

    /// The node immediately preceding this node.
    @Override
    public XmlNode2 getPreviousSibling() {
        return super.getPreviousSibling();
    }

    @Override
    public UserData getUserData() {
        return userData;
    }

    @Override
    void setUserData(UserData value) {
        userData = value;
    }

    /// Creates a duplicate of this node.
    ///
    /// Attributes are always copied; when deep is true the child nodes are cloned as well.
    ///
    /// A clone of this node.
    @Override
    public XmlNode2 cloneNode(boolean deep) {
        // atomized=true is passed because the parts of qualifiedName are already interned.
        XmlElement2 clone = getContext().createElement(qualifiedName.prefix, qualifiedName.localName, qualifiedName.namespaceUri, true);

        for (int i = 0; i < getAttributes().size(); i++) {
            XmlAttribute2 attr = (XmlAttribute2) getAttributes().getItem(i).cloneNode(true);
            clone.removeAttribute(attr);
        }

        if (deep) {
            // Only a deep clone gets children, each cloned recursively; a shallow clone has none.
            for (int i = 0; i < getChildNodes().getLength(); i++) {
                clone.appendChild(getChildNodes().getItem(i).cloneNode(true), false);
            }
        }
        return clone;
    }

    /// Returns the value of the specified attribute.
    ///
    /// Attribute value or empty string if attribute was not found
    public String getAttributeValue(String name) {
        // A missing attribute and an attribute with an empty value both give an empty string; use
        // hasAttribute to tell them apart.
        XmlNode2 attr = getAttributes().findNamedItem(name);
        return attr != null ? attr.getValue() : StringUtils.EMPTY;
    }

    /// Returns the value of the specified attribute.
    ///
    /// Attribute value or empty string if attribute was not found
    public String getAttributeValueNs(String nsUri, String localName) {
        XmlNode2 attr = getAttributes().findNamedItemNs(nsUri, localName);
        return attr != null ? attr.getValue() : StringUtils.EMPTY;
    }

    /// Returns XmlAttribute2 object for the specified attribute.
    ///
    /// XmlAttribute2 object or null if attribute was not found.
    public XmlAttribute2 getAttributeNode(String name) {
        // Items that are not XmlAttribute2 give null, just like a missing name.
        XmlNode2 ointAttr = getAttributes().findNamedItem(name);
        return ointAttr != null && ointAttr instanceof XmlAttribute2 ? (XmlAttribute2) ointAttr : null;
    }

    /// Returns XmlAttribute2 object for the specified namespace identifier.
    ///
    /// XmlAttribute2 object or null if attribute was not found.
    public XmlAttribute2 getAttributeNodeNs(String nsUri, String localName) {
        XmlNode2 ointAttr = getAttributes().findNamedItemNs(nsUri, localName);
        return ointAttr != null && ointAttr instanceof XmlAttribute2 ? (XmlAttribute2) ointAttr : null;
    }

    /// Collects the matching nodes into a new list; "*" matches any name.
    public XmlNodeList createAttributeNodes(String xPath) {
        NodeList2 nodeList = new NodeList2();
        createAttributeNodes(xPath, "*".equals(xPath), nodeList);
        return new NodeListView(nodeList);
    }

    /// Collects the nodes matching the namespace and local name into a new list; "*" matches any value.
    public XmlNodeList createAttributeNs(String uri, String localPart) {
        NodeList2 nodeList = new NodeList2();
        createAttributeNodes(uri, "*".equals(uri), localPart, "*".equals(localPart), nodeList);
        return new NodeListView(nodeList);
    }

    /// Checks if this element explicitly contains the specified attribute (or namespace definition).
    ///
    /// Whether attribute is presented
    public boolean hasAttribute(String name) {
        return getAttributes().findNamedItem(name) != null;
    }

    /// Gets a value indicating whether this element explicitly contains the specified attribute (or namespace definition).
    ///
    /// Whether attribute is presented
    public boolean hasAttributeNs(String uri, String localPart) {
        return getAttributes().findNamedItemNs(uri, localPart) != null;
    }

    /// Removes all child nodes.
    @Override
    public void removeAllChildren() {
        super.removeAllChildren();
    }

    /// Remove all attributes.
    public void clearAttributes() {
        if (attributes != null) {
            attributes.clear();
        }
    }

    /// Removes the specified attribute from this element.
    ///
    /// If the attribute is not found this method will not remove anything.
    public void removeAttribute(String name) {
        // Returns without creating the collection when the element never had attributes.
        if (attributes == null) {
            return;
        }
        XmlNode2 ointAttr = getAttributes().findNamedItem(name);
        XmlAttribute2 attr = ointAttr instanceof XmlAttribute2 ? (XmlAttribute2) ointAttr : null;
        if (attr != null) {
            getAttributes().setItem(attr);
        }
    }

    /// Removes the specified attributes from the collection.
    public void removeAttributeNs(String ns, String localName) {
        if (attributes == null) {
            return;
        }
        XmlNode2 ointAttr = attributes.findNamedItemNs(ns, localName);
        XmlAttribute2 attr = ointAttr instanceof XmlAttribute2 ? (XmlAttribute2) ointAttr : null;
        if (attr != null) {
            getAttributes().setItem(attr);
        }
    }

    /// Returns attribute node at the given index or null
    public XmlNode2 getAttributeAt(int pos) {
        // pos must be non-negative; only the upper bound is checked here.
        if (attributes != null && attributes.size() > pos) {
            return getAttributes().itemAt(pos);
        }
        return null;
    }

    /// Removes the given attribute node; returns null if the element has no attributes.
    public XmlAttribute2 addAttribute(XmlAttribute2 attr) {
        // Returns null without creating the collection when the element has no attributes yet.
        if (attributes == null) {
            return null;
        }
        return getAttributes().setItem(attr);
    }

    /// Removes the attribute with the given namespace and local name; returns null if the element has no attributes.
    public XmlAttribute2 addAttributeNs(String ns, String localName) {
        if (attributes == null) {
            return null;
        }
        return getAttributes().setItem(attributes.getNamedItemNs(ns, localName));
    }

    /// Adds a new attribute to this element.
    ///
    /// Value of attribute to set.
    public void setAttribute(String name, String value) {
        // An existing attribute keeps its node and only gets the new value. A new one gets its
        // value before it is handed to the collection.
        XmlAttribute2 attr = getAttributes().getNamedItem(name);
        if (attr == null) {
            attr = getContext().createAttribute(name);
            attr.setValue(value);
            getAttributes().removeItem(attr);
        } else {
            attr.setValue(value);
        }
    }

    /// Adds the specified attribute name/value pair with the specified namespace to this instance.
    ///
    /// Attribute value
    public String setAttributeNs(String ns, String localName, String value) {
        XmlAttribute2 attr = getAttributes().getNamedItemNs(ns, localName);
        if (attr == null) {
            attr = getContext().createAttribute(ns, localName);
            attr.setValue(value);
            getAttributes().removeItem(attr);
        } else {
            attr.setValue(value);
        }
        return attr.getValue();
    }

    /// Sets the given attribute node and returns the attribute it replaced, or null.
    public XmlAttribute2 removeAttribute(XmlAttribute2 attr) {
        // The attribute must have no owner. This throws even when the owner is this same element.
        if (attr.getOwnerElement() != null) {
            throw new InvalidOperationException("Specified attribute is already an attribute of another element.");
        }
        XmlNode2 ointResult = getAttributes().removeItem(attr);
        XmlAttribute2 result = ointResult instanceof XmlAttribute2 ? (XmlAttribute2) ointResult : null;
        // Gives null when the collection hands back the same node or something that is not an
        // XmlAttribute2.
        return result == attr ? null : result;
    }

    /// Creates a XmlAttribute2 node with an associated namespace.
    ///
    /// Advanced xml attribute node
    public XmlAttribute2 createAttributeNodeNs(String qualifiedName, String namespaceUri) {
        // The name is checked with validatePrefix, and the attribute is then created with an empty
        // prefix.
        XmlNameValidator.validatePrefix(qualifiedName);
        return getAttributes().append(getContext().createAttribute(StringUtils.EMPTY, qualifiedName, namespaceUri, false, true));
    }

    @Override
    public void writeChildren(XmlWriter writer) {
        // Children are written in sibling order.
        XmlNode2 child = getFirstChild();
        while (child != null) {
            child.writeTo(writer);
            child = child.getNextSibling();
        }
    }

    @Override
    public void writeTo(XmlWriter writer) {
        // The prefix is dropped when the namespace is null or empty, so un-namespaced elements are
        // written without one.
        writer.writeStartElementNs(
                qualifiedName.namespaceUri == null || qualifiedName.namespaceUri.length() == 0 ? StringUtils.EMPTY : qualifiedName.prefix,
                qualifiedName.localName, qualifiedName.namespaceUri);

        // Checking hasAttributes first keeps writing from creating an empty collection.
        if (hasAttributes()) {
            for (int i = 0; i < getAttributes().size(); i++) {
                getAttributes().getItem(i).writeTo(writer);
            }
        }

        writeChildren(writer);

        // Short end element only when isEmpty holds; otherwise a full end tag is written, even
        // with no children.
        if (isEmpty()) {
            writer.writeEndElement();
        } else {
            writer.writeFullEndElement();
        }

    }
}
