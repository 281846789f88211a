package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.shaded.vendor.markup.core.io.TextReader;

/**
 * Reader that forwards nearly every call to one wrapped ControlProperties. Every constructor
 * creates the wrapped object and then passes this wrapper to its attach.
 */
public class DelegatingXmlNode extends XmlReader implements CrossPaintContext, DiagonalPaintContext {
    private ControlProperties node;

    protected DelegatingXmlNode() {
        node = new ControlProperties();
        // Every constructor makes this attach call right after creating the wrapped object, and a
        // new constructor must do the same.
        node.attach(this);
    }

    public DelegatingXmlNode(Stream2 document) {
        node = new ControlProperties(document);
        node.attach(this);
    }

    public DelegatingXmlNode(Stream2 document, NameTable nameTable) {
        node = new ControlProperties(document, nameTable);
        node.attach(this);
    }

    public DelegatingXmlNode(String url, Stream2 stream, NameTable nt) {
        node = new ControlProperties(url, stream, nt);
        node.attach(this);
    }

    public DelegatingXmlNode(TextReader document, NameTable nameTable) {
        node = new ControlProperties(document, nameTable);
        node.attach(this);
    }

    public DelegatingXmlNode(String url, NameTable nameTable) {
        node = new ControlProperties(url, nameTable);
        node.attach(this);
    }

    @Override
    public int getNodeType() {
        return node.getNodeType();
    }

    @Override
    public String getQualifiedName() {
        return node.getQualifiedName();
    }

    @Override
    public String getLocalName() {
        return node.getLocalName();
    }

    @Override
    public String getNamespaceUri() {
        return node.getNamespaceUri();
    }

    @Override
    public String getPrefix() {
        return node.getPrefix();
    }

    @Override
    public String getValue() {
        return node.getValue();
    }

    @Override
    public int getDepth() {
        return node.getDepth();
    }

    @Override
    public String getBaseUri() {
        return node.getBaseUri();
    }

    @Override
    public boolean isEmptyElement() {
        return node.isEmptyElement();
    }

    @Override
    public boolean isDefaultAttribute() {
        return node.isDefaultAttribute();
    }

    @Override
    public int getAttributeCount() {
        return node.getAttributeCount();
    }

    @Override
    public void moveToAttribute(int index) {
        node.moveToAttribute(index);
    }

    @Override
    public boolean moveToFirstAttribute() {
        return node.moveToFirstAttribute();
    }

    @Override
    public boolean moveToNextAttribute() {
        return node.moveToNextAttribute();
    }

    @Override
    public boolean moveToElement() {
        return node.moveToElement();
    }

    @Override
    public boolean readAttributeValue() {
        return node.readAttributeValue();
    }

    @Override
    public boolean read() {
        return node.read();
    }

    @Override
    public boolean isEof() {
        return node.isEof();
    }

    @Override
    public void onInit() {
        node.onInit();
    }

    @Override
    public int getReadState() {
        return node.getReadState();
    }

    @Override
    public NameTable getNameTable() {
        return node.getNameTable();
    }

    /**
     * Resolves a prefix through the wrapped node; an empty result is returned as {@code null}.
     */
    @Override
    public String getNamespaceOfPrefix(String prefix) {
        // Empty and null results both come back as null, so callers only need to test for null.
        String ns = node.getNamespaceOfPrefix(prefix);

        if (null != ns) {
            if (ns.length() == 0) {
                ns = null;
            }
        }

        return ns;
    }

    /**
     * Gets a value indicating whether the reader can do entity reference resolution.
     *
     * @return Always returns <b>true</b>.
     */
    @Override
    public boolean canResolveEntity() {
        // Always true, whatever the wrapped node supports; resolveEntity forwards unconditionally.
        return true;
    }

    /**
     * Resolves the entity reference for EntityReference nodes.
     */
    @Override
    public void resolveEntity() {
        node.resolveEntity();
    }

    /**
     * Flushes the wrapped node, then reads the inner text as the base reader does.
     */
    @Override
    public String readInnerText() {
        // flushNodes runs before the base implementation reads the inner text.
        node.flushNodes();
        return super.readInnerText();
    }

    /**
     * Gets the line number of the wrapped node.
     */
    @Override
    public final int getLineNumber() {
        return node.getLineNumber();
    }

    /**
     * Gets the line position of the wrapped node.
     */
    @Override
    public final int getLinePosition() {
        return node.getLinePosition();
    }

    /**
     * Looks up a prefix through the wrapped node.
     *
     * @param prefix The prefix to look up.
     * @return The result of the wrapped node.
     */
    @Override
    public final String lookupPrefix(String prefix) {
        return node.lookupPrefix(prefix);
    }

    /**
     * Returns a {@link Dictionary3} with the namespaces in the given scope.
     *
     * @param scope The scope of namespaces to return.
     * @return The namespaces for the scope.
     */
    @Override
    public final Dictionary3<String, String> getNamespacesInScope(int scope) {
        return node.getNamespacesInScope(scope);
    }

    /**
     * Sets the indent flag.
     *
     * @param value The value of the indent flag.
     */
    @Deprecated
    public final void setIndentFlag(boolean value) {

        // The wrapped node takes an int: true maps to 0 and false maps to 2.
        node.setIndentFlag(value ? 0 : 2);
    }

    /**
     * Sets the indent.
     *
     * @param value The value of the indent.
     */
    public final void setIndent(int value) {
        node.setIndentLevel(value);
    }

    /**
     * Sets the resolver.
     *
     * @param value The value of the resolver.
     */
    public final void setResolver(XmlResolver value) {
        node.attachResolver(value);
    }

    /**
     * Returns the wrapped object itself, so calls made on it do not pass through this wrapper.
     */
    public final ControlProperties getNode() {
        return node;
    }

    @Override
    public XmlNamespaceManager getSchemaInfo() {
        return node.getSchemaInfo();
    }

    /**
     * Passes the omit flag to the wrapped node.
     *
     * @param value The flag value.
     */
    public final void setOmitFlag(boolean value) {
        // Forwards the flag unchanged to the wrapped node's applyOmit.
        node.applyOmit(value);
    }

    @Override
    public XmlDocumentContext getXmlTextReader() {
        return node.getXmlTextReader();
    }
}
