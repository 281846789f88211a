package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/// Represents namespace node.
public class NamespaceNode extends XmlNode2 implements IChildNode {
    private String prefix;
    private String namespaceUri;
    private String localName;
    private String value;
    private String baseUri;
    private ParentNode owner;
    private boolean resolved;

    NamespaceNode(String prefix, String nsUri, String localName, String value, DocumentContext context) {
        super(context);
        // Only the prefix is interned; the other strings are stored as given. The base URI is
        // copied from the context now and does not follow later changes.
        this.prefix = context.getStringTable().intern(prefix);
        this.namespaceUri = nsUri;
        this.localName = localName;
        this.value = value;
        this.baseUri = context.getBaseUri();
    }

    /// Gets parent node, resolving it from the schema on first access.
    @Override
    public ParentNode getParentNode() {
        // An owner set through setParentNode skips resolution. resolved is set before resolveOwner
        // runs, so resolution is tried at most once, even when it finds nothing. Re-entrant calls
        // during resolution also do not repeat it.
        if (owner != null) return owner;
        if (!resolved) {
            resolved = true;
            resolveOwner();
        }
        return owner;
    }

    /// Sets parent node.
    @Override
    public void setParentNode(ParentNode value) {
        owner = value;
    }

    /// A URI specifying base of a namespace node.
    @Override
    public String getBaseUri() {
        return baseUri;
    }

    /// Gets the concatenated values of the node and all its child nodes.
    ///
    /// The concatenated values of the node and all its child nodes.
    @Override
    public String getInnerText() {
        return super.getInnerText();
    }

    /// Not supported.
    @Override
    public void setInnerText(String value) {
        throw new InvalidOperationException("This operation is not supported.");
    }

    /// Gets the markup representing this node and all its child nodes.
    ///
    /// The markup representing this node and all its child nodes.
    @Override
    public String getOuterXml() {
        return super.getOuterXml();
    }

    /// Not supported.
    @Override
    public void setTextContent(String value) {
        throw new InvalidOperationException("This operation is not supported.");
    }

    /// Always true.
    @Override
    public boolean isReadOnly() {
        // Always read-only; setInnerText, setTextContent and cloneNode throw
        // InvalidOperationException.
        return true;
    }

    /// Gets the local name of the node.
    ///
    /// The local name of the node.
    @Override
    public String getLocalName() {
        return prefix;
    }

    @Override
    public String getNamespaceUri() {
        return prefix;
    }

    @Override
    public int getNodeType() {
        return 6;
    }

    public String getNamespaceUriValue() {
        if (namespaceUri == null) return null;
        return namespaceUri;
    }

    @Override
    public String getNodeValue() {
        // The node value is always empty; the stored value is available through getValueText.
        return StringUtils.EMPTY;
    }

    public String getLocalNameValue() {
        return localName;
    }

    public String getValueText() {
        return value;
    }

    @Override
    public XmlNode2 cloneNode(boolean deep) {
        throw new InvalidOperationException("This operation is not supported.");
    }

    /**
     * A namespace node writes no markup, neither itself nor children.
     */
    @Override
    public void writeChildren(XmlWriter w) {

    }

    @Override
    public void writeTo(XmlWriter w) {

    }

    private void resolveOwner() {
        if (owner != null) return;
        SchemaContext context = getContext().getSchemaContext();
        // Without a schema context, or without a node map entry for the prefix, nothing is
        // resolved.
        if (context == null) return;
        {
            NodeMapEntry e = context.getSchemaSet().getNodeMap().findEntry(prefix);
            if (e == null) return;
            NodeTypeInfo nti = getTypeInfo();
            NodeFilter2 nf = new NodeFilter2(getContext().getStringTable(), nti, context == null ? null : context.getSchemaSet(),
                    getBaseUri(),
                    isIgnoringWhitespace(),
                    isIncludingComments(),
                    null);
            XPathQuery query = new XPathQuery(e.getText(), 1, nf);
            query.setVariables(getContext().getVariables());
            XmlNode2 node;
            // Each node the query yields for the entry's text is inserted in order, until
            // selectNext returns null.
            while ((node = getContext().selectNext(query)) != null) {
                insertChild(node, null, false, false);
            }
        }
    }

}
