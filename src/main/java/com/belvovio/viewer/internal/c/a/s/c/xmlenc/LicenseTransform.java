/*
 * Applies the REL license transform starting from the context node. From the nearest enclosing
 * r:issuer it strips that issuer's first dsig:Signature and drops the license's other issuer
 * children. It then decrypts any encrypted grants through the decryptor and copies the license
 * markup into a fresh document. The value passed to setInput is not read: all work starts from
 * getContextNode() and edits that tree in place before copying. getOutput returns the document
 * built by the last setInput, or null before any.
 */
package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.TransformException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.xml3.NamespaceManager;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.NodeList2;
import com.belvovio.viewer.internal.xml3.SlideRef;

/**
 * Class for REL license which consists of base License transform algorithm - removal of {@code Signature} element.
 */
public class LicenseTransform extends XmlTransform {
    private ClrType[] supportedTypes = new ClrType[]{TypeUtil.typeOf(NodeBase.class)};
    private ClrType[] outputTypes = new ClrType[]{TypeUtil.typeOf(NodeBase.class)};
    /**
     * Bound to the dsig, enc and r prefixes in setInput and reused by decryptGrants for its XPath
     * queries.
     */
    private NamespaceManager namespaceManager = null;
    private NodeBase result = null;
    /**
     * Read by setInput and decryptGrants; an encrypted grant found while this is null aborts the
     * transform.
     */
    private DocumentTransformer decryptor = null;

    /**
     * The default constructor for class {@code LicenseTransform}.
     */
    public LicenseTransform() {
        setAlgorithmUri("urn:mpeg:mpeg21:2003:01-REL-R-NS:licenseTransform");
    }

    /**
     * The list of types that are supported as input for the LicenseTransform.
     */
    @Override
    public ClrType[] getInputTypes() {
        return supportedTypes;
    }

    private void decryptGrants(NodeList2 grants, DocumentTransformer decryptor) {
        EncryptionMethod encryptionMethod = null;
        KeyInfo keyInfo = null;
        CipherData cipherData = null;
        BufferStream stream = null;
        AsyncStream otherStream = null;
        FileInfo2 txt = null;
        // The count is read once, from the list selected before any grant content is replaced.
        int i = grants.count();
        for (int j = 0; j < i; j++) {
            Node2 enm = TypeUtil.cast(grants.item(j).selectSingleNode("//r:encryptedGrant/enc:EncryptionMethod", namespaceManager), Node2.class);
            Node2 ki = TypeUtil.cast(grants.item(j).selectSingleNode("//r:encryptedGrant/dsig:KeyInfo", namespaceManager), Node2.class);
            Node2 cd = TypeUtil.cast(grants.item(j).selectSingleNode("//r:encryptedGrant/enc:CipherData", namespaceManager), Node2.class);
            // A grant lacking any of EncryptionMethod, KeyInfo or CipherData is left untouched
            // without error.
            if (enm != null && ki != null && cd != null) {
                encryptionMethod = new EncryptionMethod();
                keyInfo = new KeyInfo();
                cipherData = new CipherData();
                encryptionMethod.readXml(enm);
                keyInfo.load(ki);
                cipherData.load(cd);
                stream = null;
                otherStream = null;
                txt = null;
                try {
                    stream = new BufferStream(cipherData.getStream());
                    // A null or zero-length result means decryption yielded nothing and aborts the
                    // transform.
                    otherStream = this.decryptor.transformDocument(encryptionMethod, keyInfo, stream);
                    if (otherStream == null || otherStream.getLength() == 0) {
                        throw new TransformException("Unable to decrypt grant content.");
                    }
                    txt = new FileInfo2(otherStream);
                    String enc = txt.getText();
                    // The decrypted text becomes the whole content of the grant's parent, so the
                    // r:encryptedGrant and any siblings under that parent are replaced.
                    grants.item(j).getParentNode().setInnerXml(enc);
                } finally {
                    // Streams are closed and the text reader released even when decryption throws.
                    if (stream != null) {
                        stream.close();
                    }
                    if (otherStream != null) {
                        otherStream.close();
                    }
                    if (txt != null) {
                        txt.release();
                    }
                }
                stream = null;
                otherStream = null;
                txt = null;
            }
            encryptionMethod = null;
            keyInfo = null;
            cipherData = null;
        }
    }

    @Override
    protected NodeList2 getTransformBody() {
        return null;
    }

    @Override
    public Object getOutput() {
        return this.result;
    }

    @Override
    public Object getOutputOfType(ClrType type) {
        // Accepts NodeBase or any type that NodeBase can be assigned to.
        if (type == TypeUtil.typeOf(NodeBase.class) || type.isAssignableFrom(TypeUtil.typeOf(NodeBase.class))) {
            return getOutput();
        }
        throw new ArgumentException2("The input type was invalid for this transform.", "type");
    }

    @Override
    public void readTransform(NodeList2 transformElement) {
        // This transform takes no parameters: any child node of the Transform element is rejected,
        // while null or an empty list passes.
        if (transformElement != null && transformElement.count() > 0) {
            throw new TransformException("Unknown transform has been encountered.");
        }
    }

    @Override
    public void setInput(Object value) {
        // The context node must be set before setInput, since all lookups start from it.
        if (getContextNode() == null) {
            throw new TransformException("Null Context property encountered.");
        }
        this.result = new NodeBase();
        this.result.setPreserveWhitespace(true);
        this.namespaceManager = new NamespaceManager(this.result.getNameTable());
        this.namespaceManager.addNamespace("dsig", "http://www.w3.org/2000/09/xmldsig#");
        this.namespaceManager.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
        this.namespaceManager.addNamespace("r", "urn:mpeg:mpeg21:2003:01-REL-R-NS");
        // The nearest r:issuer at or above the context node anchors the transform; its first
        // dsig:Signature, at any depth and including itself, is removed from the live tree.
        Node2 base = TypeUtil.cast(getContextNode().selectSingleNode("ancestor-or-self::r:issuer[1]", this.namespaceManager), Node2.class);
        if (base == null) {
            throw new TransformException("Issuer node is required.");
        }
        SlideRef signature = TypeUtil.cast(base.selectSingleNode("descendant-or-self::dsig:Signature[1]", this.namespaceManager), Node2.class);
        if (signature != null) {
            SlideRef signatureParent = signature.getParentNode();
            signatureParent.removeChild(signature);
        }
        // The license enclosing that issuer is the unit finally copied to the output.
        Node2 licn = TypeUtil.cast(base.selectSingleNode("ancestor-or-self::r:license[1]", this.namespaceManager), Node2.class);
        if (licn == null) {
            throw new TransformException("License node is required.");
        }
        // Issuer children of the license other than the anchor are removed; e.g. with issuers A
        // (holding the context) and B, only A remains. The name and namespace test re-checks what
        // the query already selected.
        NodeList2 lcl = licn.selectNodes("descendant-or-self::r:license[1]/r:issuer", this.namespaceManager);
        int i = lcl.count();
        for (int j = 0; j < i; j++) {
            if (!(lcl.item(j) == base || !"issuer".equals(lcl.item(j).getLocalName()) || !"urn:mpeg:mpeg21:2003:01-REL-R-NS".equals(lcl.item(j).getNamespaceURI()))) {
                SlideRef issuerParent = lcl.item(j).getParentNode();
                issuerParent.removeChild(lcl.item(j));
            }
        }
        // Encrypted grants are found by an absolute path from the document root; decryption runs
        // only when at least one matches, and then a decryptor is required.
        NodeList2 grants = licn.selectNodes("/r:license/r:grant/r:encryptedGrant", this.namespaceManager);
        if (grants.count() > 0) {
            DocumentTransformer decryptor = this.decryptor;
            if (decryptor == null) {
                throw new TransformException("IRelDecryptor is required.");
            }
            decryptGrants(grants, decryptor);
        }
        // The license's outer XML, with the edits above, becomes the result's content; the edits
        // also remain in the context node's own tree.
        this.result.setInnerXml(licn.getOuterXml());
    }
}
