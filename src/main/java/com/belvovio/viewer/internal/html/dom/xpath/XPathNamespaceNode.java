/*
 * Presents a namespace node as a read-only view of an owner element. The name is fixed. Prefix and
 * local name both come from the element's prefix, and namespace URI and node value both come from
 * the element's namespace URI. Setting the prefix or the value raises the DOM no-modification
 * error.
 */
package com.belvovio.viewer.internal.html.dom.xpath;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;

public class XPathNamespaceNode extends Node implements IXPathNamespace {
    /**
     * Reported by getNodeType. NodeNavigator.getNodeType has no case for 13, so its default branch
     * maps it to 9.
     */
    public static final int NAMESPACE_NODE_TYPE = 13;

    private static final String NAMESPACE_NODE_NAME = "#namespace";
    private Element ownerElement;

    public XPathNamespaceNode(Element element) {
        // The node belongs to the element's owner document. The element is read again on every
        // getter call, so later changes to its prefix or namespace show through.
        super(element.getOwnerDocument());
        setOwnerElement(element);
    }

    @Override
    public Element getOwnerElement() {
        return this.ownerElement;
    }

    private void setOwnerElement(Element value) {
        this.ownerElement = value;
    }

    @Override
    public String getNodeName() {
        return NAMESPACE_NODE_NAME;
    }

    @Override
    public String getPrefix() {
        return getOwnerElement().getPrefix();
    }

    @Override
    public void setPrefix(String value) {
        throw DomExceptions.noModificationAllowedError();
    }

    @Override
    public String getLocalName() {
        return getOwnerElement().getPrefix();
    }

    @Override
    public int getNodeType() {
        return NAMESPACE_NODE_TYPE;
    }

    @Override
    public String getNamespaceURI() {
        return getOwnerElement().getNamespaceURI();
    }

    @Override
    public String getNodeValue() {
        return getOwnerElement().getNamespaceURI();
    }

    @Override
    public void setNodeValue(String value) {
        throw DomExceptions.noModificationAllowedError();
    }
}
