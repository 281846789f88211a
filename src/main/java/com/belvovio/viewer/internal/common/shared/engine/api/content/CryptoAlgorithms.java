/*
 * Holds static sets of algorithm identifiers, filled once when the class loads, and offers two
 * helpers. sameAlgorithm compares two algorithm descriptors, treating absent parameters and
 * PathOperation.EMPTY parameters as matching. fromBytes wraps a byte array in a
 * ColorConvertingConverter and passes it to readContent, which turns a missing result and each
 * caught parse failure into a ContentException.
 */
package com.belvovio.viewer.internal.common.shared.engine.api.content;

import com.belvovio.viewer.internal.common.shared.engine.api.agreement.AgreementIdentifiers;
import com.belvovio.viewer.internal.common.shared.engine.api.algorithms.AlgorithmDescriptor;
import com.belvovio.viewer.internal.common.shared.engine.api.authentication.ExtendedMacIdentifiers;
import com.belvovio.viewer.internal.common.shared.engine.api.ciphers.CipherIdentifiers;
import com.belvovio.viewer.internal.common.shared.engine.api.encoding.PathOperation;
import com.belvovio.viewer.internal.common.shared.engine.api.encoding.EncodedParameters;
import com.belvovio.viewer.internal.common.shared.engine.api.encoding.ColorConvertingConverter;
import com.belvovio.viewer.internal.common.shared.engine.api.macs.MacIdentifiers;
import com.belvovio.viewer.internal.common.shared.engine.api.schemes.SchemeIdentifiers;
import com.belvovio.viewer.internal.common.shared.engine.api.standards.StandardIdentifiers;
import com.belvovio.viewer.internal.common.shared.engine.api.structures.ContentData;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

class CryptoAlgorithms {

    /**
     * Only this set is typed. The other three are raw sets that receive the identifier constants
     * themselves rather than their getId strings.
     */
    private static final Set<String> symmetricAlgorithms = new HashSet<String>();
    private static final Set keyAlgorithms = new HashSet();
    private static final Set signatureAlgorithms = new HashSet();
    private static final Set macAlgorithms = new HashSet();

    static {
        symmetricAlgorithms.add("DES");
        symmetricAlgorithms.add("DESEDE");
        symmetricAlgorithms.add(CipherIdentifiers.CIPHER.getId());
        symmetricAlgorithms.add(StandardIdentifiers.CIPHER_V1.getId());

        symmetricAlgorithms.add(StandardIdentifiers.CIPHER_V1.getId());
        symmetricAlgorithms.add(StandardIdentifiers.CIPHER_V2.getId());

        keyAlgorithms.add(AgreementIdentifiers.AGREEMENT_V3);
        keyAlgorithms.add(SchemeIdentifiers.SCHEME_V9);
        keyAlgorithms.add(SchemeIdentifiers.SCHEME_V10);
        keyAlgorithms.add(SchemeIdentifiers.SCHEME_V11);
        keyAlgorithms.add(SchemeIdentifiers.SCHEME_V12);

        signatureAlgorithms.add(AgreementIdentifiers.AGREEMENT_V2);
        signatureAlgorithms.add(AgreementIdentifiers.AGREEMENT_V1);
        signatureAlgorithms.add(SchemeIdentifiers.SCHEME_V5);
        signatureAlgorithms.add(SchemeIdentifiers.SCHEME_V1);
        signatureAlgorithms.add(SchemeIdentifiers.SCHEME_V6);
        signatureAlgorithms.add(SchemeIdentifiers.SCHEME_V2);
        signatureAlgorithms.add(SchemeIdentifiers.SCHEME_V7);
        signatureAlgorithms.add(SchemeIdentifiers.SCHEME_V3);
        signatureAlgorithms.add(SchemeIdentifiers.SCHEME_V8);
        signatureAlgorithms.add(SchemeIdentifiers.SCHEME_V4);

        macAlgorithms.add(MacIdentifiers.MAC);
        macAlgorithms.add(ExtendedMacIdentifiers.MAC_V1);
        macAlgorithms.add(ExtendedMacIdentifiers.MAC_V2);
    }

    /**
     * Returns false when either descriptor is null or their algorithm identifiers differ;
     * otherwise the parameters decide the result.
     */
    static boolean sameAlgorithm(AlgorithmDescriptor algOne, AlgorithmDescriptor algTwo) {
        if ((algOne == null) || (algTwo == null)) {
            return false;
        }
        if (!algOne.getAlgorithm().equals(algTwo.getAlgorithm())) {
            return false;
        }

        EncodedParameters algOneParameters = algOne.getParameters();
        EncodedParameters algTwoParameters = algTwo.getParameters();

        // Worked cases: both null gives true, and one null with the other EMPTY gives true. One
        // null with the other any non-EMPTY value gives false. Both non-null gives true only when
        // equals holds, because the EMPTY escape on this side applies only when the other side is
        // null.
        if (algOneParameters != null) {
            if ((!algOneParameters.equals(algTwoParameters)) && ((!algOneParameters.equals(PathOperation.EMPTY)) || (algTwoParameters != null))) {
                return false;
            }
        } else if ((algTwoParameters != null) && (!algTwoParameters.equals(PathOperation.EMPTY))) {
            return false;
        }

        return true;
    }

    /**
     * readContent calls readObject once, so only the first encoded object is parsed and any bytes
     * after it are not examined.
     */
    static ContentData fromBytes(final byte content[])
            throws ContentException {
        return readContent(new ColorConvertingConverter(content));
    }

    private static ContentData readContent(final ColorConvertingConverter der)
            throws ContentException {
        try {
            // getInstance may yield null, which is turned into a ContentException so that callers
            // never receive null.
            final ContentData result = ContentData.getInstance(der.readObject());
            if (result == null) {
                throw new ContentException("No content found.");
            }
            return result;
        } catch (final IOException ex) {
            throw new ContentException("IOException reading content.", ex);
        } catch (final ClassCastException e) {
            throw new ContentException("Malformed content.", e);
        } catch (final IllegalArgumentException e2) {
            throw new ContentException("Malformed content.", e2);
        }
    }

}
