package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

/**
 * A {@link ByteRecord} that is flagged when it is changed; only a flagged node
 * is written out.
 */
public class FlaggedXmlNode extends ByteRecord {
    /**
     * A new node starts unflagged, so it writes nothing until it is changed or setFlagged(true) is
     * called.
     */
    private boolean flagged = false;

    /**
     * Initializes a new instance of the {@link FlaggedXmlNode} class.
     *
     * @param prefix       The namespace prefix of this node.
     * @param localName    The local part of the QualifiedName.
     * @param namespaceURI The namespace URI of this node.
     * @param owner        The document which the node belongs to.
     */
    public FlaggedXmlNode(String prefix, String localName, String namespaceURI, RenderState owner) {
        super(prefix, localName, namespaceURI, owner);
    }

    /**
     * Gets a value indicating whether the node was changed.
     *
     * @return A value indicating whether the node was changed.
     */
    @Override
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Creates a duplicate of this node; the copy is always flagged.
     *
     * @param deep Passed on for the signature; the copy is made through the owning document.
     * @return The cloned node.
     */
    @Override
    public XmlNode2 cloneNode(boolean deep) {
        RenderState d = getRenderState();
        FlaggedXmlNode copy = (FlaggedXmlNode) d.createNode(getPrefix(), getLocalName(), getNamespace());
        copy.copyFrom(d, this, true);
        // A clone is always flagged, so it is written even when the original never changed.
        copy.flagged = true;
        return copy;
    }

    /**
     * Sets the value of the node.
     *
     * @param value The new value of the node.
     */
    @Override
    public void setValue(String value) {
        super.setValue(value);
        // The flag is set only after the base call returns, so a throwing base call leaves the
        // flag unchanged.
        this.flagged = true;
    }

    /**
     * Adds the specified node to the end of the list of children of this node.
     *
     * @param newChild The node to add.
     * @return The node added.
     */
    @Override
    public XmlNode2 appendChild(XmlNode2 newChild) {
        XmlNode2 node = super.appendChild(newChild);
        // Adding a child counts as a change to this node.
        this.flagged = true;
        return node;
    }

    /**
     * Removes the specified child node.
     *
     * @param oldChild The node being removed.
     * @return The node removed.
     */
    @Override
    public XmlNode2 removeChild(XmlNode2 oldChild) {
        XmlNode2 node = super.removeChild(oldChild);
        // Removing a child counts as a change to this node.
        this.flagged = true;
        return node;
    }

    /**
     * Saves the node to the specified {@link XmlWriter} if it is flagged.
     *
     * @param w The {@link XmlWriter} to which the node will write.
     */
    @Override
    public void writeTo(XmlWriter w) {
        // An unflagged node writes nothing at all, children included.
        if (this.flagged) {
            super.writeTo(w);
        }
    }

    /**
     * Assigns a value to the flagged variable.
     *
     * @param value A value to assign to the flagged variable.
     */
    public final void setFlagged(boolean value) {
        // Passing false hides the node from writeTo again until its next change.
        this.flagged = value;
    }
}
