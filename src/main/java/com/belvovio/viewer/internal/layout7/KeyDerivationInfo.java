/*
 * Holds the key-derivation settings of a manifest entry: salt, algorithm name, key size and
 * iteration count. The fields are filled either by readAttributes from the attributes of the
 * current XML node or by setDefaults. writeTo then emits them as a single manifest:key-derivation
 * element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.RandomUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

final class KeyDerivationInfo {
    private byte[] salt;
    private String keyDerivationName;
    private int keySize;
    private int iterationCount;
    /**
     * The positions in this table are the case labels in readAttributes, so reordering the names
     * changes which field each attribute fills.
     */
    private static final NameIndex attributeNames = new NameIndex("salt", "key-derivation-name", "key-size", "iteration-count");

    /**
     * Walks every attribute of the current node and skips names that are not in the table. A field
     * with no matching attribute keeps its earlier value, or null or zero if it was never set.
     */
    final void readAttributes(XmlNodeReader reader) {
        while (reader.moveToNextAttribute()) {
            int i = attributeNames.indexOf(reader.getLocalName());
            switch (i) {
                case 0:
                    // The salt arrives as text and ArchiveUtil.parseBytes turns it into bytes.
                    this.salt = ArchiveUtil.parseBytes(reader.getValue());
                    break;
                case 1:
                    this.keyDerivationName = reader.getValue();
                    break;
                case 2:
                    this.keySize = reader.getIntValue();
                    break;
                case 3:
                    this.iterationCount = reader.getIntValue();
                    break;
            }
        }
    }

    /**
     * Opens the element, writes the name, key size and iteration count, then the salt as formatted
     * byte text, and closes the element. Every attribute must be written between the start and the
     * end calls.
     */
    final void writeTo(XmlAttributeWriter xmlWriter) {
        xmlWriter.writeStartElement("manifest:key-derivation");
        xmlWriter.writeAttributeString("manifest:key-derivation-name", this.keyDerivationName);
        xmlWriter.writeAttributeInt("manifest:key-size", this.keySize);
        xmlWriter.writeAttributeInt("manifest:iteration-count", this.iterationCount);
        byte[] byteArray = this.salt;
        String value = ArchiveUtil.formatBytes(byteArray);
        xmlWriter.writeAttributeString("manifest:salt", value);
        xmlWriter.writeEndElement();
    }

    final void setDefaults() {
        // Defaults: PBKDF2 with 100000 iterations, a fresh 16-byte random salt and key size 32.
        // Each call replaces the salt.
        this.keyDerivationName = "PBKDF2";
        this.iterationCount = 100000;
        this.salt = RandomUtil.nextBytes(16);
        this.keySize = 32;
    }

    final byte[] getSalt() {
        return this.salt;
    }

    final int getKeySize() {
        return this.keySize;
    }

    final int getIterationCount() {
        return this.iterationCount;
    }
}
