/*
 * Derives the /O and /U hashes, a document key and per-object keys for PDF RC4 encryption, and
 * writes the /Encrypt dictionary. The constructor reads the mode, permissions and passwords from
 * the settings' descriptor. It then computes the owner hash, the document key and the user hash in
 * that order, because the key hashes the owner hash and the user hash is encrypted with the key.
 * createObjectKey later mixes that key with object and generation numbers. One Rc4 instance is
 * rekeyed before each use.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.core.crypto.Md5Hash;
import com.belvovio.viewer.internal.ext.lib.cad.core.crypto.Rc4;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding.StreamUtils;

/**
 * Standard PDF encryption (40-bit and 128-bit RC4).
 * Calculates the owner hash, user hash, and encryption key.
 */
public class StandardEncryption extends PdfResource {

    /**
     * Reused by every createObjectKey call to hold the low three bytes of the object number and
     * the low two bytes of the generation number.
     */
    private final byte[] objectKeySuffix = new byte[5];
    private final Rc4 rc4 = new Rc4();
    private int keyLength;
    private int revision;
    private int permissions;
    private byte[] ownerHash;
    private byte[] encryptionKey;
    private byte[] userHash;

    private static final byte[] passwordPadding = new byte[]
            {
                    0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41,
                    0x64, 0x00, 0x4E, 0x56, (byte) 0xFF, (byte) 0xFA, 0x01, 0x08,
                    0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68, 0x3E, (byte) 0x80,
                    0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A
            };
    private static final byte[] aesSalt = new byte[]{0x73, 0x41, 0x6C, 0x54};

    /**
     * Initializes a new document encryptor.
     */
    public StandardEncryption(PdfWriteContext context, byte[] password) {
        super(context);
        PageDescriptor descriptor = context.getSettings().getDescriptor();
        applyMode(descriptor.getWidth());
        permissions = descriptor.getHeight();
        // The literals are 0xFFFFFFC0 and 0xFFFFF0C0. Revision 2 sets bits 6 to 31, and revision 3
        // sets bits 6, 7 and 12 to 31, counting from zero. The next mask, 0xFFFFFFFC, then clears
        // bits 0 and 1 whatever the descriptor supplied.
        permissions |= revision != 3 && revision != 4 ? TypeHelper.castToInt(4294967232L, 10) : TypeHelper.castToInt(4294963392L, 10);
        permissions &= TypeHelper.castToInt(4294967292L, 10);
        byte[] ownerPassword = StreamUtils.isNotEmpty(descriptor.getLabel()) ? Charsets.getDefault().getBytes(descriptor.getLabel()) : StreamUtils.EMPTY_BYTES;
        // A non-empty descriptor text replaces password only as the second input to the owner
        // hash; the key and the user hash still use password.
        computeOwnerHash(ownerPassword, StreamUtils.isNotEmpty(descriptor.getText()) ? Charsets.getDefault().getBytes(descriptor.getText()) : password);
        computeEncryptionKey(password, ownerPassword);
        computeUserHash(password);
    }

    @Override
    public void write3(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.write("/Filter /Standard");
        writer.writeEntry("/O", Strings.format("<{0}>", new Object[]{StreamUtils.toHexString(ownerHash)}));
        writer.writeEntry("/U", Strings.format("<{0}>", new Object[]{StreamUtils.toHexString(userHash)}));
        writer.writeEntry("/P", permissions);
        writer.writeEntry("/R", revision);
        switch (revision) {
            case 2:
                writer.writeEntry("/V", 1);
                break;
            case 3:
                writer.writeEntry("/V", 2);
                writer.writeEntry("/Length", 128);
                break;
            default:
                throw new InvalidOperationException2("Unexpected encryption method.");
        }
        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Derives the key for a single object from its object and generation numbers.
     */
    public ObjectEncryptor createObjectKey(int objectNumber, int generationNumber) {
        // Little-endian order: object 300 with generation 0 gives the bytes 0x2C, 0x01, 0x00,
        // 0x00, 0x00.
        objectKeySuffix[0] = (byte) objectNumber;
        objectKeySuffix[1] = (byte) (objectNumber >> 8);
        objectKeySuffix[2] = (byte) (objectNumber >> 16);
        objectKeySuffix[3] = (byte) generationNumber;
        objectKeySuffix[4] = (byte) (generationNumber >> 8);
        Md5Hash md5 = new Md5Hash();
        md5.update(encryptionKey, encryptionKey.length);
        md5.update(objectKeySuffix, objectKeySuffix.length);
        if (revision == 4) {
            md5.update(aesSalt, objectKeySuffix.length);
        }
        md5.finish();
        byte[] hash = md5.getHash();
        // MD5 yields 16 bytes, so the key is capped there. A 5-byte key gives 10 bytes, and a
        // 16-byte key gives 21, capped to 16.
        int length = encryptionKey.length + 5;
        if (length > 16) {
            length = 16;
        }
        return new ObjectEncryptor(hash, length);
    }

    /**
     * Configures the key length and revision for the selected encryption mode.
     */
    private void applyMode(int mode) {
        // Mode 0 selects 40-bit keys with revision 2, and mode 1 selects 128-bit keys with
        // revision 3; write3 throws for any other revision.
        switch (mode) {
            case 0:
                keyLength = 40;
                revision = 2;
                break;
            case 1:
                keyLength = 128;
                revision = 3;
                break;
            default:
                throw new ArgumentException2("Invalid encryption mode.");
        }
    }

    private void computeOwnerHash(byte[] ownerPassword, byte[] userPassword) {
        ownerHash = new byte[32];
        byte[] password = padPassword(userPassword);
        // The MD5 of the padded second argument, or of the padded first when the second is empty,
        // becomes the RC4 key. The padded first argument is what gets encrypted into the 32-byte
        // owner hash.
        if (userPassword == null || userPassword.length == 0) {
            password = padPassword(ownerPassword);
        }
        Md5Hash md5 = new Md5Hash();
        byte[] hash = md5.computeHash(password);
        password = padPassword(ownerPassword);
        if (revision != 3 && revision != 4) {
            rc4.setKey(hash, 0, 5);
            rc4.transform(password, ownerHash);
        } else {
            byte[] key = new byte[keyLength / 8];
            Md5Hash innerMd5 = new Md5Hash();
            try {
                // Fifty rounds each rehash the first 16 bytes and write the digest back over them.
                for (int i = 0; i < 50; i++) {
                    System.arraycopy(innerMd5.computeHash(hash, 0, key.length), 0, hash, 0, key.length);
                }
            } finally {
                innerMd5.dispose();
            }
            System.arraycopy(password, 0, ownerHash, 0, 32);
            // Runs twenty RC4 passes, each keyed with the hash bytes XORed with the pass number;
            // in pass 3, a hash byte 0x5A becomes 0x59.
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < key.length; j++) {
                    key[j] = (byte) (hash[j] & 0xFF ^ i);
                }
                rc4.setKey(key);
                rc4.transform(ownerHash);
            }
        }
    }

    private void computeEncryptionKey(byte[] userPassword, byte[] ownerPassword) {
        encryptionKey = new byte[keyLength / 8];
        Md5Hash md5 = new Md5Hash();
        // Hashes, in this order, the padded first argument, the owner hash, the permissions in
        // little-endian order and the raw user password; permissions 0x12345678 contribute 78 56
        // 34 12.
        byte[] padded = padPassword(ownerPassword);
        md5.update(padded, padded.length);
        md5.update(ownerHash, ownerHash.length);
        md5.update(new byte[]{
                (byte) permissions,
                (byte) (permissions >> 8),
                (byte) (permissions >> 16),
                (byte) (permissions >> 24)
        }, 4);
        if (userPassword != null) {
            md5.update(userPassword, userPassword.length);
        }
        md5.finish();
        byte[] hash = md5.getHash();
        byte[] key = new byte[encryptionKey.length];
        // Truncates the digest to 5 bytes for 40-bit keys or 16 bytes for 128-bit keys.
        System.arraycopy(hash, 0, key, 0, encryptionKey.length);
        if (revision == 3 || revision == 4) {
            Md5Hash innerMd5 = new Md5Hash();
            try {
                // Revision 3 rehashes the truncated key 50 times, keeping the first key-length
                // bytes each round.
                for (int i = 0; i < 50; i++) {
                    System.arraycopy(innerMd5.computeHash(key), 0, key, 0, encryptionKey.length);
                }
            } finally {
                innerMd5.dispose();
            }
        }
        System.arraycopy(key, 0, encryptionKey, 0, encryptionKey.length);
    }

    private void computeUserHash(byte[] userPassword) {
        userHash = new byte[32];
        if (revision == 3 || revision == 4) {
            // Revision 3 hashes the padding table followed by the unpadded user password, and the
            // last 16 bytes of userHash stay zero.
            Md5Hash md5 = new Md5Hash();
            md5.update(passwordPadding, passwordPadding.length);
            md5.update(userPassword, userPassword.length);
            md5.finish();
            byte[] hash = md5.getHash();
            System.arraycopy(hash, 0, userHash, 0, 16);
            for (int i = 16; i < 32; i++) {
                userHash[i] = 0;
            }
            for (int i = 0; i < 20; i++) {
                // The digest array becomes the key buffer, overwritten with the document key XORed
                // with the pass number; only the first 16 bytes of userHash are encrypted.
                for (int j = 0; j < encryptionKey.length; j++) {
                    hash[j] = (byte) (encryptionKey[j] & 0xFF ^ i);
                }
                rc4.setKey(hash, 0, encryptionKey.length);
                rc4.transform(userHash, 0, 16);
            }
        } else {
            // Revision 2 encrypts the 32-byte padding table with the document key.
            rc4.setKey(encryptionKey);
            rc4.transform(passwordPadding, userHash);
        }
    }

    private static byte[] padPassword(byte[] password) {
        byte[] padded = new byte[32];
        if (password == null || password.length == 0) {
            System.arraycopy(passwordPadding, 0, padded, 0, 32);
        } else {
            // Example: a 5-byte password keeps its 5 bytes and takes the first 27 padding bytes,
            // while a 40-byte password is cut to 32 with no padding.
            System.arraycopy(password, 0, padded, 0, MathOps.min(password.length, 32));
            if (password.length < 32) {
                System.arraycopy(passwordPadding, 0, padded, password.length, 32 - password.length);
            }
        }
        return padded;
    }
}
