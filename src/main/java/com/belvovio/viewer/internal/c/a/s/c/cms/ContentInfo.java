/*
 * Pairs content bytes with a content-type OID for CmsSigner; the one-argument constructor uses the
 * PKCS#7 data type.
 */
package com.belvovio.viewer.internal.c.a.s.c.cms;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.LabelSize;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public final class ContentInfo {
    private LabelSize contentType;
    private byte[] content;

    /**
     * The PKCS#7 data, signedData, envelopedData, digestedData and encryptedData content-type
     * OIDs.
     */
    private final static StringIndexMap knownContentTypes =
            new StringIndexMap("1.2.840.113549.1.7.1", "1.2.840.113549.1.7.2", "1.2.840.113549.1.7.3", "1.2.840.113549.1.7.5", "1.2.840.113549.1.7.6");

    public ContentInfo(byte[] content) {
        this(new LabelSize("1.2.840.113549.1.7.1"), content);
    }

    public ContentInfo(LabelSize contentType, byte[] content) {
        if (contentType == null) {
            throw new ArgumentNullException3("oid");
        }

        if (content == null) {
            throw new ArgumentNullException3("content");
        }

        this.contentType = contentType;
        // The array is stored without copying, so later changes to the caller's array show up
        // here.
        this.content = content;
    }

    public byte[] getContent() {
        // Returns a copy, so callers cannot alter the stored bytes.
        return content.clone();
    }
}
