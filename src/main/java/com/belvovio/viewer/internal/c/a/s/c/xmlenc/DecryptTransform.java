/*
 * Implements the XML decrypt transform: it takes a stream or parsed document, finds each xmlenc
 * EncryptedData element, decrypts it through the key resolver and splices the plaintext back into
 * the tree. setInput parses or adopts the document and collects the EncryptedData nodes through a
 * namespace manager bound to the enc prefix. getOutput then runs the decryption and returns that
 * same document object, so setInput must come first. readTransform fills the list of Except ids,
 * whose elements are left encrypted, and getTransformBody writes that list back out. The key
 * resolver is built once and reused.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ConditionalOperand;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.TransformException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.sha512.SymmetricCipher;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.NamespaceManager;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.xml3.SlideRef;
import com.belvovio.viewer.internal.xml3.XmlSerializer;

import java.util.Iterator;

public class DecryptTransform extends XmlTransform {
    /**
     * These are the input types that getInputTypes reports; setInput acts on just these two and
     * silently ignores any other value.
     */
    private ClrType[] supportedTypes = new ClrType[]{TypeUtil.typeOf(AsyncStream.class), TypeUtil.typeOf(NodeBase.class)};
    private ClrType[] outputTypes = new ClrType[]{TypeUtil.typeOf(NodeBase.class)};
    private NodeList2 encryptedDataNodes = null;
    /**
     * Holds excluded element ids as stored by readTransform after XmlHelper.stripHash, and
     * decryptElement checks them; the list is created lazily through getExcludedUris.
     */
    private ObjectArrayList excludedUris = null;
    private ButtonAppearance keyResolver = null;
    private NodeBase document = null;
    private NamespaceManager namespaceManager = null;

    public DecryptTransform() {
        setAlgorithmUri("http://www.w3.org/2002/07/decrypt#XML");
    }

    private ObjectArrayList getExcludedUris() {
        if (this.excludedUris == null) {
            this.excludedUris = new ObjectArrayList();
        }
        return this.excludedUris;
    }

    /**
     * True when any of the attributes Id, id or ID equals the given id; e.g. an element with
     * id="a" matches "a" even without an Id attribute. A null node never matches.
     */
    protected boolean hasMatchingId(Node2 nd, String id) {
        if (nd == null) {
            return false;
        }
        if (!StringUtil.equals(nd.getAttribute("Id"), id) && !StringUtil.equals(nd.getAttribute("id"), id) && !StringUtil.equals(nd.getAttribute("ID"), id)) {
            return false;
        }
        return true;
    }

    /**
     * Resolved once and then cached. The render state's context appearance is preferred, then the
     * default context's. Only when neither supplies one is a new resolver built over the current
     * document, which is still null if setInput has not stored one.
     */
    public final ButtonAppearance getKeyResolver() {
        if (this.keyResolver != null) {
            return this.keyResolver;
        }
        RenderState state = getRenderState();
        AntiDiagonalPaintContext context = state == null ? getDefaultContext() : state.getContext();
        if (context == null || context.getAppearance() == null) {
            this.keyResolver = new ButtonAppearance(this.document);
        } else {
            this.keyResolver = context.getAppearance();
        }
        return this.keyResolver;
    }

    @Override
    public ClrType[] getInputTypes() {
        return this.supportedTypes;
    }

    @Override
    public void readTransform(NodeList2 transformElement) {
        if (transformElement == null) {
            throw new TransformException("Unknown transform has been encountered.");
        }
        // Clearing first means each call replaces, rather than extends, the exclusion list.
        getExcludedUris().clear();
        Iterator e = transformElement.getEnumerator();
        try {
            while (e.hasNext()) {
                Node2 value = TypeUtil.cast((SlideRef) e.next(), Node2.class);
                if (value != null) {
                    // Each non-null child must be an Except element in the decrypt namespace;
                    // anything else aborts the whole read.
                    if (!"Except".equals(value.getLocalName()) || !"http://www.w3.org/2002/07/decrypt#".equals(value.getNamespaceURI())) {
                        throw new TransformException("Unknown transform has been encountered.");
                    }
                    String attVal2 = XmlHelper.getAttributeOrDefault(value, "URI", "http://www.w3.org/2002/07/decrypt#");
                    // The URI must begin with '#'; e.g. "#g1" is accepted and stored through
                    // stripHash, while "g1" or an empty value throws.
                    if (attVal2 == null || attVal2.length() == 0 || attVal2.charAt(0) != '#') {
                        throw new TransformException("A Uri attribute is required for a CipherReference element.");
                    } else if (!XmlHelper.hasAttribute(value, "URI")) {
                        throw new TransformException("Unknown transform has been encountered.");
                    } else {
                        getExcludedUris().addItem(XmlHelper.stripHash(attVal2));
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(e, Disposable.class)) {
                ((Disposable) e).dispose();
            }
        }
    }

    @Override
    protected NodeList2 getTransformBody() {
        // With no exclusions the transform has no body.
        if (getExcludedUris().size() == 0) {
            return null;
        }
        NodeBase doc = new NodeBase();
        // Built in a throwaway document; only the Except children are returned, each with '#' put
        // back in front of the stored id so readTransform would accept it again.
        Node2 xt = doc.createElement("Transform", "http://www.w3.org/2000/09/xmldsig#");
        if (!StringUtil.isEmpty(getAlgorithmUri())) {
            xt.setAttribute("Algorithm", getAlgorithmUri());
        }
        Iterator enumerator = getExcludedUris().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                String uri = (String) enumerator.next();
                Node2 exc = doc.createElement("Except", "http://www.w3.org/2002/07/decrypt#");
                exc.setAttribute("URI", "#" + uri);
                xt.appendChild(exc);
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return xt.getChildNodes();
    }

    @Override
    public void setInput(Object value) {
        if (TypeUtil.isInstance(value, AsyncStream.class)) {
            loadDocument((AsyncStream) value);
        } else if (TypeUtil.isInstance(value, NodeBase.class)) {
            setDocument((NodeBase) value);
        }
    }

    private void loadDocument(AsyncStream stream) {
        NodeBase doc = new NodeBase();
        // Whitespace is preserved so text nodes around the encrypted elements are kept as parsed.
        doc.setPreserveWhitespace(true);
        doc.setContent(XmlHelper.parseDocument(stream, useDefaultSerializer() ? defaultSerializer : new XmlSerializer(), getOptions()));
        this.document = doc;
        this.namespaceManager = new NamespaceManager(this.document.getNameTable());
        this.namespaceManager.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
        // The EncryptedData list is captured here at input time; getOutput decrypts from this
        // list.
        this.encryptedDataNodes = doc.selectNodes("//enc:EncryptedData", this.namespaceManager);
    }

    private void setDocument(NodeBase value) {
        if (value == null) {
            throw new ArgumentNullException3("document");
        }
        this.document = value;
        this.namespaceManager = new NamespaceManager(value.getNameTable());
        this.namespaceManager.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
        this.encryptedDataNodes = value.selectNodes("//enc:EncryptedData", this.namespaceManager);
    }

    private void setDecryptedContent(Node2 encryptedNode, byte[] data) {
        SlideRef parent = encryptedNode.getParentNode();
        // Node type 9 is the DOM document node: when the EncryptedData is the document element,
        // the document's whole markup is replaced with the encoded plaintext; otherwise placement
        // is left to the resolver's setContent.
        if (parent.getNodeType() == 9) {
            parent.setInnerXml(getKeyResolver().getEncoder().encode(data));
        } else {
            getKeyResolver().setContent(encryptedNode, data);
        }
    }

    private boolean decryptElement(Node2 nd) {
        // An element whose Id, id or ID matches an excluded value stays encrypted and is reported
        // as not decrypted, so no nested search follows for it.
        if (getExcludedUris().size() > 0) {
            for (int i = 0; i < getExcludedUris().size(); i++) {
                if (hasMatchingId(nd, (String) getExcludedUris().get_Item(i))) {
                    return false;
                }
            }
        }
        EncryptedDataLoader del = new EncryptedDataLoader();
        del.load(nd);
        // A null key aborts the whole transform rather than skipping the element.
        SymmetricCipher key = getKeyResolver().resolveKey(del, null);
        if (key == null) {
            throw new TransformException("Unable to retrieve the decryption key.");
        }
        setDecryptedContent(nd, getKeyResolver().decrypt(del, key));
        return true;
    }

    private void decryptEncryptedData(NodeList2 encryptedData) {
        SlideRef current;
        if (encryptedData != null && encryptedData.count() != 0) {
            // Work queue seeded with every node of the list before any decryption runs, so tree
            // edits happen only after that enumeration ends.
            ConditionalOperand queue = new ConditionalOperand();
            Iterator enumerator = encryptedData.getEnumerator();
            try {
                while (enumerator.hasNext()) {
                    queue.enqueue((SlideRef) enumerator.next());
                }
            } finally {
                if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            SlideRef nd2 = TypeUtil.cast(queue.dequeue(), SlideRef.class);
            while (true) {
                current = nd2;
                if (current == null) {
                    return;
                }
                Node2 encryptedDataNode = TypeUtil.cast(current, Node2.class);
                // Queued nodes that are not xmlenc EncryptedData elements are skipped; the loop
                // ends on a null dequeue or an empty queue.
                if (encryptedDataNode != null && "EncryptedData".equals(encryptedDataNode.getLocalName()) && "http://www.w3.org/2001/04/xmlenc#".equals(encryptedDataNode.getNamespaceURI())) {
                    // Captured before decryptElement changes the tree; afterwards the decrypted
                    // content is found as the child of that parent whose next sibling is the old
                    // next sibling, which is null when the EncryptedData was the last child.
                    SlideRef nextNode = encryptedDataNode.getNextSibling();
                    SlideRef currentNode = encryptedDataNode.getParentNode();
                    if (decryptElement(encryptedDataNode)) {
                        // Locate the node that now precedes the former next sibling, i.e. the decrypted content.
                        SlideRef actualCurrentNode = currentNode.getFirstChild();
                        while (actualCurrentNode != null && actualCurrentNode.getNextSibling() != nextNode) {
                            actualCurrentNode = actualCurrentNode.getNextSibling();
                        }
                        if (actualCurrentNode != null) {
                            // Every node this query returns is appended to the queue, where the
                            // element check at the loop head applies to it on a later pass.
                            NodeList2 otherEncryptedData = actualCurrentNode.selectNodes("//enc:EncryptedData", this.namespaceManager);
                            if (otherEncryptedData.count() > 0) {
                                Iterator enumerator2 = otherEncryptedData.getEnumerator();
                                try {
                                    while (enumerator2.hasNext()) {
                                        queue.enqueue((SlideRef) enumerator2.next());
                                    }
                                } finally {
                                    if (TypeUtil.isAssignable(enumerator2, Disposable.class)) {
                                        ((Disposable) enumerator2).dispose();
                                    }
                                }
                            }
                        }
                    }
                }
                if (queue.size() == 0) {
                    return;
                }
                nd2 = TypeUtil.cast(queue.dequeue(), SlideRef.class);
            }
        }
    }

    @Override
    public Object getOutput() {
        // Decryption runs here, on each call, over the document given to setInput; its settings
        // are then applied to the root and the same document object is returned.
        if (this.encryptedDataNodes != null) {
            decryptEncryptedData(this.encryptedDataNodes);
        }
        XmlHelper.applySettings(this.document.getRoot(), getSettings());
        return this.document;
    }

    @Override
    public Object getOutputOfType(ClrType type) {
        // Only the NodeBase type itself is accepted; any other type, including a supertype,
        // throws.
        if (type == TypeUtil.typeOf(NodeBase.class)) {
            return (NodeBase) getOutput();
        }
        throw new ArgumentException2("The input type was invalid for this transform.", "type");
    }
}
