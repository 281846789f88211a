/*
 * Snapshot of one signer that CmsSigner.addSigner stores: identifier, certificate, digest OID,
 * attribute collections, CMS version and the Bouncy Castle SignerInformation.
 */
package com.belvovio.viewer.internal.c.a.s.c.cms;

import com.belvovio.viewer.internal.core.platform.system.security.sha512.BarcodeSymbology;
import com.belvovio.viewer.internal.core.platform.system.security.sha512.LabelSize;
import com.belvovio.viewer.internal.core.platform.system.security.x509.BasicAllocator;

import org.bouncycastle.cms.SignerInformation;

public final class SignerRecord {
    private TypedValue typedValue;
    private BasicAllocator certificate;
    private LabelSize digestAlgorithm;
    /**
     * addSigner always passes a new empty list here.
     */
    private SignerRecordList signerRecords;
    private BarcodeSymbology signedAttributes;
    private BarcodeSymbology unsignedAttributes;
    private int version;
    private SignerInformation signerInformation;

    /**
     * Package-private; the attribute collections are kept by reference, so they are the same
     * objects held by the SignerOptions.
     */
    SignerRecord(TypedValue typedValue, BasicAllocator certificate, LabelSize digestAlgorithm, SignerRecordList signerRecords, BarcodeSymbology signedAttributes, BarcodeSymbology unsignedAttributes, int version, SignerInformation signerInformation) {
        this.typedValue = typedValue;
        this.certificate = certificate;
        this.digestAlgorithm = digestAlgorithm;
        this.signerRecords = signerRecords;
        this.signedAttributes = signedAttributes;
        this.unsignedAttributes = unsignedAttributes;
        this.version = version;
        this.signerInformation = signerInformation;
    }
}
