package com.belvovio.viewer.internal.c.a.pd.internal.signatures;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ValidationContext;

/**
 * Implements checking for the Contents field filled in the signature dictionary.
 */
public final class ContentsFieldValidator extends SignatureValidator {

    /**
     * Gets the description of the signature problem.
     *
     * @return Returns a human-readable string.
     */
    @Override
    public String getDescription() {
        return "The Contents field is empty or missing. The digital signature is compromised";
    }

    /**
     * Checks whether the Contents field is filled.
     *
     * @param signature Signature dictionary.
     * @param context   The validation context.
     * @return Returns true if the Contents field is filled, otherwise false.
     */
    @Override
    public boolean validate(PdfDictionary2 signature, ValidationContext context) {
        return signature.containsKey("Contents") &&
                !signature.get("Contents").isNull() &&
                signature.get("Contents").asString() != null &&
                !StringHelper.isNullOrEmpty(signature.get("Contents").asString().getValue()) &&
                !"\0".equals(signature.get("Contents").toString());
    }
}
