/*
 * Checks a signature dictionary for signature wrapping by comparing the ByteRange array, as this
 * code serializes it, with the bytes of a ByteRange array found in the raw file. The check runs
 * only when the reader reports more than one xref section and the dictionary holds a ByteRange
 * array. In every other case, and on a MalformedDataException or ArgumentOutOfRangeException2
 * while reading, it returns true. It returns false only when no '[' follows the name found in the
 * file, or when the two byte sequences differ in length or in any byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signatures;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MalformedDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.LoggerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ValidationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements checking of PDF signature wrapping.
 */
public final class SignatureWrappingValidator extends SignatureValidator {

    private static final Logger logger = LoggerFactory.getLogger(SignatureWrappingValidator.class.getName());

    /**
     * Gets the description of the signature problem.
     *
     * @return Returns a human-readable string.
     */
    @Override
    public String getDescription() {
        return "The document uses signature wrapping. The digital signature is compromised";
    }

    /**
     * Checks whether the ByteRange array written in the file matches the parsed ByteRange array.
     *
     * @param signature Signature dictionary.
     * @param context   The validation context.
     * @return Returns true if the signature wrapping is not found, otherwise false.
     */
    @Override
    public boolean validate(PdfDictionary2 signature, ValidationContext context) {
        if (context.getDocument().getReader().getXrefSections() != null &&
                context.getDocument().getReader().getXrefSections().size() > 1 && signature.containsKey("ByteRange")) {
            PdfArray byteRangeArray = signature.get("ByteRange").asArray();
            if (byteRangeArray != null) {
                try {
                    // Nine bytes, the length of "ByteRange", are read from the file.
                    byte[] numberBytes = new byte[9];
                    if (byteRangeArray.get(2).asNumber() != null) {
                        // The read starts 2 bytes past the third ByteRange value; with a third
                        // value of 5000, bytes 5002 to 5010 are read.
                        int startPosition = byteRangeArray.get(2).asNumber().intValue() + 2;
                        context.getDocument().getReader().read(numberBytes, startPosition, 0, numberBytes.length);
                        // If those bytes do not spell ByteRange, nothing more is checked and the
                        // method ends by returning true.
                        if ("ByteRange".equals(Encoding2.getAscii().getString(numberBytes))) {

                            // Skips the nine name bytes plus exactly one separator byte, so 5002
                            // becomes 5012, and expects '[' there.
                            startPosition += numberBytes.length + 1;
                            byte[] bracketBytes = new byte[1];
                            context.getDocument().getReader().read(bracketBytes, startPosition, 0, 1);

                            if ((0xFF & bracketBytes[0]) == '[') {
                                GenericList<Byte> byteRangeBytes = new GenericList<Byte>();
                                byteRangeBytes.addItem(bracketBytes[0]);

                                // Bytes are read one at a time up to and including the first ']',
                                // so the list holds the bracketed array exactly as it appears in
                                // the file.
                                do {
                                    context.getDocument().getReader().read(bracketBytes, ++startPosition, 0, 1);
                                    byteRangeBytes.addItem(bracketBytes[0]);
                                } while ((0xFF & bracketBytes[0]) != ']');

                                // The parsed array is serialized and compared byte for byte with
                                // the file bytes, so any difference in spacing or digit text
                                // yields false.
                                byte[] byteRangeArrayBytes = ByteStreamHelper.toBytes(byteRangeArray.serialize());
                                Byte[] signByteRangeArrayBytes = (Byte[]) byteRangeBytes.toArray(new Byte[0]);

                                int signArrayLen = byteRangeArrayBytes.length;
                                if (signArrayLen != signByteRangeArrayBytes.length) {
                                    return false;
                                }

                                for (int k = 0; k < signArrayLen; k++) {
                                    if ((0xFF & byteRangeArrayBytes[k]) != (0xFF & signByteRangeArrayBytes[k])) {
                                        return false;
                                    }
                                }

                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
                } catch (MalformedDataException e) {
                    // Reading failures are logged at INFO level and do not fail the check.
                    logger.log(Level.INFO, "Exception occur", e);

                    return true;
                } catch (ArgumentOutOfRangeException2 e) {
                    logger.log(Level.INFO, "Exception occur", e);

                    return true;
                }
            }
        }

        return true;
    }
}
