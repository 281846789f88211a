/*
 * Unwraps signed content: builds a SignedData from the given ContentInfo or empty, loads the
 * bytes, runs its verify step, then returns the inner content bytes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.pkcs7.ContentInfo;
import com.belvovio.viewer.internal.c.a.e.a.pkcs7.SignedData;

class ByteTransform {

    public static byte[] transform(byte[] content, ContentInfo contentInfo) {
        // With no ContentInfo the SignedData starts empty; otherwise it is built from the given
        // one with the flag set to true.
        SignedData signedData = null == contentInfo
                ? new SignedData()
                : new SignedData(contentInfo, true);
        signedData.load(content);
        signedData.verify(true);
        return signedData.getContentInfo().getContent();
    }
}
