/*
 * Base for XMP nodes: it holds each node's qualified name, namespace provider, owning XML document
 * and list of qualifiers, and guards qualifier changes with a per-node lock. Subclasses supply
 * parsing (applyValue), well-formedness checks and serialization, and the node-based constructors
 * call applyValue while the object is still being built. Shared helpers recognise rdf wrapper
 * elements and unwrap them into qualifiers. Other helpers write qualifiers back as an xml:lang
 * attribute or an rdf:Description block, and the two createNode factories pick the concrete node
 * class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp4;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.XmlQualifiedName;
import com.belvovio.viewer.internal.pdf.XmpValue;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;

abstract class XmpNode2 implements XmpNode {

    /**
     * Name and value text separated by one space. It goes through getQName, so subclass overrides
     * that rebuild the name run here too.
     */
    @Override
    public String toString() {
        return StringHelper.concat(this.getQName().getName(), " ", this.getQName().getValueInfo().toString());
    }

    protected Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * Registers the name's prefix with the provider when the provider has no URI for it, so later
     * lookups by that prefix resolve; an existing mapping is kept.
     */
    protected XmpNode2(XmlQualifiedName aboutName, XmpNamespaceProvider namespaceProvider, XmlDocument2 document,
                       boolean allowNullProvider) {
        this(namespaceProvider, document, allowNullProvider);

        if (this.getNamespaces().getNamespaceUri(aboutName.getPrefix()) == null) {
            this.getNamespaces().addNamespace(aboutName.getPrefix(), aboutName.getNamespaceUri());
        }

        this.qName = aboutName;
    }

    protected XmpNode2(XmlQualifiedName aboutName, XmpNamespaceProvider namespaceProvider, XmlDocument2 document) {
        this(aboutName, namespaceProvider, document, false);
    }

    /**
     * Root constructor. A null provider is accepted only when allowNullProvider is set, and then
     * this node must itself implement XmpNamespaceProvider or the cast fails. The name starts
     * empty.
     */
    protected XmpNode2(XmpNamespaceProvider namespaceProvider, XmlDocument2 document, boolean allowNullProvider) {
        if (namespaceProvider == null && !allowNullProvider) {
            throw new ArgumentNullException2("namespaceProvider");
        }

        this.qName = XmlQualifiedName.getEmpty();

        if (namespaceProvider != null) {
            this.namespaces = namespaceProvider;
        } else {
            this.namespaces = (XmpNamespaceProvider) this;
        }

        this.document = document;
    }

    protected XmpNode2(XmpNamespaceProvider namespaceProvider, XmlDocument2 document) {
        this(namespaceProvider, document, false);
    }

    /**
     * applyValue is a subclass method called here before the subclass's own field initializers
     * run, so values it stores in subclass fields that have initializers would be overwritten
     * afterwards.
     */
    protected XmpNode2(XmlNode2 node, XmpNamespaceProvider namespaceProvider, XmlDocument2 document, boolean allowNullProvider) {
        this(namespaceProvider, document, allowNullProvider);
        this.applyValue(node);
    }

    protected XmpNode2(XmlNode2 node, XmpNamespaceProvider namespaceProvider, XmlDocument2 document) {
        this(node, namespaceProvider, document, false);
    }

    @Override
    public abstract XmlNode2 serialize();

    @Override
    public abstract void applyValue(XmlNode2 node);

    @Override
    public abstract boolean isWellFormed(XmlNode2 node);

    @Override
    public XmpNamespaceProvider getNamespaces() {
        return this.namespaces;
    }

    @Override
    public abstract int getNodeType();

    @Override
    public XmlQualifiedName getQName() {
        return this.qName;
    }

    protected void setQName(XmlQualifiedName value) {
        this.qName = value;
    }

    @Override
    public XmlQualifiedName[] getQualifiers() {
        return this.qualifiers.toArray(new XmlQualifiedName[0]);
    }

    @Override
    public boolean hasQualifiers() {
        return qualifiers.size() > 0;
    }

    /**
     * Checks, in order: subclass permission, a non-empty name, and that no equal qualifier exists.
     * xml:lang may only be the first qualifier, and once a lone xml:lang is present nothing else
     * can be added; this matches appendQualifiers, which writes a lone xml:lang as an attribute.
     */
    @Override
    public void addQualifier(XmlQualifiedName item) {
        synchronized (this.syncRoot) {
            if (!this.isQualifierAllowed(item)) {
                throw new InvalidOperationException2("Qualifier couldn't be added due to some restrictions");
            }

            if (item.isEmpty()) {
                throw new ArgumentException3("qualifier is empty");
            }

            if (qualifiers.indexOf(item) >= 0) {
                throw new ArgumentException3("Qualifier already exists");
            }

            if (XmlQualifiedName.isSameName(item, XmlQualifiedName.getXmlLang()) && qualifiers.size() > 0) {
                throw new ArgumentException3("Can't add such qualifier.");
            }

            if (qualifiers.size() == 1 && XmlQualifiedName.isSameName(qualifiers.get_Item(0), XmlQualifiedName.getXmlLang())) {
                throw new InvalidOperationException2("You can't add qualifier when xml:lang already exists. Remove xml:lang and try again.");
            }

            if (this.qualifiers.containsItem(item)) {
                throw new ArgumentException3("Such qualifier already exists");
            }

            this.qualifiers.addItem(item);
        }
    }

    @Override
    public void removeQualifier(String name) {
        synchronized (this.syncRoot) {
            for (XmlQualifiedName qualifier : this.getQualifiers()) {
                if (StringHelper.areEqual(qualifier.getName(), name)) {
                    this.qualifiers.removeItem(qualifier);
                    break;
                }
            }
        }
    }

    /**
     * Recognises two wrapper shapes. The first is an element whose child named by the provider's
     * rdf name contains a Description child. The second is an element with parseType="Resource"
     * and a direct Description child. A null node gives false.
     */
    protected boolean isWrapperNode(XmlNode2 node) {
        return (node != null && node.hasChildren() &&
                XmpNode2.findChild(node, this.getNamespaces().getRdfName()) != null &&
                XmpNode2.findChild(XmpNode2.findChild(node, this.getNamespaces().getRdfName()), this.getNamespaces().getDescriptionName()) != null)
                || (node != null &&
                node.getAttributes() != null &&
                node.getAttributes().getAttribute(this.getNamespaces().getParseTypeName()) != null &&
                "Resource".equals(node.getAttributes().getAttribute(this.getNamespaces().getParseTypeName()).getValue()) &&
                XmpNode2.findChild(node, this.getNamespaces().getDescriptionName()) != null);
    }

    protected XmlDocument2 getDocument() {
        // Throws rather than returning null, so nodes built without a document fail only when they
        // create XML.
        if (document == null) {
            throw new ArgumentException3("_document");
        }

        return document;
    }


    /**
     * For a wrapped node, it turns the rdf child's attributes other than xmlns, and non-Description
     * children, into qualifiers, then returns the Description-named element. A wrapped node with
     * no rdf child is read in place, and its own attributes are not turned into qualifiers. For a
     * plain node, it returns the node itself and takes xml:lang as a qualifier.
     */
    protected XmlNode2 unwrapNode(XmlNode2 node) {
        XmlNode2 result = node;

        if (this.isWrapperNode(node)) {
            XmlNode2 desc = XmpNode2.findChild(node, this.getNamespaces().getRdfName());
            if (desc == null) {
                desc = node;
            }
            for (Object anAttr : desc.getAttributes()) {
                XmlAttribute2 attr = (XmlAttribute2) anAttr;
                if (desc != node && !"xmlns".equals(attr.getPrefix())) {
                    this.addQualifier(PdfFactory.createQualifiedName(attr.getPrefix(), attr.getName(),
                            attr.getNamespaceUri(), XmpValue.parse(attr.getValue())));
                }
            }

            for (Object aDesc : desc.getChildren()) {
                XmlNode2 child = (XmlNode2) aDesc;
                // node kind 1: element
                if (child.getKind() == 1 && StringHelper.areEqual(child.getQualifiedName(), this.getNamespaces().getDescriptionName())) {
                    result = child;
                } else {
                    // Every other child becomes a qualifier, and createNode throws for nodes its
                    // classifier cannot place.
                    XmpNode n = createNode(child, this.getNamespaces(), this.getDocument());
                    if (n != null) {
                        this.addQualifier(n.getQName());
                    }
                }
            }

            // A wrapper with no Description element among the children has no value to read.
            if (result == node) {
                throw new ArgumentException3("Wrong format of XmlNode");
            }
        } else {
            XmlAttribute2 attr = node.getAttributes().getAttribute(XmlQualifiedName.getXmlLang().getName());
            if (attr != null) {
                this.addQualifier(PdfFactory.withValue(XmlQualifiedName.getXmlLang(),
                        new XmpValue(attr.getValue())));
            }
        }

        return result;
    }


    /**
     * Hook checked first by addQualifier; subclasses may override it to forbid some qualifiers.
     */
    protected boolean isQualifierAllowed(XmlQualifiedName qualifier) {
        return true;
    }

    private XmlDocument2 document = null;
    private XmpNamespaceProvider namespaces;
    private XmlQualifiedName qName;
    /**
     * Ordered list of qualifiers; appendQualifiers serializes them in this order.
     */
    private GenericList<XmlQualifiedName> qualifiers = new GenericList<XmlQualifiedName>();

    /**
     * Lock for qualifier changes, exposed to subclasses through getSyncRoot.
     */
    private final Object syncRoot = new Object();

    /**
     * Checks the value's kinds in the order string, int, double, struct. Numbers are formatted
     * with the invariant culture so the output does not depend on locale, and a struct is read as
     * a date and written with a fixed date-time pattern. A null value throws.
     */
    protected static String valueToString(XmpValue value) {

        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (value.hasString()) {
            return value.toString();
        } else if (value.hasInt()) {
            return IntParser.format(value.getIntValue(), CultureInfo2.getInvariantCulture());
        } else if (value.hasDouble()) {
            return DoubleHelper.format(value.getDoubleValue(), CultureInfo2.getInvariantCulture());
        } else if (value.hasStruct()) {
            return PdfFactory.toDateTime(value).format("yyyy-MM-ddTHH:mm:ss.fK");
        } else {
            return value.toString();
        }

    }

    /**
     * Classifier codes map to classes as 0 XmpArrayHandler, 1 XmpArrayNode, 2 XmpUriNode and 4
     * XmpSourceNode; any other code, including 3, throws.
     */
    public static XmpNode createNode(XmlNode2 node, XmpNamespaceProvider namespaceProvider, XmlDocument2 document) {
        switch (namespaceProvider.getClassifier().classify(node)) {
            case 0:
                return new XmpArrayHandler(node, namespaceProvider, document);
            case 1:
                return new XmpArrayNode(node, namespaceProvider, document);
            case 2:
                return new XmpUriNode(node, namespaceProvider, document);
            case 4:
                return new XmpSourceNode(node, namespaceProvider, document, false);
            default:
                throw new ArgumentOutOfRangeException2("Unknown/unsupported node type");
        }
    }


    /**
     * Kinds 0 to 2 map as in the node-based factory, but kind 4 yields null rather than a node, so
     * callers check the result, as appendQualifiers does.
     */
    public static XmpNode createNode(XmlQualifiedName aboutName, XmpNamespaceProvider namespaceProvider, XmlDocument2 document) {
        switch (aboutName.getKind()) {
            case 0:
                return new XmpArrayHandler(aboutName, namespaceProvider, document);
            case 1:
                return new XmpArrayNode(aboutName, namespaceProvider, document);
            case 2:
                return new XmpUriNode(aboutName, namespaceProvider, document);
            case 4:
                return null;
            default:
                throw new ArgumentOutOfRangeException2("field");
        }
    }


    /**
     * Returns the element that should receive the node's value. That is elem itself when there are
     * no qualifiers or only xml:lang, which is added as an attribute. Otherwise it is a new
     * rdf:value placed last inside an rdf:Description appended to elem, after one serialized child
     * per qualifier; kind 4 qualifiers are left out because createNode returns null for them.
     */
    protected XmlElement2 appendQualifiers(XmlElement2 elem) {
        XmlElement2 result = elem;
        if (!this.hasQualifiers()) {
            return result;
        }

        // a single xml:lang qualifier is written as an attribute, anything else as an rdf:Description wrapper
        if (this.getQualifiers().length == 1 && XmlQualifiedName.isSameName(this.getQualifiers()[0], XmlQualifiedName.getXmlLang())) {
            XmlQualifiedName q = this.getQualifiers()[0];
            XmlAttribute2 attr = this.getDocument().createAttribute(q.getPrefix(), q.getLocalName(), q.getNamespaceUri());
            attr.setValue(q.getValueInfo().toString());
            result.getAttributes().add(attr);
        } else {
            XmlElement2 desc = this.getDocument().createElement(this.getNamespaces().getRdfPrefix(),
                    "Description", this.getNamespaces().getRdfNamespaceUri());
            for (XmlQualifiedName q : this.getQualifiers()) {
                XmpNode qualifierNode = XmpNode2.createNode(q, this.getNamespaces(), this.getDocument());
                if (qualifierNode != null) {
                    desc.appendChild(qualifierNode.serialize());
                }
            }
            result.appendChild(desc);
            result = this.getDocument().createElement(this.getNamespaces().getRdfPrefix(), "value", this.getNamespaces().getRdfNamespaceUri());
            desc.appendChild(result);
        }

        return result;
    }

    /**
     * Matches the full qualified name text, such as "rdf:li", so a different prefix for the same
     * namespace does not match. Returns the first match, or null when there is none.
     */
    protected static XmlNode2 findChild(XmlNode2 parent, String name) {
        if (parent.hasChildren()) {
            for (Object aChildren : parent.getChildren()) {
                XmlNode2 child = (XmlNode2) aChildren;
                if (StringHelper.areEqual(child.getQualifiedName(), name)) {
                    return child;
                }
            }
        }

        return null;
    }
}
