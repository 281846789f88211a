/*
 * A child node that holds a namespace prefix and URI: its name and local text are the prefix, and
 * its value and URI are the namespace URI. Writing it emits a namespace declaration through the
 * writer, and writing its end emits nothing. Every URI change goes through setNamespaceUri,
 * whether it comes from setValue, setUri or a direct call, so event listeners see each one.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.common.embedded.compat.system.core.StringHelper;

public class NamespaceNode extends XmlChildNode {
    private String prefix;
    private String namespaceUri;

    public NamespaceNode(String prefix, String namespaceUri, NodeEvents nodeEvents) {
        super(nodeEvents);
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
    }

    @Override
    public String resolvePrefix() {
        // A null prefix is reported as the empty string, so getName and getLocalText yield empty
        // rather than null.
        return this.prefix != null ? this.prefix : StringHelper.EMPTY;
    }

    @Override
    public String getName() {
        return resolvePrefix();
    }

    @Override
    public String getUri() {
        return this.namespaceUri;
    }

    @Override
    public void setValue(String value) {
        setNamespaceUri(value);
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getNamespaceUri() {
        return this.namespaceUri;
    }

    public final void setNamespaceUri(String namespaceUri) {
        XmlNode2 parent = getParentNode();
        // The parent is passed as both the old and the new parent because only the URI changes.
        // When getEventArgs returns null, no events fire and the URI is simply assigned.
        NodeChangeArgs args = getEventArgs(this, parent, parent, this.namespaceUri, namespaceUri, 2);
        if (args != null) {
            beforeEvent(args);
        }
        this.namespaceUri = namespaceUri;
        if (args != null) {
            afterEvent(args);
        }
    }

    @Override
    public String getNodeValue() {
        return this.namespaceUri;
    }

    @Override
    public void setUri(String uri) {
        setNamespaceUri(uri);
    }

    @Override
    public int getNodeType() {
        return 7;
    }

    @Override
    public XmlNode2 createNavigator(boolean deep) {
        // Builds a fresh namespace node in the owner document with the same prefix and URI. The
        // deep flag is not used.
        return getOwnerDocument().createNamespaceNode(this.prefix, this.namespaceUri);
    }

    @Override
    public void writeTo(XmlWriter xmlWriter) {
        xmlWriter.writeNamespace(this.prefix, this.namespaceUri);
    }

    @Override
    public void writeEnd(XmlWriter xmlWriter) {
    }

    @Override
    public String getLocalText() {
        return resolvePrefix();
    }

    @Override
    public int getNodeKind() {
        return 7;
    }
}
