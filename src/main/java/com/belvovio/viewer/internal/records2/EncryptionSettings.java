/*
 * Reads the eight encryption attributes of a namespace declaration into cipher, hash and salt
 * holders. isValidNamespace uses each attribute name's position in PROPERTY_NAMES to pick a setter
 * on EncryptionInfo, its Format4CharMap cipher, its HashSettings or the salt writer. After the
 * base parsing, parseNamespaces checks that the key size set from saltSize matches the decoded
 * salt length. The constructor creates all of these target objects up front, so the setters never
 * reach a missing part.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.expressions.NamespaceDeclaration;
import com.belvovio.viewer.internal.c.a.n.internal.flags.NameIndex;

class EncryptionSettings extends NamespaceDeclarationValidator {
    private EncryptionInfo keyData;
    private PasswordKeyEncryptorWriter saltData;
    /**
     * Positions in this list are the case labels in isValidNamespace, so reordering or inserting a
     * name changes which setter each attribute reaches.
     */
    private static final NameIndex PROPERTY_NAMES = new NameIndex("blockSize",
            "keyBits", "hashSize", "cipherAlgorithm", "cipherChaining", "hashAlgorithm",
            "saltSize", "saltValue");

    public EncryptionSettings(NamespaceDeclaration namespaceDecl) {
        super(namespaceDecl);
        setKeyData(new EncryptionInfo());
        getKeyData().setCipher(new Format4CharMap());
        getKeyData().setHash(new HashSettings());
        setSaltData(new PasswordKeyEncryptorWriter());
    }

    public EncryptionInfo getKeyData() {
        return keyData;
    }

    private void setKeyData(EncryptionInfo value) {
        keyData = value;
    }

    public PasswordKeyEncryptorWriter getSaltData() {
        return saltData;
    }

    private void setSaltData(PasswordKeyEncryptorWriter value) {
        saltData = value;
    }

    @Override
    protected int expectedCount() {
        // Matches the eight names in PROPERTY_NAMES.
        return 8;
    }

    @Override
    public void parseNamespaces() {
        super.parseNamespaces();
        // For example, a saltSize of 16 passes only when saltValue decoded to exactly 16 bytes;
        // otherwise a stream error is thrown.
        if (getKeyData().getKeySize() != getSaltData().getSalt().length) {
            throw ExceptionFactory.createStreamError("Invalid salt size/data found");
        }
    }

    @Override
    protected boolean isValidNamespace(String key, String value) {
        // Names that are not in PROPERTY_NAMES fall to the default branch and return false.
        // Numbers are parsed with the invariant culture, so the result does not depend on the
        // machine locale.
        switch (PROPERTY_NAMES.indexOf(key)) {
            case 0:
                // The blockSize value is multiplied by 8 and stored as the cipher key size, so 16
                // becomes 128.
                getKeyData().getCipher().setKeySize(IntUtils.parseWithProvider(value,
                        CultureInfo2.getInvariantCulture()) * 8);
                return true;
            case 1:
                getKeyData().getCipher().setBlockSize(IntUtils.parseWithProvider(value,
                        CultureInfo2.getInvariantCulture()));
                return true;
            case 2:
                // The same scaling applies to the hash: a hashSize of 20 is stored as 160.
                getKeyData().getHash().setHashSize(IntUtils.parseWithProvider(value,
                        CultureInfo2.getInvariantCulture()) * 8);
                return true;
            case 3:
                getKeyData().getCipher().setAlgorithmName(value);
                return true;
            case 4:
                getKeyData().getCipher().setChainingMode(value);
                return true;
            case 5:
                getKeyData().getHash().setAlgorithmName(value);
                return true;
            case 6:
                getKeyData().setKeySize(IntUtils.parseWithProvider(value,
                        CultureInfo2.getInvariantCulture()));
                return true;
            case 7:
                getSaltData().setSalt(DecimalConverter.decode(value));
                return true;
            default:
                return false;
        }
    }
}
