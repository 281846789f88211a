package com.belvovio.viewer.internal.ecspec;

import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.asn1.ObjectIdentifier;
import com.belvovio.viewer.internal.cipher.engines.SBoxUtil;
import com.belvovio.viewer.internal.vendor.libs.security.bundled.provider.crypto.core.util.ArrayUtils;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter spec holding an S-box and an IV vector.
 */
public class SBoxIvParamSpec
    implements AlgorithmParameterSpec
{
    private final byte[] iv;
    private final byte[] sBox;

    /**
     * Basic constructor.
     * 
     * @param oid an OID representing an S-box.
     * @param iv the IV vector to use.
     */
    public SBoxIvParamSpec(ObjectIdentifier oid, byte[] iv)
    {
        // The S-box is resolved from the OID once, when the spec is built.
        this.sBox = SBoxUtil.getSBox(oid);
        // Copied so that later changes to the caller's array do not reach this spec.
        this.iv = ArrayUtils.clone(iv);
    }

    /**
     * Return the S-box.
     *
     * @return the S-box.
     */
    public byte[] getSBox()
    {
        // Copies are returned so that callers cannot alter the stored arrays.
        return ArrayUtils.clone(sBox);
    }

    /**
     * Return the IV.
     * @return the IV.
     */
    public byte[] getIV()
    {
        return ArrayUtils.clone(iv);
    }
}
