/*
 * Exposes a basic OCSP response. It keeps both the BasicOcspResponse and the response data taken
 * from it at construction, and builds SingleResponse wrappers on demand. Extensions come straight
 * from the stored response data. Equality and hashing use only the BasicOcspResponse.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocspresponses;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.BasicOcspResponse;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.x509.extensions.ExtensionList;

/**
 * The OCSPResponseData object.
 */
public final class ResponseData {
    private final BasicOcspResponse responseData;
    /**
     * Taken once in the constructor, so later calls reuse it instead of asking responseData again.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.ResponseData basicResponse;

    public ResponseData(BasicOcspResponse responseData) {
        this.responseData = responseData;
        this.basicResponse = responseData.getResponseData();
    }

    /**
     * Gets the response data.
     *
     * @return The response data.
     */
    public BasicOcspResponse getResponseData() {
        return responseData;
    }

    public SingleResponse[] getSingleResponses() {

        // Each child of the sequence returned by getProducedAt becomes one SingleResponse, in
        // child order.
        Asn1Sequence producedAt = basicResponse.getProducedAt();

        // The array is sized from count() cast to int, and the loop reads the same length back
        // through ArrayUtil, so every slot is filled. An empty sequence gives an empty array, and
        // each call builds a new array.
        SingleResponse[] singles = new SingleResponse[(int) producedAt.count()];
        for (int index = 0; index != ArrayUtil.wrap((Object) singles).getLength(); index++) {
            singles[index] = new SingleResponse(
                    new com.belvovio.viewer.internal.c.a.pd.internal.ocspasn1.SingleResponse(producedAt.getChild(index)));
        }

        return singles;
    }

    public ExtensionList getExtensions() {
        return basicResponse.getExtensions();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        ResponseData that = TypeHelper.tryCast(obj, ResponseData.class);
        // Only responseData is compared, since basicResponse is derived from it in the
        // constructor.
        return that != null && responseData.equals(that.responseData);
    }

    @Override
    public int hashCode() {
        return responseData.hashCode();
    }
}
