/*
 * Re-encrypts a document whose encryption dictionary holds a given revision number, for use by
 * compliance converters. upgradeEncryption reads that entry and, when it matches and conversion is
 * active, keeps the old key length and owner password and clears the encrypted flag. It then
 * detaches the trailer's Encrypt reference and writes the document once to a discarded memory
 * stream. Finally it builds a new encryption dictionary with the requested algorithm, registers it
 * as a new object and links it from the trailer. A problem is reported for every matching
 * revision, in both validation and conversion mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfa;

import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFontOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.SecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.StandardSecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.PdfStreamWriter;

public abstract class PdfXEncryptionUpgrader extends ComplianceConverter {
    @Override
    protected boolean processContent(OperatorCollection operators, PageResources resources) {
        // Leaves the operators untouched and returns false.
        return false;
    }

    protected void upgradeEncryption(int revision, EncryptionAlgorithm encryptionAlgorithm, String errorMessage) {
        // Nothing happens unless the document has both a security object and an encryption
        // dictionary, so an unencrypted document produces no report.
        if (document.getSecurity() != null && document.getEncryptDictionary() != null) {
            PdfDictionary2 documentDictionary = document.getEncryptDictionary();
            PdfObject revisionObject = documentDictionary.getOrDefault("");
            if (!revisionObject.isPresent()) {
                // Reported with the fixable flag false, and processing stops here.
                reportProblem("Error", null, null, null, "Encryption dictionary does not contain 'Revision'", false);
                return;
            }

            // The number is narrowed to a byte before the comparison, so values outside -128..127
            // wrap; for example 260 becomes 4.
            byte revisionValue = (byte) revisionObject.asNumber().getValue();

            if (revisionValue == revision) {
                if (isConverting()) {
                    // The key length and owner password are read before the handler's state
                    // changes. The user password is set to empty, so the new dictionary is built
                    // with an empty user password.
                    int length = documentDictionary.get("").asNumber().getValue();
                    String ownerPass = getPdfDocument().getSecurityHandler().getOwnerPassword();
                    String userPass = StringHelper.EMPTY;

                    String fileId = documentDictionary.get("").toString();

                    // Encryption stays switched off from here until the new dictionary is
                    // installed below.
                    getPdfDocument().getSecurityHandler().setEncrypted(false);

                    FontCache.forContext(document.getContext()).removeDisposed();

                    // The old reference is handed to the object store and removed from the
                    // trailer, so the trailer no longer points at the old dictionary when the new
                    // one is put under Encrypt.
                    if (getPdfDocument().getTrailerDictionary().containsKey("Encrypt")) {
                        PdfDictionary2 trailer = getPdfDocument().getTrailerDictionary();
                        getPdfDocument().getObjectStore().setEncryptReference(trailer.get("Encrypt").asIndirect());
                        getPdfDocument().getTrailerDictionary().remove("Encrypt");
                    }

                    MemoryStream2 tempStream = new MemoryStream2();

                    // Write the document once to a throwaway stream
                    try {
                        // Writer and stream are released in nested finally blocks, even if write
                        // throws; the bytes written are discarded.
                        PdfStreamWriter realWriter = PdfObjectFactory.createWriter(tempStream, document);
                        try {
                            realWriter.write(new PdfFontOptions());
                        } finally {
                            if (realWriter != null) {
                                realWriter.dispose();
                            }
                        }
                    } finally {
                        if (tempStream != null) {
                            tempStream.close();
                        }
                    }

                    // Runs before the next statement, which reads element 0 of an array taken from
                    // the trailer.
                    StandardSecurityHandler.ensureId(getPdfDocument().getTrailerDictionary());

                    byte[] fileKey = ByteStringConverter
                            .toBytes(getPdfDocument().getTrailerDictionary().getOrDefault("").asArray().get(0).asName().toString());

                    // Perform the actual encryption, now
                    SecurityHandler securityHandler = new SecurityHandler(getPdfDocument(), fileKey, encryptionAlgorithm);
                    PdfDictionary2 newEncryptDict = securityHandler.createEncryptor(ownerPass, userPass, length,
                            encryptionAlgorithm);

                    // The new dictionary takes the store's next object number with generation 0,
                    // and it is added to the store before the trailer refers to it.
                    PdfReference dictRef = PdfObjectFactory.createReference(getPdfDocument(),
                            getPdfDocument().getObjectStore().nextNumber(), 0, newEncryptDict);
                    getPdfDocument().getObjectStore().add(dictRef);
                    getPdfDocument().getTrailerDictionary().put("Encrypt", dictRef);
                    getPdfDocument().getSecurityHandler().setOwnerPassword(ownerPass);
                    getPdfDocument().getSecurityHandler().setEncrypted(true);

                    // Writes the number 2 into the original encryption dictionary once the new one
                    // is in place.
                    documentDictionary.set("", PdfObjectFactory.createNumber(2, new Object[]{}));
                }

                // Reported with the fixable flag true for every matching revision, whether or not
                // conversion ran.
                reportProblem("Error", null, null, null, errorMessage, true);
            }
        }
    }
}
