/*
 * Finds a direct child element of an XML node by local name and namespace URI, and can append a
 * new child when none matches. All lookups share one linear search; creation goes through the
 * parent's owner document.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.shapes3.dotnet.system.xml.XmlElement;
import com.belvovio.viewer.internal.shapes3.dotnet.system.xml.XmlNode;

class XmlElements {

    /**
     * Поиск дочернего тега по имени
     *
     * @param parent - родительский тег
     * @param name - имя тега
     * @param uri - IRI соответствующего пространства имен
     */
    public static XmlNode findChildByName(XmlElement parent, String name, String uri) {
        return findChild(parent, name, uri);
    }
    
    /**
     * Same search for a Node2 parent, which is passed on as an XmlNode.
     */
    public static XmlNode findChildByNameOf(Node2 parent, String name, String nsUri) {
        return findChild(parent, name, nsUri);
    }

    /**
     * Searches only direct children, not deeper descendants, and returns the first child where
     * both local name and namespace URI match. It returns null when none match, including when the
     * parent has no children.
     */
    private static XmlNode findChild(XmlNode parent, String name, String nsUri) {
        for (XmlNode element : (Iterable<XmlNode>) parent.getChildNodes()) {
            if (StringUtil.equals(element.getLocalName(), name) && StringUtil.equals(element.getNamespaceURI(), nsUri)) {
                return element;
            }
        }
        
        return null;
    }

    public static XmlNode findChildByNamespace(
            XmlNode parent, String localName, String namespaceUri) {
        // The prefix comes from the parent's in-scope namespaces and is used only if a new element
        // must be created.
        String prefix = parent.getPrefixOfNamespace(namespaceUri);
        
        return getOrCreateChild(parent, prefix, localName, namespaceUri);
    }

    public static XmlNode getOrCreateChild(
            XmlNode parent, String prefix, String localName, String namespaceUri) {
        // An existing child is reused. Otherwise a new element is created through the parent's
        // owner document and appended as the last child, so repeated calls do not add duplicates.
        XmlNode child = findChild(parent, localName, namespaceUri);
        if (child == null) {
            child = parent.getOwnerDocument().createElement(prefix, localName, namespaceUri);

            parent.appendChild(child);
        }
        
        return child;
    }
}
