/*
 * Holds the byte arrays of an encrypted key entry (salt, encrypted verifier hash input and value,
 * encrypted key) and moves them to and from one XML element. readEncryptionInfo parses the element
 * with EncryptionInfoReader2, returns the cipher and hash parameters through an out array, then
 * checks the salt length and advances the reader. writeEncryptionInfo emits the same twelve
 * attributes from an EncryptionParams and an instance. It uses the attribute-to-field mapping that
 * EncryptionInfoReader2 reads back.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.expressions.XmlReader;
import com.belvovio.viewer.internal.c.a.n.internal.expressions.XmlWriter;

public class EncryptionInfo2 {
    private byte[] verifierHashInput;
    private byte[] verifierHashValue;
    private byte[] encryptedKey;
    private byte[] salt;

    public byte[] getVerifierHashInput() {
        return verifierHashInput;
    }

    public void setVerifierHashInput(byte[] verifierHashInput) {
        this.verifierHashInput = verifierHashInput;
    }

    public byte[] getVerifierHashValue() {
        return verifierHashValue;
    }

    public void setVerifierHashValue(byte[] verifierHashValue) {
        this.verifierHashValue = verifierHashValue;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(byte[] encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public byte[] getSalt() {
        return salt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    private byte[] dataBlock;

    public void setDataBlock(byte[] value) {
        dataBlock = value;
    }

    /**
     * header must have at least one slot. On return, header[0] holds the parameters parsed from
     * the element's attributes, while the byte arrays come back in the result.
     */
    public static EncryptionInfo2 readEncryptionInfo(XmlReader reader, EncryptionParams[] header) {
        EncryptionInfoReader2 parser = new EncryptionInfoReader2(reader);
        parser.parseNamespaces();
        EncryptionInfo2 result = parser.getEncryptionInfo();
        header[0] = parser.getHeader();
        // The saltSize attribute is stored as the header's key size, so saltSize="16" must come
        // with a saltValue that decodes to exactly 16 bytes. A mismatch aborts with a stream
        // error.
        if (header[0].getKeySize() != result.getSalt().length)
            throw ExceptionFactory.createStreamError("Invalid salt size/data found");
        // StreamHelper.checkHeader runs once more when the element is not empty, then once
        // unconditionally.
        if (!reader.isEmpty()) StreamHelper.checkHeader(reader);
        StreamHelper.checkHeader(reader);
        return result;
    }

    /**
     * Numbers are written with the invariant culture so the digits do not depend on the current
     * locale. Each attribute takes its value from the field the reader stores it into: spinCount
     * from getSaltSize, saltSize from getKeySize, blockSize from the cipher key size in bytes, and
     * keyBits from the cipher block size. A written element therefore reads back into the same
     * fields.
     */
    public static void writeEncryptionInfo(XmlWriter writer, EncryptionParams header, EncryptionInfo2 data) {
        writer.startElement("p", "encryptedKey", null);
        writer.writeAttribute("spinCount", IntUtils.toStringWithProvider(header.getSaltSize(),
                CultureInfo2.getInvariant()));
        writer.writeAttribute("saltSize", IntUtils.toStringWithProvider(header.getKeySize(),
                CultureInfo2.getInvariant()));
        // The cipher key size and the hash size are held in bits and written as bytes, so 256
        // becomes 32. The reader multiplies by 8 on the way back.
        writer.writeAttribute("blockSize", IntUtils.toStringWithProvider(header.getCipher()
                .getKeySize() / 8, CultureInfo2.getInvariant()));
        writer.writeAttribute("keyBits", IntUtils.toStringWithProvider(header.getCipher()
                .getBlockSize(), CultureInfo2.getInvariant()));
        writer.writeAttribute("hashSize", IntUtils.toStringWithProvider(header.getHash()
                .getHashSize() / 8, CultureInfo2.getInvariant()));
        writer.writeAttribute("cipherAlgorithm", header.getCipher().getAlgorithmName());
        writer.writeAttribute("cipherChaining", header.getCipher().getChainingMode());
        writer.writeAttribute("hashAlgorithm", header.getHash().getAlgorithmName());
        // Byte arrays go through DecimalConverter.encode, which EncryptionInfoReader2 reverses
        // with DecimalConverter.decode.
        writer.writeAttribute("saltValue", DecimalConverter.encode(data.getSalt(), 0));
        writer.writeAttribute("encryptedVerifierHashInput", DecimalConverter.encode(data.getVerifierHashInput(), 0));
        writer.writeAttribute("encryptedVerifierHashValue", DecimalConverter.encode(data.getVerifierHashValue(), 0));
        writer.writeAttribute("encryptedKeyValue", DecimalConverter.encode(data.getEncryptedKey(), 0));
        writer.endElement();
    }

}
