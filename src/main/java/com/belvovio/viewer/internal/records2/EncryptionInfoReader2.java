/*
 * Parses the attributes of one encrypted key element into a new EncryptionInfo2 and an
 * EncryptionParams with fresh cipher and hash settings. The base validator calls isValidNamespace
 * once per attribute, passing the attribute name and then its text. The name's position in the
 * name table decides which field receives the parsed value. Callers construct the reader, run
 * parseNamespaces, and only then read getEncryptionInfo and getHeader.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.expressions.XmlReader;
import com.belvovio.viewer.internal.c.a.n.internal.flags.NameTable;

class EncryptionInfoReader2 extends NamespaceDeclarationValidator {
    private EncryptionInfo2 encryptionInfo;
    private EncryptionParams header;
    /**
     * The order of this table defines the case numbers in isValidNamespace: index 0 is spinCount
     * and index 11 is encryptedKeyValue. Reordering the entries would send values into the wrong
     * fields.
     */
    private final static NameTable attributeNames = new NameTable("spinCount",
            "saltSize",
            "blockSize",
            "keyBits",
            "hashSize",
            "cipherAlgorithm",
            "cipherChaining",
            "hashAlgorithm",
            "saltValue",
            "encryptedVerifierHashInput",
            "encryptedVerifierHashValue",
            "encryptedKeyValue");


    /**
     * The cipher and hash objects are created up front so the attribute cases can set into them,
     * in any order, without null checks.
     */
    public EncryptionInfoReader2(XmlReader reader) {
        super(reader);
        setEncryptionInfo(new EncryptionInfo2());
        setHeader(new EncryptionParams());
        getHeader().setCipher(new SymmetricEncryptionParams());
        getHeader().setHash(new HashSettings());
    }

    public EncryptionInfo2 getEncryptionInfo() {
        return encryptionInfo;
    }

    private void setEncryptionInfo(EncryptionInfo2 value) {
        encryptionInfo = value;
    }

    public EncryptionParams getHeader() {
        return header;
    }

    private void setHeader(EncryptionParams value) {
        header = value;
    }

    /**
     * Matches the twelve names in attributeNames.
     */
    @Override
    protected int expectedCount() {
        return 12;
    }

    @Override
    protected boolean isValidNamespace(String namespace, String localName) {
        switch (attributeNames.indexOf(namespace)) {
            case 0:
                getHeader().setSaltSize(IntUtils.parseWithProvider(localName,
                        CultureInfo2.getInvariant()));
                return true;
            case 1:
                getHeader().setKeySize(IntUtils.parseWithProvider(localName,
                        CultureInfo2.getInvariant()));
                return true;
            case 2:
                // blockSize is given in bytes but the cipher key size is held in bits, so
                // blockSize="16" becomes 128.
                getHeader().getCipher().setKeySize(IntUtils.parseWithProvider(localName,
                        CultureInfo2.getInvariant()) * 8);
                return true;
            case 3:
                getHeader().getCipher().setBlockSize(IntUtils.parseWithProvider(localName,
                        CultureInfo2.getInvariant()));
                return true;
            case 4:
                // The same byte-to-bit conversion applies: hashSize="64" becomes a 512-bit hash
                // size.
                getHeader().getHash().setHashSize(IntUtils.parseWithProvider(localName,
                        CultureInfo2.getInvariant()) * 8);
                return true;
            case 5:
                getHeader().getCipher().setAlgorithmName(localName);
                return true;
            case 6:
                getHeader().getCipher().setChainingMode(localName);
                return true;
            case 7:
                getHeader().getHash().setAlgorithmName(localName);
                return true;
            case 8:
                // The four byte-valued attributes are decoded with DecimalConverter.decode, the
                // inverse of the encoding used in EncryptionInfo2.writeEncryptionInfo.
                getEncryptionInfo().setSalt(DecimalConverter.decode(localName));
                return true;
            case 9:
                getEncryptionInfo().setVerifierHashInput(DecimalConverter.decode(localName));
                return true;
            case 10:
                getEncryptionInfo().setVerifierHashValue(DecimalConverter.decode(localName));
                return true;
            case 11:
                getEncryptionInfo().setEncryptedKey(DecimalConverter.decode(localName));
                return true;
        }
        return false;
    }
}
