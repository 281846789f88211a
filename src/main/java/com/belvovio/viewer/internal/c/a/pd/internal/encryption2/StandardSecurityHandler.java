/*
 * Computes and writes the Standard security handler's encryption dictionary for a PdfDocument2,
 * and hands out per-object ciphers. The constructor runs in a fixed order: the mode sets revision
 * and key size, the permission flags are masked, then the owner entry, the document key and the
 * user entry are built. The document key hashes the owner entry and permissions, and the user
 * entry is encrypted with the document key, so no step can move earlier. After construction only
 * createObjectCipher uses the stored state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption2;

import com.belvovio.viewer.internal.c.a.pd.internal.crypto.ArcFourCipher;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.Md5Hasher;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class StandardSecurityHandler extends PdfObject {

    /**
     * Fixed 32-byte table that fills out short or missing passwords in padPassword and is the
     * plaintext or hash input for the user entry.
     */
    private static final byte[] PAD_BYTES = new byte[]{
            (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E,
            (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
            (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56,
            (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
            (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6,
            (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
            (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE,
            (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

    /**
     * Four extra bytes mixed into the per-object hash when revision is 4.
     */
    private static final byte[] aesSalt = new byte[]{(byte) 0x73, (byte) 0x41, (byte) 0x6C, (byte) 0x54};

    /**
     * One cipher shared by computeOwnerKey and computeUserKey, re-initialised before every pass.
     */
    private final ArcFourCipher cipher;
    /**
     * Five-byte scratch array overwritten by every createObjectCipher call, so those calls must
     * not overlap.
     */
    private byte[] objectKeyBuffer;
    private int permissions;
    private int revision;
    private int keyBits;

    /**
     * userEntry and ownerEntry are the 32-byte /U and /O values. encryptionKey is the document
     * key, keyBits/8 bytes long.
     */
    private byte[] userEntry;
    private byte[] ownerEntry;
    private byte[] encryptionKey;

    public StandardSecurityHandler(PdfDocument2 document, byte[] id) {
        super(document);
        objectKeyBuffer = new byte[5];
        cipher = new ArcFourCipher();

        EncryptionParams params = document.getSecurity().getEncryptionParams();
        applyEncryptionMode(params.getEncryptionMode());
        permissions = params.getPermissions();
        // Revision 3 or 4 leaves bits 0-5 and 8-11 to the caller and sets all others; revision 2
        // leaves only bits 0-5. The next line clears bits 0 and 1. Example: permissions 4 with
        // revision 3 gives 0xFFFFF0C4.
        permissions |= revision == 3 || revision == 4 ? (int) 0xFFFFF0C0 : 0xFFFFFFC0;
        permissions &= 0xFFFFFFFC;
        // A missing owner password becomes an empty array, which padPassword turns into the bare
        // pad table. A missing user password falls back to the document id bytes.
        byte[] ownerKeyBytes = TextUtils.isNotEmpty(params.getOwnerKey()) ? Encoding2.getDefault().getBytes(params.getOwnerKey()) : ArrayUtils.EMPTY_BYTES;
        byte[] userKeyBytes = TextUtils.isNotEmpty(params.getUserKey()) ? Encoding2.getDefault().getBytes(params.getUserKey()) : id;
        computeOwnerKey(ownerKeyBytes, userKeyBytes);
        computeEncryptionKey(id, ownerKeyBytes);
        computeUserKey(id);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectHeader(this);
        writer.beginDictionary();

        writer.writeString("/Filter /Standard");
        writer.writeNameValue("/O", StringHelper.format("<{0}>", new Object[]{TextUtils.toHexString(ownerEntry)}));
        writer.writeNameValue("/U", StringHelper.format("<{0}>", new Object[]{TextUtils.toHexString(userEntry)}));
        writer.writeIntEntry("/P", permissions);
        writer.writeIntEntry("/R", revision);

        // Only revisions 2 and 3 can be written. Revision 3 always has 128-bit keys, so its
        // /Length is fixed. Any other revision throws here, at write time rather than in the
        // constructor.
        switch (revision) {
            case 2:
                writer.writeIntEntry("/V", 1);
                break;
            case 3:
                writer.writeIntEntry("/V", 2);
                writer.writeIntEntry("/Length", 128);
                break;
            default:
                throw new InvalidOperationException2("Unexpected encryption method.");
        }

        writer.endDictionary();
        writer.writeEndObject();
    }

    // Per-object key: MD5 of the document key, the low 3 bytes of the object number and 2 bytes of the generation.
    public ObjectCipher createObjectCipher(int number, int generation) {
        // Bytes are stored low byte first, and higher bytes are dropped: number 0x012345 with
        // generation 2 gives 45 23 01 02 00.
        objectKeyBuffer[0] = (byte) number;
        objectKeyBuffer[1] = (byte) (number >> 8);
        objectKeyBuffer[2] = (byte) (number >> 16);
        objectKeyBuffer[3] = (byte) generation;
        objectKeyBuffer[4] = (byte) (generation >> 8);

        Md5Hasher md5 = new Md5Hasher();
        md5.append(encryptionKey, encryptionKey.length);
        md5.append(objectKeyBuffer, objectKeyBuffer.length);

        if (revision == 4) {
            md5.append(aesSalt, objectKeyBuffer.length);
        }

        md5.finish();
        byte[] hash = md5.getHash();

        // The key length is the document key length plus five, capped at 16: a 5-byte key gives 10
        // and a 16-byte key gives 16. The whole hash is passed, and keyLength limits how much of
        // it keys the cipher.
        int keyLength = encryptionKey.length + 5;
        if (keyLength > 16) {
            keyLength = 16;
        }
        return new ObjectCipher(hash, keyLength);
    }

    /**
     * Mode 0 selects 40-bit keys with revision 2 and mode 1 selects 128-bit keys with revision 3.
     * Any other mode throws before any key work.
     */
    private void applyEncryptionMode(int securityMode) {
        switch (securityMode) {
            case 0:
                keyBits = 40;
                revision = 2;
                break;
            case 1:
                keyBits = 128;
                revision = 3;
                break;
            default:
                throw new ArgumentException3("Invalid encryption mode.");
        }
    }

    /**
     * Builds the 32-byte owner entry by encrypting the padded owner password with a key taken from
     * a hash of the padded user password.
     */
    private void computeOwnerKey(byte[] ownerKey, byte[] userKey) {
        ownerEntry = new byte[32];

        byte[] paddedUserKey = padPassword(userKey);
        // Empty or null user bytes fall back to the owner password, so the key is never derived
        // from the bare pad table alone unless both are empty.
        if (userKey == null || userKey.length == 0) {
            paddedUserKey = padPassword(ownerKey);
        }

        byte[] hash = HashProvider.getInstance().computeHash(paddedUserKey);
        byte[] paddedOwnerKey = padPassword(ownerKey);

        // Revision 2 makes one pass, keyed with the first 5 hash bytes.
        if (revision != 3 && revision != 4) {
            cipher.init(hash, 0, 5);
            cipher.transform(paddedOwnerKey, ownerEntry);
        } else {
            int hashKeyLength = keyBits / 8;
            byte[] key = new byte[hashKeyLength];
            HashProvider hashProvider = HashProvider.getInstance();

            // The first keyBits/8 bytes are rehashed 50 times, each result written back over them.
            // This requires the HashProvider result to be at least that long, 16 bytes for 128-bit
            // keys.
            for (int k = 0; k < 50; k++) {
                int length = hashKeyLength;
                byte[] newHash = hashProvider.computeHash(hash, 0, length);
                ArrayUtil.copy(ArrayUtil.wrap(newHash), 0, ArrayUtil.wrap(hash), 0, length);
            }

            ArrayUtil.copy(ArrayUtil.wrap(paddedOwnerKey), 0, ArrayUtil.wrap(ownerEntry), 0, 32);

            // Twenty passes, each keyed by the hashed key with every byte XOR the pass number,
            // from 0 to 19, so pass 0 uses the key unchanged. Because & binds tighter than ^, each
            // byte is (hash[j] & 0xFF) ^ i.
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < key.length; ++j) {
                    key[j] = (byte) (hash[j] & 0xFF ^ i);
                }
                cipher.init(key);
                cipher.transform(ownerEntry);
            }
        }
    }

    /**
     * Derives the document key from the Md5Hasher digest of the padded password, the 32-byte owner
     * entry, the four permission bytes and the id, then cuts it to keyBits/8 bytes.
     */
    private void computeEncryptionKey(byte[] id, byte[] password) {
        encryptionKey = new byte[keyBits / 8];
        Md5Hasher md5 = new Md5Hasher();

        byte[] paddedPassword = padPassword(password);
        md5.append(paddedPassword, paddedPassword.length);
        md5.append(ownerEntry, ownerEntry.length);

        // Low byte first: permissions 0xFFFFF0C4 become C4 F0 FF FF.
        byte[] perm = new byte[]{(byte) permissions,
                (byte) (permissions >> 8),
                (byte) (permissions >> 16),
                (byte) (permissions >> 24)};
        md5.append(perm, 4);

        // A null id is left out of the hash instead of failing.
        if (id != null) {
            md5.append(id, id.length);
        }
        md5.finish();

        byte[] hash = md5.getHash();

        // Only keyBits/8 bytes of the digest are kept, 5 for mode 0 and 16 for mode 1.
        byte[] encryptionKeySrc = new byte[encryptionKey.length];
        ArrayUtil.copy(ArrayUtil.wrap(hash), 0, ArrayUtil.wrap(encryptionKeySrc), 0, encryptionKey.length);

        // For revision 3 or 4, the truncated key is hashed whole 50 times, keeping keyBits/8 bytes
        // of each result.
        if (revision == 3 || revision == 4) {
            HashProvider hashProvider = HashProvider.getInstance();
            for (int k = 0; k < 50; ++k) {
                int length = encryptionKey.length;
                byte[] newHash = hashProvider.computeHash(encryptionKeySrc);
                ArrayUtil.copy(ArrayUtil.wrap(newHash), 0, ArrayUtil.wrap(encryptionKeySrc), 0, length);
            }
        }

        ArrayUtil.copy(ArrayUtil.wrap(encryptionKeySrc), 0, ArrayUtil.wrap(encryptionKey), 0, encryptionKey.length);
    }

    // Pads or truncates the password to 32 bytes using the standard padding.
    private static byte[] padPassword(byte[] passwordBytes) {
        byte[] password = new byte[32];

        // Null and empty passwords both become the full pad table, and inputs over 32 bytes are
        // cut at 32. A 5-byte password keeps its 5 bytes, followed by the first 27 pad bytes.
        if (passwordBytes != null && passwordBytes.length != 0) {
            ArrayUtil.copy(ArrayUtil.wrap(passwordBytes), 0, ArrayUtil.wrap(password), 0, MathHelper.min(passwordBytes.length, 32));

            if (passwordBytes.length < 32) {
                ArrayUtil.copy(ArrayUtil.wrap(PAD_BYTES), 0, ArrayUtil.wrap(password), passwordBytes.length, 32 - passwordBytes.length);
            }
        } else {
            ArrayUtil.copy(ArrayUtil.wrap(PAD_BYTES), 0, ArrayUtil.wrap(password), 0, 32);
        }

        return password;
    }

    /**
     * For revision 3 or 4, the digest of the pad table and the id fills the first 16 bytes, the
     * rest stay zero, and those 16 bytes are encrypted in 20 passes. Here id must not be null,
     * since id.length is read. Other revisions encrypt the pad table once with the document key.
     */
    private void computeUserKey(byte[] id) {
        userEntry = new byte[32];

        if (revision == 3 || revision == 4) {
            Md5Hasher md5 = new Md5Hasher();
            md5.append(PAD_BYTES, PAD_BYTES.length);
            md5.append(id, id.length);
            md5.finish();
            byte[] hash = md5.getHash();
            ArrayUtil.copy(ArrayUtil.wrap(hash), 0, ArrayUtil.wrap(userEntry), 0, 16);

            for (int i = 16; i < 32; ++i)
                userEntry[i] = 0;

            for (int i = 0; i < 20; ++i) {
                // The digest array is reused as each pass's key. Only its first
                // encryptionKey.length bytes are overwritten and used, so the document key must
                // not be longer than the digest.
                for (int j = 0; j < encryptionKey.length; ++j)
                    hash[j] = (byte) (encryptionKey[j] & 0xFF ^ i);
                cipher.init(hash, 0, encryptionKey.length);
                cipher.transform(userEntry, 0, 16);
            }
        } else {
            cipher.init(encryptionKey);
            cipher.transform(PAD_BYTES, userEntry);
        }
    }
}
