/*
 * Holds one signature entry read from the attributes of a Signature XML node. ID and BaseLoc are
 * kept as strings, and Type becomes a number: 0 for Seal and 1 for Sign. parse creates the object,
 * and parseFields walks the attributes once, ignoring any others.
 */
package com.belvovio.viewer.internal.pdf.internal.signature3;

import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.xmlschema.XmlAttribute;
import com.belvovio.viewer.internal.pdf.internal.xmlschema.XmlNode;

import java.util.Iterator;

class SignatureData {
    private String signatureId;
    private int signatureType;
    private String baseLocation;

    final String getSignatureId() {
        return this.signatureId;
    }

    final void setSignatureId(String signatureId) {
        this.signatureId = signatureId;
    }

    final int getSignatureType() {
        return this.signatureType;
    }

    final void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }

    final String getBaseLocation() {
        return this.baseLocation;
    }

    final void setBaseLocation(String baseLocation) {
        this.baseLocation = baseLocation;
    }

    static SignatureData parse(XmlNode node) {
        SignatureData signatureData = new SignatureData();
        parseFields(node, signatureData);
        return signatureData;
    }

    /**
     * A Type value other than Seal or Sign sets nothing, so signatureType keeps its default 0 and
     * reads the same as Seal.
     */
    private static void parseType(SignatureData signatureData, XmlAttribute xattr) {
        if (StringHelper.equals(xattr.getValue(), "Seal", (short) 5)) {
            signatureData.setSignatureType(0);
        } else if (StringHelper.equals(xattr.getValue(), "Sign", (short) 5)) {
            signatureData.setSignatureType(1);
        }
    }

    /**
     * A missing ID or BaseLoc attribute leaves its field null, and if an attribute name repeats,
     * the later value wins. For example, ID="s1" Type="Sign" gives signatureId "s1" and
     * signatureType 1.
     */
    private static void parseFields(XmlNode node, SignatureData signatureData) {
        Iterator it = node.getAttributes().iterator();
        try {
            while (it.hasNext()) {
                XmlAttribute xattr = (XmlAttribute) it.next();
                if (StringHelper.equals(xattr.getName(), "ID", (short) 5)) {
                    signatureData.setSignatureId(xattr.getValue());
                } else if (StringHelper.equals(xattr.getName(), "Type", (short) 5)) {
                    parseType(signatureData, xattr);
                } else if (StringHelper.equals(xattr.getName(), "BaseLoc", (short) 5)) {
                    signatureData.setBaseLocation(xattr.getValue());
                }
            }
        } finally {
            if (TypeHelper.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
