/*
 * Holds the algorithm name and initialisation vector of a manifest algorithm entry. It fills them
 * from XML attributes or from defaults for new content, and writes them back as a
 * manifest:algorithm element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.NameSet;
import com.belvovio.viewer.internal.layout7.internal.ObjectUtil;
import com.belvovio.viewer.internal.layout7.internal.RandomSource;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

final class ManifestAlgorithm {

    private byte[] initialisationVector;
    private String algorithmName;

    private static final NameSet ATTRIBUTE_INDEX = new NameSet(
            "initialisation-vector",
            "algorithm-name");

    /**
     * Consumes the remaining attributes of the current element; index 0 fills the vector and index
     * 1 the name, any other index is skipped, and a repeated attribute overwrites the earlier
     * value.
     */
    final void readAttributes(XmlNodeReader reader) {
        while (reader.hasNextAttribute()) {
            switch (ATTRIBUTE_INDEX.indexOf(reader.getLocalName())) {
                case 0:
                    initialisationVector = ObjectUtil.decodeBytes(reader.getValue());
                    break;
                case 1:
                    algorithmName = reader.getValue();
                    break;
            }
        }
    }

    /**
     * Writes whatever both fields hold, name before vector, so readAttributes or initDefaults
     * should run first.
     */
    final void writeTo(XmlAttributeWriter writer) {
        writer.writeStartElement("manifest:algorithm");
        writer.writeAttribute("manifest:algorithm-name", algorithmName);
        writer.writeBinaryAttribute("manifest:initialisation-vector", ObjectUtil.encodeBytes(initialisationVector));
        writer.writeEndElement();
    }

    /**
     * Picks the XML Encryption AES-256-CBC identifier with a fresh random 16-byte vector, the AES
     * block size.
     */
    final void initDefaults() {
        algorithmName = "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
        initialisationVector = RandomSource.nextBytes(16);
    }

    final byte[] getInitialisationVector() {
        return initialisationVector;
    }

    final String getAlgorithmName() {
        return algorithmName;
    }
}
