package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Pkcs7Signature;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ScriptSource;

/**
 * Signature whose handler is a {@link Pkcs7Signature.PpkLiteSignature} created with {@code true}.
 */
public final class PdfTrueValue extends SignatureBase {
    /**
     * Initializes a new instance of the {@link PdfTrueValue} class.
     *
     * @param sigDict The signature dictionary.
     * @param source  The script source.
     */
    PdfTrueValue(PdfDictionary2 sigDict, ScriptSource source) {
        // Builds from an existing signature dictionary. signatureInfo is not set here and is left
        // to SignatureBase.
        super(sigDict, source);
    }

    /**
     * Initializes a new instance of the {@link PdfTrueValue} class.
     */
    public PdfTrueValue() {
        // Only a newly created signature picks its handler here, a PpkLiteSignature built with
        // true.
        this.signatureInfo = new Pkcs7Signature.PpkLiteSignature(true);
    }
}
