/*
 * Represents a simple XMP property whose value is written either as plain text or as a URI
 * reference. serialize builds an element named after the qualified name and lets appendQualifiers
 * add qualifier markup. It then writes the value as an rdf:resource attribute when isUri matches
 * the pattern, and as text otherwise. applyValue reads a value back after checking the node with
 * isWellFormed and unwrapping it. isQualifierAllowed limits qualifiers for the rdf:about and
 * rdf:value names, and setUriCheckDisabled forces text output.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp4;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.XmlQualifiedName;
import com.belvovio.viewer.internal.pdf.XmpValue;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

public class XmpUriNode extends XmpNode2 implements DefaultBlock {

    // Values matching this pattern are written as an rdf:resource attribute instead of text.
    private static Regex2 uriPattern = new Regex2("^(http|https|ftp)\\://[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(:[a-zA-Z0-9]*)?/?([a-zA-Z0-9\\-\\._\\?\\,\\'/\\\\\\+&amp;%\\$#\\=~])*[^\\.\\,\\)\\(\\s]$");
    /**
     * When true, isUri always answers false, so serialize writes even matching values as text
     * content.
     */
    private boolean uriCheckDisabled = false;

    public XmpUriNode(XmlQualifiedName qname, XmpNamespaceProvider namespaces, XmlDocument2 owner) {
        super(qname, namespaces, owner);
        // Only this constructor checks the name kind; the other two accept whatever they are
        // given.
        if (qname.getKind() != 2) {
            throw new ArgumentException3("field should be a property");
        }
    }

    public XmpUriNode(XmpNamespaceProvider namespaces, XmlDocument2 owner) {
        super(namespaces, owner);
    }

    public XmpUriNode(XmlNode2 source, XmpNamespaceProvider namespaces, XmlDocument2 owner) {
        super(source, namespaces, owner);
    }

    @Override
    public XmlNode2 serialize() {
        if (XmlQualifiedName.isSameName(getQName(), XmlQualifiedName.getEmpty())) {
            throw new InvalidOperationException2("Element is not initialized.");
        }

        XmlElement2 result = getDocument().createElement(getQName().getPrefix(), getQName().getLocalName(), getQName().getNamespaceUri());
        // Qualifiers and the value go under the element returned here, while the outer element is
        // what serialize returns.
        XmlElement2 container = appendQualifiers(result);
        if (isUri()) {
            XmlAttribute2 attr = getDocument().createAttribute(getNamespaces().getRdfPrefix(), "resource", getNamespaces().getRdfNamespaceUri());
            // The attribute uses the value's plain toString, whereas the text branch goes through
            // valueToString.
            attr.setValue(getQName().getValueInfo().toString());
            container.getAttributes().add(attr);
        } else {
            String textContent = valueToString(getQName().getValueInfo());
            // NUL characters are stripped from the text content
            if (StringHelper.contains(textContent, "\0")) {
                textContent = StringHelper.replace(textContent, "\0", StringHelper.Empty);
            }
            container.setTextContent(textContent);
        }

        return result;
    }

    @Override
    public void applyValue(XmlNode2 node) {
        if (!isWellFormed(node)) {
            throw new ArgumentException3("Wrong format of property");
        }

        // The qualified names set below take the prefix, local name and namespace of the node
        // passed in, while the value comes from the unwrapped node.
        XmlNode2 actual = unwrapNode(node);
        if (actual.hasChildNodes()) {
            // If the unwrapped node has children, its value is parsed. With no children but an
            // rdf:resource attribute, that attribute's value is used. With neither, an empty
            // string is parsed.
            setQName(PdfFactory.createQualifiedName(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.parse(actual.getValue())));
        } else if (actual.getAttributes() != null && actual.getAttributes().findAttribute(StringHelper.concat(new String[]{getNamespaces().getRdfPrefix(), ":", "resource"})) != null) {
            // The key is the provider's rdf prefix, a colon and "resource", so with prefix rdf it
            // reads rdf:resource; isWellFormed uses the same key.
            XmlAttribute2 resValue = actual.getAttributes().findAttribute(StringHelper.concat(new String[]{getNamespaces().getRdfPrefix(), ":", "resource"}));
            if (resValue == null) {
                throw new ArgumentException3("Wrong format of XmlNode");
            }

            setQName(PdfFactory.createQualifiedName(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.parse(resValue.getAttributeValue())));
        } else {
            setQName(PdfFactory.createQualifiedName(node.getPrefix(), node.getLocalName(), node.getNamespaceUri(), XmpValue.parse(StringHelper.Empty)));
        }
    }

    @Override
    public boolean isWellFormed(XmlNode2 source) {
        if (source == null) {
            return false;
        }
        if (isWrapperNode(source)) {
            // A wrapper node is judged by the rdf:value child of its parent, found by prefixed
            // name, so the check recurses on that child instead of the wrapper.
            return isWellFormed(findChild(source.getParentNode(), StringHelper.concat(new String[]{getNamespaces().getRdfPrefix(), ":value"})));
        }
        // element with a text child
        if (source.getNodeType() == 1 && source.hasChildNodes() && source.getFirstChild().getNodeType() == 3) {
            return true;
        }
        // empty element carrying an rdf:resource attribute
        if (source.getNodeType() == 1 && !source.hasChildNodes() && source.getAttributes() != null && source.getAttributes().findAttribute(StringHelper.concat(new String[]{getNamespaces().getRdfPrefix(), ":", "resource"})) != null) {
            return true;
        }
        // element without attributes and with an empty base URI
        if (source.getNodeType() == 1 && StringHelper.equals(source.getBaseUri(), StringHelper.Empty) && (source.getAttributes() == null || source.getAttributes().size() == 0)) {
            return true;
        }
        // Anything else is rejected, such as a childless element whose attributes lack
        // rdf:resource, or a non-element node that is not a wrapper.
        return false;
    }

    @Override
    public int getNodeKind() {
        return 2;
    }

    @Override
    public boolean isUri() {
        if (uriCheckDisabled) {
            return false;
        }

        // The value's toString must match the whole pattern, which is anchored at both ends and
        // requires an http, https or ftp scheme.
        return uriPattern.isMatch(getQName().getValueInfo().toString());
    }

    @Override
    protected boolean isQualifierAllowed(XmlQualifiedName qName) {
        // A property named rdf:about takes no qualifiers, one named rdf:value takes only xml:lang,
        // and any other name allows every qualifier.
        if (StringHelper.equals(getQName().getName(), getNamespaces().getRdfAboutName())) {
            return false;
        }
        if (StringHelper.equals(getQName().getName(), getNamespaces().getRdfValueName()) && XmlQualifiedName.isDifferentName(qName, XmlQualifiedName.getXmlLang())) {
            return false;
        }
        return true;
    }

    public boolean getUriCheckDisabled() {
        return uriCheckDisabled;
    }

    public void setUriCheckDisabled(boolean value) {
        uriCheckDisabled = value;
    }

}
