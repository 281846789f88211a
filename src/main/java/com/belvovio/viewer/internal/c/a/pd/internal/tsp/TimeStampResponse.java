/*
 * Parses a time-stamp response and checks it against the request that produced it. The stream
 * constructor parses a ContentInfo, mapping argument and cast failures to TimeStampException. It
 * then delegates to the ContentInfo constructor, which builds a TimeStampToken whenever a content
 * bag is present. validate compares the token info with the request: nonce, status, message
 * imprint digest, imprint algorithm and policy. With no token, validate rejects a response whose
 * status is missing or reports success.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tsp;

import com.belvovio.viewer.internal.c.a.pd.internal.cms.SignedContent;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.SafeBag;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamp.ByteUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamp.TimeStampException;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamp.TimeStampToken;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamp.TimeStampTokenInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamp2.TimeStampRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.tspstructures.ContentInfo;

import java.math.BigInteger;

/**
 * Time Stamp Response object.
 */
public class TimeStampResponse {

    /**
     * Parsed response; its content type object carries the status and the details.
     */
    private ContentInfo contentInfo;
    /**
     * Both null when the response has no content bag; otherwise the bag and the token parsed from
     * it.
     */
    private TimeStampToken token;
    private SafeBag tokenContent;

    /**
     * Method getStatus
     *
     * @return BigInteger.
     */
    public BigInteger getStatus() {
        // Null when the response carries no content type object; validate's no-token branch treats
        // that null as an error.
        return this.contentInfo.getContentType() == null ? null : this.contentInfo.getContentType().getStatus();
    }

    /**
     * Method getToken
     *
     * @return TimeStampToken.
     */
    public TimeStampToken getToken() {
        return this.token;
    }

    /**
     * Method getTokenContent
     *
     * @return SafeBag.
     */
    public SafeBag getTokenContent() {
        return this.tokenContent;
    }

    /**
     * Constructor TimeStampResponse
     *
     * @param contentInfo0 as ContentInfo
     */
    public TimeStampResponse(ContentInfo contentInfo0) {
        this.contentInfo = contentInfo0;
        if (contentInfo0.getContent() != null) {
            this.tokenContent = contentInfo0.getContent();
            // Token parsing runs here, so errors inside the token surface from this constructor.
            this.token = new TimeStampToken(contentInfo0.getContent());
        }
    }

    /**
     * Constructor TimeStampResponse
     *
     * @param stream as Stream
     */
    public TimeStampResponse(Stream stream) {
        this(parseContentInfo(stream));
    }

    /**
     * Method parseContentInfo
     *
     * @param stream as Stream
     * @return ContentInfo.
     */
    private static ContentInfo parseContentInfo(Stream stream) {
        try {
            // Only ArgumentException3 and ClassCastException are mapped to "Malformed timestamp
            // response"; other exceptions propagate as thrown.
            return new ContentInfo(stream);
        } catch (ArgumentException3 e) {
            throw new TimeStampException("Malformed timestamp response.",e);
        } catch (ClassCastException e2) {
            throw new TimeStampException("Malformed timestamp response.",e2);
        }
    }

    /**
     * Method getSignedContent
     *
     * @return SignedContent.
     */
    public SignedContent getSignedContent() {
        // Returns null when the content type has no details; otherwise wraps them in a new
        // SignedContent on each call.
        return this.contentInfo.getContentType().getDetails() == null ? null : new SignedContent(this.contentInfo.getContentType().getDetails());
    }

    /**
     * Method validate
     *
     * @param request as TimeStampRequest
     */
    public void validate(TimeStampRequest request) {
        TimeStampToken tok = getToken();
        if (tok != null) {
            TimeStampTokenInfo tstInfo = tok.getTokenInfo();
            // The nonce is checked first; a token without a nonce reads as zero here.
            if (!tstInfo.getNonce().equals(BigInteger.valueOf(request.getNonce()))) {
                throw new TimeStampException("Response contains wrong nonce value.");
            }

            // Status must be 0 or 1 when a token is present; for example, status 2 with a token is
            // rejected.
            if (getStatus().intValue() != 0 && getStatus().intValue() != 1) {
                throw new TimeStampException("Timestamp token found in failed request.");
            }

            // The imprint digest must equal the request's message digest byte for byte.
            if (!ByteUtil.bytesEqual(request.getMessageDigest(), tstInfo.getMessageImprintDigest())) {
                throw new TimeStampException("Response for different message imprint digest.");
            }

            // Plain string equality between the imprint algorithm's toString and the request's OID
            // string.
            if (!tstInfo.getMessageImprintAlgorithmString().equals(request.getHashAlgorithmOid())) {
                throw new TimeStampException("Response for different message imprint algorithm.");
            }

            // Checked only when the request set a policy; the policy is compared with
            // getGenTimeString, which returns the TSTInfo version text.
            if (request.getReqPolicy() != null && !StringHelper.equals(request.getReqPolicy(), tstInfo.getGenTimeString())) {
                throw new TimeStampException("TSA policy wrong for request.");
            }
        } else if (getStatus() == null || (getStatus().intValue() == 0) || (getStatus().intValue() == 1)) {
            // Without a token, a missing status or status 0 or 1 throws; any other status returns
            // normally, and the caller reads the failure through getStatus.
            throw new TimeStampException("No timestamp token found and one expected. Timestamp server must comply RFC3161.");
        }
    }

    /**
     * Method getEncoded
     *
     * @return byte[].
     */
    public byte[] getEncoded() {
        // Builds a new sequence from the content type and content each time rather than returning
        // the bytes that were parsed.
        return this.contentInfo.encode().getEncoded();
    }
}
