/*
 * Base for XML nodes that sit under a parent XmlElement2 and obtain child nodes through a factory
 * chosen by the subclass. Static tables, filled once when the class loads, map namespace URIs to
 * short prefixes and prefixes back to URIs. getParent is redirected to getElement, so every parent
 * lookup goes through the XmlElement2 cast. findNode asks the factory for a node and refuses a
 * null answer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.core.office.presentation.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

abstract class OpenXmlElementBase extends NodeBase {
    StreamUtils documentContext;
    RelationshipCollection currentState;
    static final Dictionary2<String, String> uriToPrefix = new Dictionary2<>();
    static final Dictionary2<String, String> prefixToUri = new Dictionary2<>();
    /**
     * The static block reads these flattened (uri, prefix) entries two at a time, so the array
     * must keep an even length or the loop would read past its end.
     */
    private static final String[] namespacePrefixPairs = new String[]{"http://schemas.openxmlformats.org/officeDocument/2006/relationships", "r", "http://schemas.openxmlformats.org/presentationml/2006/main", "p", "http://schemas.microsoft.com/office/2006/activeX", "ox", "http://schemas.openxmlformats.org/drawingml/2006/main", "a", "http://schemas.microsoft.com/office/powerpoint/2010/main", "p14", "urn:schemas-microsoft-com:vml", "v", "http://schemas.openxmlformats.org/markup-compatibility/2006", "mc"};
    static final String[] knownNamespaceUris = new String[]{"http://schemas.openxmlformats.org/officeDocument/2006/relationships", "http://schemas.openxmlformats.org/presentationml/2006/main", "http://schemas.openxmlformats.org/drawingml/2006/main", "http://schemas.microsoft.com/office/2006/activeX"};
    /**
     * Attribute text that declares the xml prefix and sets xml:space to preserve, kept as a
     * ready-made char array.
     */
    static final char[] xmlNamespaceDeclaration = StringUtil.toCharArray(StringUtil.format(" xmlns:xml=\"{0}\" xml:space=\"preserve\"", "http://www.w3.org/XML/1998/namespace"));
    private static final char[] powerPointNamespace = StringUtil.toCharArray("http://schemas.microsoft.com/office/powerpoint/2010/main");
    private static final StringIndexMap mcChoiceFallback = new StringIndexMap("Choice", "Fallback");

    /**
     * Consulted on every three-argument findNode call, where its resolve result must be non-null.
     */
    protected abstract StyleRegistry2 getNodeFactory();

    static {
        // pairs are stored as (uri, prefix)
        for (int index = 0; index < namespacePrefixPairs.length; index += 2) {
            // Both maps are filled from the same pair, so prefixToUri is the inverse of
            // uriToPrefix. The pairs array is already initialized here because its declaration
            // comes before this block.
            uriToPrefix.set_Item(namespacePrefixPairs[index], namespacePrefixPairs[index + 1]);
            prefixToUri.set_Item(namespacePrefixPairs[index + 1], namespacePrefixPairs[index]);
        }

    }

    public final XmlElement2 findFirstElement(String name, String namespaceUri) {
        NodeList2 nodes = this.findNode(name, namespaceUri);
        // Returns null when nothing matches the name and namespace. Otherwise only the first match
        // is considered, and it is passed through TypeUtil.tryCast as XmlElement2.
        return nodes.getCount() < 1 ? null : TypeUtil.<XmlElement2>tryCast(nodes.get(0), XmlElement2.class);
    }

    public final XmlElement2 getElement() {
        // Casts the base-class parent, so a parent that is not an XmlElement2 raises
        // ClassCastException here and through getParent.
        return (XmlElement2) super.getParent();
    }

    public Node2 findNode(String prefix, String localName, String namespaceUri) {
        // The factory receives this node along with the prefix, local name and namespace URI. A
        // null result becomes InvalidStateException instead of being returned.
        Node2 node = this.getNodeFactory().resolve(prefix, localName, namespaceUri, this);
        if (node != null) {
            return node;
        } else {
            throw new InvalidStateException();
        }
    }

    public Node2 getParent() {
        return this.getElement();
    }
}
