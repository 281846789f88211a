package com.belvovio.viewer.internal.c.a.s.c.xmlenc;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.NamespaceManager;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.SlideRef;

/**
 * Holds the algorithm URI and an optional key size for an xmlenc EncryptionMethod element.
 */
public class EncryptionMethod {
    private Node2 cachedElement = null;
    private int keySize = 0;
    private String algorithm;

    public EncryptionMethod() {
        this.cachedElement = null;
    }

    /**
     * Sets the key size to use; it must be a positive integer.
     */
    public final void setKeySize(int value) {
        // Zero and negative sizes are rejected. A key size of 0 therefore only means unset, and
        // toXml then omits KeySize.
        if (value <= 0) {
            throw new ArgumentOutOfRangeException2("value", "The key size should be a non negative integer.");
        } else {
            this.keySize = value;
            // Any key size change invalidates the cached element.
            this.cachedElement = null;
        }
    }

    /**
     * URI identifying the encryption algorithm, taken from the {@code Algorithm} attribute.
     */
    public final String getAlgorithm() {
        return this.algorithm;
    }

    /**
     * Returns an XML representation of a {@link EncryptionMethod} object.
     *
     * @param document The {@link NodeBase} in which the XmlElement is created.
     * @return Returns an {@link Node2} representing a {@link EncryptionMethod} object.
     */
    public final Node2 toXml(NodeBase document) {
        Node2 enm = document.createElement("EncryptionMethod", "http://www.w3.org/2001/04/xmlenc#");
        if (!StringUtil.isEmpty(this.algorithm)) {
            enm.setAttribute("Algorithm", this.algorithm);
        }
        if (this.keySize > 0) {
            Node2 ks = document.createElement("KeySize", "http://www.w3.org/2001/04/xmlenc#");
            ks.appendChild(document.createTextNode(IntUtils.toStringFormatWith(this.keySize, null, null)));
            enm.appendChild(ks);
        }
        return enm;
    }

    /**
     * Populates a {@link EncryptionMethod} from an XML element.
     *
     * @param value The {@link Node2} containing the information to load.
     */
    public final void readXml(Node2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        NamespaceManager nsm = new NamespaceManager(value.getOwnerDocument().getNameTable());
        nsm.addNamespace("enc", "http://www.w3.org/2001/04/xmlenc#");
        this.algorithm = XmlHelper.getAttributeOrDefault(value, "Algorithm", "http://www.w3.org/2001/04/xmlenc#");
        SlideRef ks = value.selectSingleNode("enc:KeySize", nsm);
        if (ks != null) {
            // The text is space-normalized before parsing. A value of zero or less throws through
            // setKeySize.
            setKeySize(ObjectConverter.stringToInt32(XmlHelper.normalizeSpace(ks.getInnerText()), null));
        }
        // This must be assigned last, because setKeySize clears the cache and an earlier
        // assignment would be undone.
        this.cachedElement = value;
    }
}
