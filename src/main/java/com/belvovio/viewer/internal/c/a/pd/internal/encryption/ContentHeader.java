/*
 * Parses the input as an ASN.1 sequence and keeps two of its values: the /0 value without its
 * first byte as the key bytes, and the /1 value as it is as the certificate bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class ContentHeader extends Asn1Sequence {
    private String versionKey = "/0";
    private String dataKey = "/1";

    private byte[] keyBytes;

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    private byte[] certBytes;

    public byte[] getCertBytes() {
        return certBytes;
    }


    public ContentHeader(byte[] data) {
        super(data);
        // An empty /0 value makes this length -1, so the array allocation below throws.
        int length = getByPath(versionKey).getValue().length -1;

        // skip the first byte of the value
        keyBytes = new byte[length];
        ArrayUtil.copy(ArrayUtil.wrap(getByPath(versionKey).getValue()),
            1, ArrayUtil.wrap(keyBytes), 0, length);

        certBytes = getByPath(dataKey).getValue();
    }
}
