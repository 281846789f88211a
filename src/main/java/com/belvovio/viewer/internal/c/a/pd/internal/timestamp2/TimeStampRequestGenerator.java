/*
 * Builds TimeStampRequest objects from a digest OID, the digest bytes and an optional nonce. The
 * certReq flag and the extensions must be set on the generator before generate is called. Requests
 * built here carry no policy, because policy is final and null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.timestamp2;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Oids;
import com.belvovio.viewer.internal.c.a.pd.internal.timestamperror.TimeStampException;
import com.belvovio.viewer.internal.c.a.pd.internal.timestampasn.MessageImprint;
import com.belvovio.viewer.internal.c.a.pd.internal.timestampreq.TimeStampReq;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.ArcTo;

import java.math.BigInteger;

public class TimeStampRequestGenerator
{
    private final Asn1Sequence policy = null;
    private Asn1Sequence certReq;
    /**
     * Not cleared by generate: the same list is handed to every request this generator builds, and
     * it keeps growing with each addExtension.
     */
    private final ArcTo extensions = new ArcTo();

    /**
     * Encodes true as the single content byte 0xFF (255) and false as 0x00, which is the DER form
     * of a BOOLEAN.
     */
    public void setCertReq(boolean certReq)
    {
        int index = certReq ? 255 : 0;
        // tag 1 is an ASN.1 BOOLEAN
        this.certReq = new Asn1Sequence(1, new byte[] { (byte) index });
    }

    public void addExtension(String oid, boolean critical, Asn1Sequence value)
    {
        addExtension(oid, critical, value.getEncoded());
    }

    /**
     * Appends the value wrapped in ANSI_ENCODING to the extensions list.
     */
    public void addExtension(String oid, boolean critical, byte[] value)
    {
        this.extensions.addItem(new ANSI_ENCODING(value));
    }

    public TimeStampRequest generate(String digestOid, byte[] digest)
    {
        return generate(digestOid, digest, null);
    }

    /**
     * Only digestOid is checked here. The digest length is checked later by
     * TimeStampRequest.validate. The nonce becomes an INTEGER (tag 2) from BigInteger.toByteArray,
     * which gives big-endian two's complement: 256 gives {0x01,0x00} and 255 gives {0x00,0xFF}.
     */
    public TimeStampRequest generate(String digestOid, byte[] digest, BigInteger nonce)
    {
        if (digestOid == null) {
            throw new TimeStampException("No digest algorithm specified.");
        }


        // Tag 6 is OBJECT IDENTIFIER; its content bytes come from Oids.encode.
        Asn1Sequence algorithmId = new Asn1Sequence(
                new Asn1Sequence(6, Oids.encode(digestOid)));

        MessageImprint messageImprint = new MessageImprint(algorithmId, digest);

        Asn1Sequence seqNonce = nonce == null ? null : new Asn1Sequence(2, nonce.toByteArray());

        return new TimeStampRequest(
                new TimeStampReq(
                        messageImprint, this.policy, seqNonce, this.certReq, this.extensions));
    }
}
