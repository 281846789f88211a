package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

/**
 Represents XML node information.
*/
public class NodeInfo {
    private XmlNode2 source;
    private String localName;
    private String name;
    private String namespaceUri;
    private String prefix;
    private int position;

    /**
     Initializes a new instance of the NodeInfo class.

     @param qualifiedName XML name.
     @param namespaceUri  Namespace URI.
     @param node          Source node.
     @param fromParent    Indicates whether the given namespace URI is used instead of the node's own.
    */
    NodeInfo(String qualifiedName, String namespaceUri, XmlNode2 node, boolean fromParent) {
        this.source = node;
        this.name = qualifiedName;
        if (node instanceof XmlElement2) {
            XmlElement2 xmlElement2 = (XmlElement2) node;
            // Precondition: the element has at least one attribute. Its last attribute supplies
            // the local name, namespace URI and prefix, not the element itself.
            XmlAttribute2 xmlAttribute2 = (XmlAttribute2) xmlElement2.getAttributes().get(xmlElement2.getAttributes().size() - 1);
            this.localName = xmlAttribute2.getLocalName();
            this.namespaceUri = xmlAttribute2.getNamespaceUri();
            this.prefix = xmlAttribute2.getNamespaceDeclaration() != null ? xmlAttribute2.getNamespaceDeclaration().getPrefix() : "";
        } else if (node instanceof XmlFragment) {
            // A fragment takes its names from its first attribute.
            XmlAttribute2 xmlAttribute2 = (XmlAttribute2) ((XmlFragment) node).getAttributes().get(0);
            this.localName = xmlAttribute2.getLocalName();
            // With fromParent, the namespace URI comes from the argument. The prefix is empty when
            // the attribute has a namespace declaration, otherwise it is the attribute's own
            // prefix. Position stays 0 and becomes 1 below.
            if (fromParent) {
                this.namespaceUri = namespaceUri;
                this.prefix = xmlAttribute2.getNamespaceDeclaration() != null ? "" : xmlAttribute2.getPrefix();
            } else {
                this.namespaceUri = xmlAttribute2.getNamespaceUri();
                this.prefix = xmlAttribute2.getNamespaceDeclaration() != null ? xmlAttribute2.getNamespaceDeclaration().getPrefix() : "";
                this.position = xmlAttribute2.getPosition();
            }
        } else {
            // Other nodes use the qualified name as the local name and have an empty namespace.
            // The prefix stays null.
            this.localName = this.name;
            this.namespaceUri = "";
        }

        // Positions are 1-based. Both an unset position and an attribute position of 0 become 1,
        // so getPosition never returns 0.
        if (this.position == 0) {
            this.position = 1;
        }
    }

    /**
     Gets a value indicating whether the current node is container element.

     @return True if the source node is an element.
    */
    public boolean isContainer() {
        return this.source instanceof XmlElement2;
    }

    /**
     Gets the name of the current node without the namespace prefix.
    */
    public String getLocalName() {
        return this.localName;
    }

    /**
     Gets the namespace-qualified name of the current node.
    */
    public String getQualifiedName() {
        return this.name;
    }

    /**
     Gets the namespace URI of the current node.
    */
    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    /**
     Gets the name of the document element.
    */
    public String getRootName() {
        return source.getOrigin().getRootName();
    }

    /**
     Gets the name of the origin node (attribute or element).
    */
    public String getOwnerName() {
        return source.getOrigin().getName();
    }

    /**
     Gets the namespace prefix associated with the current node.
    */
    public String getPrefix() {
        return this.prefix;
    }

    XmlNode2 getSource() {
        return this.source;
    }

    int getPosition() {
        return this.position;
    }

    /**
     Gets the concatenated value of the node and all its child nodes.
    */
    public String getText() {
        return source.getText();
    }

    /**
     Gets a value indicating whether the node is flagged.
    */
    public boolean isFlagged() {
        return source.isFlagged();
    }
}
