/*
 * Wraps an elliptic-curve public key, held as ECPublicKeyParameters, behind the JCA ECPublicKey
 * interface. The constructors either turn a JCA key or key spec into domain parameters and a curve
 * point, or take ready-made parameters. The accessors convert back to a JCA ParameterSpec and
 * ECPoint on every call. The one transient field is all the state; it is rebuilt from the
 * algorithm identifier and the encoded bytes during deserialization, so writeObject and readObject
 * must keep the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.asymmetric;

import com.belvovio.viewer.internal.core.lib.pdf.internal.crypto.ASN1Encodable2;
import com.belvovio.viewer.internal.c.a.pd.internal.dsakeys.ECPublicKeyParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.dsakeys.ECDomainParameters;
import com.belvovio.viewer.internal.core.lib.pdf.internal.crypto.AlgorithmIdentifier;
import com.belvovio.viewer.internal.core.lib.pdf.internal.util.ByteArrays;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

class ECPublicKeyImpl implements ECKeyEncodable, ECPublicKey {
    private static final long serialVersionUID = -569596969144472700L;
    /**
     * Default serialization skips this field; writeObject stores its algorithm and encoding, and
     * readObject rebuilds it from them.
     */
    private transient ECPublicKeyParameters keyData;

    ECPublicKeyImpl(AlgorithmIdentifier algorithmId, ECPublicKey eCPublicKey) {
        // The domain parameters are built first because the point conversion needs their curve to
        // place W on it.
        ECDomainParameters eCDomainParameters = ECUtil.toDomainParameters(eCPublicKey.getParams());
        this.keyData = new ECPublicKeyParameters(algorithmId, eCDomainParameters, ECUtil.toCurvePoint(eCDomainParameters.getCurve(), eCPublicKey.getW()));
    }

    ECPublicKeyImpl(AlgorithmIdentifier algorithmIdentifier, ECPublicKeySpec eCPublicKeySpec) {
        ECDomainParameters eCDomainParameters = ECUtil.toDomainParameters(eCPublicKeySpec.getParams());
        this.keyData = new ECPublicKeyParameters(algorithmIdentifier, eCDomainParameters, ECUtil.toCurvePoint(eCDomainParameters.getCurve(), eCPublicKeySpec.getW()));
    }

    /**
     * Takes the given parameters with no conversion; every accessor reads them directly.
     */
    ECPublicKeyImpl(ECPublicKeyParameters eCPublicKeyParameters) {
        this.keyData = eCPublicKeyParameters;
    }

    public ECPublicKeyParameters getKeyData() {
        return this.keyData;
    }

    public String getAlgorithm() {
        return "EC";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        return this.keyData.getEncoded();
    }

    public ECParameterSpec getParams() {
        return ECUtil.toParameterSpec(this.keyData.getDomainParameters());
    }

    public ECPoint getW() {
        // Each call builds a new JCA point from the affine x and y of the stored point.
        return new ECPoint(this.keyData.getW().getAffineXCoord().toBigInteger(), this.keyData.getW().getAffineYCoord().toBigInteger());
    }

    public String toString() {
        return ECKeyFormatter.publicKeyToString("EC", this.keyData.getW(), this.keyData.getDomainParameters());
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ECPublicKey)) {
            return false;
        }
        // Two keys of this class compare their parameters directly. Any other ECPublicKey is
        // compared by its encoded bytes, so another provider's key with the same encoding counts
        // as equal.
        if (obj instanceof ECPublicKeyImpl) {
            return this.keyData.equals(((ECPublicKeyImpl) obj).keyData);
        }
        return ByteArrays.areEqual(getEncoded(), ((ECPublicKey) obj).getEncoded());
    }

    public int hashCode() {
        return this.keyData.hashCode();
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        // Reads in the order writeObject wrote: the algorithm identifier first, then the encoded
        // key.
        AlgorithmIdentifier algorithmIdentifier = (AlgorithmIdentifier) objectInputStream.readObject();
        byte[] bArr = (byte[]) objectInputStream.readObject();
        this.keyData = new ECPublicKeyParameters(algorithmIdentifier, bArr);
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
        // This order must match readObject: the identifier first, then the encoding.
        objectOutputStream.writeObject(this.keyData.getAlgorithm());
        objectOutputStream.writeObject(getEncoded());
    }

    public ASN1Encodable2 toASN1Object() {
        return getKeyData();
    }
}
