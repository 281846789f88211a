/*
 * Represents a DSTU 4145 public key as a curve point paired with key parameters held by
 * ActiveBlock. A key built from bytes or a GlyphRunBuilder takes its point octets from the key
 * info, reverses them for the little endian OID, decodes them on the parameter curve and passes
 * the point through KeyUtils.validatePoint. getEncoded goes the other way, keeping a held
 * algorithm spec when there is one and otherwise building a big endian spec from either a named
 * parameter id or explicit binary-curve parameters. Equality and hashing both combine the point
 * with the key parameters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dsakeys;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1OctetBytes;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.OctetString;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.AlgorithmIdentifier;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.PublicDSTU4145Key;
import com.belvovio.viewer.internal.c.a.pd.internal.dstu.DstuBinaryCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.dstu.DstuObjectIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.dstu.DstuParams;
import com.belvovio.viewer.internal.c.a.pd.internal.dstu.DstuPointEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.AlgorithmSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.x509.GlyphRunBuilder;

import java.io.IOException;

public final class DSTU4145PublicKey extends ActiveBlock implements PublicDSTU4145Key {

    private com.belvovio.viewer.internal.c.a.pd.internal.ec.ECPoint point;

    public DSTU4145PublicKey(AlgorithmIdentifier algorithmIdentifier, KeyParameters ecParameters,
                             com.belvovio.viewer.internal.c.a.pd.internal.ec.ECPoint point) {
        super(algorithmIdentifier, ecParameters);

        // The curve comes from parameters set up by the super constructor, which Java guarantees
        // runs before this line.
        this.point = KeyUtils.validatePoint(getKeyParams().getEcParameters().getCurve(), point);
    }

    public DSTU4145PublicKey(AlgorithmIdentifier algorithmIdentifier, byte[] encoded) {
        // The raw bytes are parsed into a GlyphRunBuilder and handled by the constructor below.
        this(algorithmIdentifier, GlyphRunBuilder.getInstance(encoded));
    }

    public DSTU4145PublicKey(AlgorithmIdentifier algorithmIdentifier, GlyphRunBuilder keyInformation) {
        // The superclass receives the algorithm from the key info; getKeyParams then supplies the
        // curve that decoding needs.
        super(algorithmIdentifier, keyInformation.getAlgorithm());

        KeyParameters keyParameters = getKeyParams();

        point = KeyUtils.validatePoint(keyParameters.getEcParameters().getCurve(), decodePoint(keyParameters, keyInformation));
    }

    /**
     * Any IOException from parsing the key info becomes an IllegalArgumentException, and the
     * original cause is not attached.
     */
    private static com.belvovio.viewer.internal.c.a.pd.internal.ec.ECPoint decodePoint(
            KeyParameters keyParameters, GlyphRunBuilder keyInformation) {
        try {
            byte[] data = OctetString.getInstance(keyInformation.parsePublicKey()).getOctets();

            if (keyInformation.getAlgorithm().getAlgorithmOid()
                    .equals(DstuObjectIdentifiers.dstu4145LittleEndian)) { // little endian
                // Reversal happens in place, so for octets {1,2,3} the decoder sees {3,2,1}.
                reverseBytes(data);
            }

            return DstuPointEncoder.decodePoint(keyParameters.getEcParameters()
                    .getCurve(), data);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid info structure in DSTU4145 public key");
        }
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.ec.ECPoint getPoint() {
        return this.point;
    }

    /**
     * The point bytes are reversed when the key's algorithm is the little endian DSTU 4145 variant.
     *
     * @return an ASN.1 encoding of the public key.
     */
    public byte[] getEncoded() {
        // With a spec present, the output keeps that spec's OID and parameters and reverses the
        // point bytes only for the little endian OID, so the byte order written matches the byte
        // order the constructor read.
        if (this.algorithmSpec != null) {
            byte[] encodedData = DstuPointEncoder
                    .encodePoint(this.point);

            if (algorithmSpec.getAlgorithmOid()
                    .equals(DstuObjectIdentifiers.dstu4145LittleEndian)) { // little endian
                reverseBytes(encodedData);
            }

            return KeyUtils.encodePublicKeyInfo(algorithmSpec,
                    new Asn1OctetBytes(encodedData));
        } else {
            // Without a spec, the big endian OID is always used, so the point bytes are never
            // reversed on this path.
            KeyParameters parameters = this.getKeyParams();

            // Named parameters are written by id together with the key parameters' extension
            // rather than as explicit curve values.
            if (parameters.getEcParameters() instanceof NamedDomainParameters) {
                NamedDomainParameters params = (NamedDomainParameters)parameters.getEcParameters();
                DstuParams parametersID = new DstuParams(
                        params.getId(), parameters.getExtension());
                byte[] encodedData = DstuPointEncoder
                        .encodePoint(this.point);

                return KeyUtils.encodePublicKeyInfo(new AlgorithmSpec(DstuObjectIdentifiers.dstu4145BigEndian,
                                        parametersID),
                                new Asn1OctetBytes(encodedData));
            } else if (parameters.getEcParameters().getCurve() instanceof com.belvovio.viewer.internal.c.a.pd.internal.ec.ECCurve.BinaryCurve) {
                DstuBinaryCurve params = new DstuBinaryCurve(
                        parameters.getEcParameters());
                byte[] encodedData = DstuPointEncoder
                        .encodePoint(this.point);
                return KeyUtils.encodePublicKeyInfo(new AlgorithmSpec(DstuObjectIdentifiers.dstu4145BigEndian,
                                        new DstuParams(params)),
                                new Asn1OctetBytes(encodedData));
            } else {
                // Any other curve type has no DSTU encoding here, so encoding fails.
                throw new IllegalArgumentException("Unable to encode binary parameters");
            }
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof DSTU4145PublicKey) {
            DSTU4145PublicKey other = (DSTU4145PublicKey)o;

            // Points are compared with equalsPoint and parameters with equals, and both must
            // match.
            return point.equalsPoint(other.point) && getKeyParams().equals(other.getKeyParams());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // For example, a point hash of 2 and a parameter hash of 5 give 31*2+5 = 67.
        return 31 * point.hashCode() + getKeyParams().hashCode();
    }
}
