/*
 * Reads and writes a manifest:encryption-data element: a checksum type, a base64 checksum and
 * three child parts (algorithm, key derivation, start key generation). read takes the element's
 * attributes first and then its child elements. write emits the attributes and then asks each
 * child part to write itself. setDefaults selects the sha256-1k type. setChecksum depends on a
 * checksum type already set, either by setDefaults or by read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

final class ManifestEncryptionWriter {
    private ManifestAlgorithm algorithm = new ManifestAlgorithm();
    private KeyDerivationInfo keyDerivation = new KeyDerivationInfo();
    private KeyStartGeneration keyStartGeneration = new KeyStartGeneration();

    private byte[] checksum;

    private String checksumType;

    /**
     * The switches below depend on these positions: 0–2 are SHA1 names, 3–5 are SHA256 names, 6–7
     * are attribute names and 8–10 are child element names. Inserting or reordering entries breaks
     * them.
     */
    private static final NameIndex NAMES = new NameIndex(new String[]{
            "SHA1",
            "SHA1/1K",
            "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha1-1k",
            "SHA256",
            "SHA256/1K",
            "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k",
            "checksum-type",
            "checksum",
            "algorithm",
            "key-derivation",
            "start-key-generation"});

    final void read(XmlNodeReader reader) {
        readManifestAttributes(reader);
        readEncryptionData(reader);
    }

    final void write(XmlAttributeWriter writer) {
        writer.writeStartElement("manifest:encryption-data");
        writer.writeStringAttribute("manifest:checksum-type", this.checksumType);

        // The stored checksum is written base64-encoded, the reverse of the decode in
        // readManifestAttributes.
        writer.writeAttribute("manifest:checksum", ArchiveUtil.encodeBase64(this.checksum));

        this.algorithm.writeTo(writer);
        this.keyDerivation.writeTo(writer);
        this.keyStartGeneration.writeTo(writer);

        writer.writeEndElement("manifest:encryption-data");
    }

    final void setDefaults() {
        this.checksumType = "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k";

        this.algorithm.initDefaults();
        this.keyDerivation.setDefaults();
        this.keyStartGeneration.setDefaults();
    }

    final void setChecksum(byte[] bytes) {
        // The checksum is computed from the bytes passed in, with the algorithm and length chosen
        // by the current checksumType.
        this.checksum = computeChecksum(bytes);
    }

    private byte[] computeChecksum(byte[] bytes) {
        int digestId;
        // The three SHA1 spellings map to digest id 1 and the three SHA256 spellings to id 3; any
        // other type throws. Both full URN names end in "1k", so they also digest at most 1024
        // bytes, while plain "SHA1" and "SHA256" digest the whole array.
        switch (NAMES.indexOf(this.checksumType)) {
            case 0:
            case 1:
            case 2:
                digestId = 1;
                break;
            case 3:
            case 4:
            case 5:
                digestId = 3;
                break;

            default:
                throw new IllegalStateException(StringUtil.format("Unexpected checksum type: {0}", new Object[]{this.checksumType}));
        }

        // When the type ends with "1K" or "1k", only the first 1024 bytes are digested: 5000 bytes
        // digest 1024, and 300 bytes digest all 300. Otherwise the whole array is digested.
        return ArchiveUtil.computeDigest(digestId, bytes, 0, (!this.checksumType.endsWith("1K")
                && !this.checksumType.endsWith("1k")) ? bytes.length : Math.min(1024, bytes.length));
    }

    private void readManifestAttributes(XmlNodeReader reader) {
        // Attributes other than checksum-type and checksum are skipped.
        while (reader.hasNextAttribute())
            switch (NAMES.indexOf(reader.getLocalName())) {
                case 6:
                    this.checksumType = reader.getValue();
                    break;
                case 7:
                    this.checksum = ArchiveUtil.decodeBase64(reader.getValue());
                    break;
            }
    }

    private void readEncryptionData(XmlNodeReader reader) {
        // Only the algorithm, key-derivation and start-key-generation children are handled; each
        // child object reads its own attributes and other child names are ignored.
        while (reader.seekElement("encryption-data"))
            switch (NAMES.indexOf(reader.getLocalName())) {
                case 8:
                    algorithm.readAttributes(reader);
                    break;
                case 9:
                    keyDerivation.readAttributes(reader);
                    break;
                case 10:
                    keyStartGeneration.readAttributes(reader);
                    break;
            }
    }

    final ManifestAlgorithm getAlgorithm() {
        return this.algorithm;
    }

    final KeyDerivationInfo getKeyDerivation() {
        return this.keyDerivation;
    }

    final KeyStartGeneration getKeyStartGeneration() {
        return this.keyStartGeneration;
    }
}
