/*
 * Builds a signature handler from a PDF signature dictionary, chosen by its SubFilter name.
 * createHandler pulls the SubFilter, the Contents string in two forms and an optional Cert value,
 * then calls createHandlerByType, which maps each supported name to a handler class and flags. If
 * the first attempt throws, it retries with the raw form of Contents. A second failure, or any
 * error while reading the dictionary, is logged and turns into a null result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SignatureHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SignatureHandlerFactory {
    private static final Logger LOGGER = Diagnostics.createLogger(
            SignatureHandlerFactory.class.getName());

    /**
     * Only adbe.x509.rsa_sha1 uses certValue. The PKCS #7 variants take only the contents: the
     * last argument is true for the two detached names, and the ETSI names also pass the SubFilter
     * itself. Names are matched exactly and case-sensitively.
     */
    public static SignatureHandler createHandlerByType(String subFilterType, String contentValue, String certValue) {
        if ("adbe.x509.rsa_sha1".equals(subFilterType)) {
            return new Pkcs1Signature(contentValue, certValue);
        } else if ("ETSI.RFC3161".equals(subFilterType)) {
            return new Pkcs7Signature.PpkLiteSignature(contentValue, subFilterType, false);
        } else if ("adbe.pkcs7.sha1".equals(subFilterType)) {
            return new Pkcs7Signature.PpkLiteSignature(contentValue, false);
        } else if ("adbe.pkcs7.detached".equals(subFilterType)) {
            return new Pkcs7Signature.PpkLiteSignature(contentValue, true);
        } else if ("ETSI.CAdES.detached".equals(subFilterType)) {
            return new Pkcs7Signature.PpkLiteSignature(contentValue, subFilterType, true);
        } else {
            throw new CorruptedFileException(
                    StringHelper.format(
                            "Signature type '{0}' is not supported.",
                            new Object[]{subFilterType}
                    )
            );
        }
    }

    /**
     * Callers get null, not an exception, when reading an entry fails or when handler creation
     * throws twice.
     */
    public static SignatureHandler createHandler(PdfDictionary2 signatureData) {
        try {
            String subFilterType = signatureData.get("SubFilter").toPdfName().getName();
            String contentValue = signatureData.get("Contents").toPdfString().getString();
            // The raw form of Contents is kept for a second try in case the handler constructor
            // rejects the decoded string.
            String contentValueAlt = TypeHelper.as(signatureData.get("Contents").toPdfString(), PdfString.class).toRawString();
            String certValue = null;
            // Cert may be a single string, or an array whose first element is used; any other type
            // leaves certValue null.
            if (signatureData.get("Cert") != null && (signatureData.get("Cert").toPdfString() != null || signatureData.get("Cert").toPdfArray() != null)) {
                if (signatureData.get("Cert").toPdfArray() != null) {
                    certValue = signatureData.get("Cert").toPdfArray().get(0).toPdfString().getString();
                } else {
                    certValue = signatureData.get("Cert").toPdfString().getString();
                }
            }
            SignatureHandler signatureHandler = null;
            try {
                signatureHandler = createHandlerByType(subFilterType, contentValue, certValue);
            } catch (RuntimeException ex) {
                LOGGER.log(Level.INFO, "Exception occur", ex);
                // If this retry also throws, the outer catch logs it and returns null.
                signatureHandler = createHandlerByType(subFilterType, contentValueAlt, certValue);
            }
            return signatureHandler;
        } catch (RuntimeException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            return null;
        }
    }
}
