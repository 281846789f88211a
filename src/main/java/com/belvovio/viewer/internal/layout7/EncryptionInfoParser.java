/*
 * Reads the attributes of an encryption info element from an OOXML attribute reader. The base
 * class takes the common attributes, and three known names are decoded from Base64 into byte
 * arrays. Any other name throws IllegalStateException, which ends parsing at that attribute.
 * Fields that were never set stay null, and the getters return the stored arrays.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class EncryptionInfoParser extends EncryptionInfoBase
{
    private static final NameIndex KNOWN_TAGS;
    private byte[] encryptedVerifierHashInput;
    private byte[] encryptedVerifierHashValue;
    private byte[] encryptedKeyValue;

    EncryptionInfoParser(final OoxmlAttributeReader ooxmlAttributeReader) {
        while (ooxmlAttributeReader.hasNextAttribute()) {
            // Common attributes are tried first; only names that the base class does not take
            // reach the switch.
            if (!this.parseCommonAttribute(ooxmlAttributeReader)) {
                switch (EncryptionInfoParser.KNOWN_TAGS.indexOf(ooxmlAttributeReader.getLocalName())) {
                    case 0: {
                        // A repeated name overwrites the earlier decoded value.
                        this.encryptedVerifierHashInput = ArchiveUtil.decodeBase64(ooxmlAttributeReader.getValue());
                        continue;
                    }
                    case 1: {
                        this.encryptedVerifierHashValue = ArchiveUtil.decodeBase64(ooxmlAttributeReader.getValue());
                        continue;
                    }
                    case 2: {
                        this.encryptedKeyValue = ArchiveUtil.decodeBase64(ooxmlAttributeReader.getValue());
                        continue;
                    }
                    default: {
                        throw new IllegalStateException("Unknown tag name: " + ooxmlAttributeReader.getLocalName());
                    }
                }
            }
        }
    }

    final byte[] getEncryptedVerifierHashInput() {
        return this.encryptedVerifierHashInput;
    }

    final byte[] getEncryptedVerifierHashValue() {
        return this.encryptedVerifierHashValue;
    }

    final byte[] getEncryptedKeyValue() {
        return this.encryptedKeyValue;
    }

    static {
        KNOWN_TAGS = new NameIndex("encryptedVerifierHashInput", "encryptedVerifierHashValue", "encryptedKeyValue");
    }
}
