/*
 * Wraps an elliptic-curve public key, held as ECKeyData, behind the library's ECPublicKeySource
 * interface. It follows the plain EC key class, but GOST3410Util converts the parameters. The
 * constructors read the key info from a source, turn it into parameters and map the point W onto
 * the spec's curve. The accessors convert back on each call. The transient key data is rebuilt
 * during deserialization from the algorithm identifier and the encoded bytes, in the order
 * writeObject writes them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.asymmetric;

import com.belvovio.viewer.internal.c.a.pd.internal.dsakeys.ECDomainParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.dsakeys.ECKeyData;
import com.belvovio.viewer.internal.core.lib.pdf.internal.crypto.ASN1Encodable2;
import com.belvovio.viewer.internal.core.lib.pdf.internal.crypto.AlgorithmIdentifier;
import com.belvovio.viewer.internal.core.lib.pdf.internal.spec.ECDomainParameterSpec;
import com.belvovio.viewer.internal.core.lib.pdf.internal.spec.ECKeyInfo;
import com.belvovio.viewer.internal.core.lib.pdf.internal.spec.ECKeyInfoSource;
import com.belvovio.viewer.internal.core.lib.pdf.internal.interfaces.ECPublicKeySource;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

class GOST3410PublicKeyImpl implements ECPublicKeySource, ECKeyEncodable {
    private static final long serialVersionUID = 7026240464295649314L;
    private transient ECKeyData keyData;

    GOST3410PublicKeyImpl(AlgorithmIdentifier algorithmIdentifier, ECPublicKeySource eCKey) {
        ECKeyInfo eCKeyInfo = eCKey.getParameters();
        // The domain parameter spec is cast to the JCA ECParameterSpec so that W can be placed on
        // its curve. A spec of any other type makes the cast throw ClassCastException.
        this.keyData = new ECKeyData(algorithmIdentifier, GOST3410Util.toParameters(eCKeyInfo), ECUtil.toSpecCurvePoint((ECParameterSpec) eCKeyInfo.getDomainParametersSpec(), eCKey.getW()));
    }

    GOST3410PublicKeyImpl(AlgorithmIdentifier algorithmIdentifier, ECKeyInfoSource eCKeyInfoSource) {
        ECKeyInfo eCKeyInfo = eCKeyInfoSource.getParams();
        // Same conversion as the constructor above, with the key info and W taken from a spec
        // source instead of a key.
        this.keyData = new ECKeyData(algorithmIdentifier, GOST3410Util.toParameters(eCKeyInfo), ECUtil.toSpecCurvePoint((ECParameterSpec) eCKeyInfo.getDomainParametersSpec(), eCKeyInfoSource.getW()));
    }

    GOST3410PublicKeyImpl(ECKeyData eCKeyData) {
        this.keyData = eCKeyData;
    }

    public ECKeyData getKeyData() {
        return this.keyData;
    }

    public String getAlgorithm() {
        // The name comes from the stored identifier, not from a fixed string, so it follows
        // whatever identifier the key was built or deserialized with.
        return this.keyData.getAlgorithm().getName();
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        return this.keyData.getEncoded();
    }

    public ECKeyInfo<ECDomainParameterSpec> getParameters() {
        // Converted back to a spec on each call, so callers get a fresh object rather than the
        // stored parameters.
        return GOST3410Util.toParameterSpec(this.keyData.getParameters());
    }

    @Override
    public ECPoint getW() {
        return new ECPoint(this.keyData.getW().getAffineXCoord().toBigInteger(), this.keyData.getW().getAffineYCoord().toBigInteger());
    }

    public String toString() {
        // The stored parameters' domain part is cast to ECDomainParameters for the formatter, and
        // the text is labelled ECGOST3410.
        return ECKeyFormatter.publicKeyToString("ECGOST3410", this.keyData.getW(), (ECDomainParameters) this.keyData.getParameters().getDomainParameters());
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only another instance of this class can be equal. Unlike the EC key class, a different
        // key type with the same encoding is not equal.
        if (!(obj instanceof GOST3410PublicKeyImpl)) {
            return false;
        }
        return this.keyData.equals(((GOST3410PublicKeyImpl) obj).keyData);
    }

    public int hashCode() {
        return this.keyData.hashCode();
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        AlgorithmIdentifier algorithmIdentifier = (AlgorithmIdentifier) objectInputStream.readObject();
        byte[] bArr = (byte[]) objectInputStream.readObject();
        // Rebuilds the key data from what writeObject stored: the identifier first, then the
        // encoded bytes.
        this.keyData = new ECKeyData(algorithmIdentifier, bArr);
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
        // This order must match readObject.
        objectOutputStream.writeObject(this.keyData.getAlgorithm());
        objectOutputStream.writeObject(getEncoded());
    }

    public ASN1Encodable2 toASN1Object() {
        return getKeyData();
    }
}
