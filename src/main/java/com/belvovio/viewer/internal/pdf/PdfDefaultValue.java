package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Pkcs1Signature;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ScriptSource;

/**
 * Signature whose handler is a {@link Pkcs1Signature}.
 */
public final class PdfDefaultValue extends SignatureBase {
    /**
     * Initializes a new instance of the {@link PdfDefaultValue} class.
     *
     * @param sigDict The signature dictionary.
     * @param source  The script source.
     */
    PdfDefaultValue(PdfDictionary2 sigDict, ScriptSource source) {
        // Builds from an existing signature dictionary. signatureInfo is not set here and is left
        // to SignatureBase.
        super(sigDict, source);
    }

    /**
     * Initializes a new instance of the {@link PdfDefaultValue} class.
     */
    public PdfDefaultValue() {
        // Only a newly created signature picks its handler here, a Pkcs1Signature.
        this.signatureInfo = new Pkcs1Signature();
    }
}
