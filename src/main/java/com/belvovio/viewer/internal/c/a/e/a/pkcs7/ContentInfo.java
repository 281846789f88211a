/*
 * Pairs a content-type object identifier with the content bytes it describes, and refuses null for
 * either one.
 */
package com.belvovio.viewer.internal.c.a.e.a.pkcs7;

import com.belvovio.viewer.internal.lib.shared.port.security.cryptography.ObjectIdentifier;
import com.belvovio.viewer.internal.lib.shared.port.security.interop.ChoiceMap;
import com.belvovio.viewer.internal.lib.shared.port.system.exceptions.ArgumentNullException;

public final class ContentInfo {
    private ObjectIdentifier contentType;
    private byte[] content;
    /**
     * pkcs7-data -- 1.2.840.113549.1.7.1
     * pkcs7-signedData -- 1.2.840.113549.1.7.2
     * pkcs7-enveloped -- 1.2.840.113549.1.7.3
     * pkcs7-digestedData -- 1.2.840.113549.1.7.5
     * pkcs7-encryptedData -- 1.2.840.113549.1.7.6
     */
    private static final ChoiceMap contentTypeOids = new ChoiceMap("1.2.840.113549.1.7.1", "1.2.840.113549.1.7.2", "1.2.840.113549.1.7.3",
            "1.2.840.113549.1.7.5", "1.2.840.113549.1.7.6");

    /**
     * The array is kept by reference, so changes the caller makes to it later show up here, but
     * not in copies already handed out by getContent.
     */
    public ContentInfo(ObjectIdentifier oid, byte[] content) {
        if (oid == null) {
            throw new ArgumentNullException("oid");
        }
        if (content == null) {
            throw new ArgumentNullException("content");
        }
        this.contentType = oid;
        this.content = content;
    }

    public byte[] getContent() {
        // A fresh clone on each call keeps callers from changing the stored bytes; each call
        // allocates a new array.
        return (byte[]) content.clone();
    }
}
