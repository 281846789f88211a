/*
 * Builds the PDF Standard security handler dictionary and the keys behind it. The constructor
 * derives, in a fixed order, the owner key written as /O, then the file encryption key, then the
 * user key written as /U. The encryption key hashes the owner key and the user key is encrypted
 * under the encryption key, so reordering these calls breaks the later steps. writeTo emits the
 * dictionary, and createObjectKey turns the encryption key plus an object and generation number
 * into an ObjectEncryptor. A single rc4 instance serves every step and is rekeyed before each use.
 */
package com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption;

import com.belvovio.viewer.internal.vendor.rendering.engine.core.cipher.DigestHasher;
import com.belvovio.viewer.internal.cipher.Rc4Cipher;
import com.belvovio.viewer.internal.units.ArrayUtils;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;
import com.belvovio.viewer.internal.vendor.rendering.engine.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.rendering.engine.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class StandardSecurityHandler extends PdfObject {
    /**
     * Scratch bytes for createObjectKey, overwritten on every call, so calls must not overlap.
     */
    private final byte[] keyBuffer = new byte[5];
    private final Rc4Cipher rc4 = new Rc4Cipher();
    private int keyLength;
    private int revision;
    private int permissions;
    private byte[] ownerKey;
    private byte[] encryptionKey;
    private byte[] userKey;
    private static final byte[] padding = new byte[]{40, -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8, 46, 46, 0, -74, -48, 104, 62, -128, 47, 12, -87, -2, 100, 83, 105, 122};
    private static final byte[] suffixBytes = new byte[]{0, 0, 0, 0};

    public StandardSecurityHandler(PageContext context, byte[] documentId) {
        super(context);
        EncryptionSettings settings = context.getOptions().getEncryptionSettings();
        // This must run first, because the permission mask and every key length depend on the
        // revision it sets.
        this.configureMode(settings.getRevision());
        this.permissions = settings.getPermissions();
        // Revision 2 sets every bit from bit 6 up, revision 3 sets bits 6, 7 and 12 up, then bits
        // 0 and 1 are cleared. For permissions 4 at revision 2, 4 | -64 gives -60, which the mask
        // keeps.
        this.permissions |= this.revision != 3 && this.revision != 4 ? -64 : -3904;
        this.permissions &= -4;
        byte[] ownerPassword = PdfStrings.isNotEmpty(settings.getOwnerData()) ? Encoding3.getInstance().encode(settings.getOwnerData()) : ArrayUtils.EMPTY_BYTES;
        // The first input to the owner key is the encoded user data, or the document ID when the
        // user data is empty.
        this.computeOwnerKey(ownerPassword, PdfStrings.isNotEmpty(settings.getUserData()) ? Encoding3.getInstance().encode(settings.getUserData()) : documentId);
        this.computeEncryptionKey(documentId, ownerPassword);
        this.computeUserKey(documentId);
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeLine("/Filter /Standard");
        writer.writeString("/O", StringUtil.format("<{0}>", PdfStrings.toHex(this.ownerKey)));
        writer.writeString("/U", StringUtil.format("<{0}>", PdfStrings.toHex(this.userKey)));
        writer.writeInt("/P", this.permissions);
        writer.writeInt("/R", this.revision);
        // Revision 2 writes only /V 1 with no /Length; revision 3 adds /Length 128.
        switch (this.revision) {
            case 2:
                writer.writeInt("/V", 1);
                break;
            case 3:
                writer.writeInt("/V", 2);
                writer.writeInt("/Length", 128);
                break;
            default:
                throw new ImageFormatException("Unexpected encryption method.");
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * For object 0x012345, generation 7, the hashed suffix is 45 23 01 07 00. The key length is
     * the encryption key length plus 5, capped at 16: 10 bytes for a 40-bit key and 16 for a
     * 128-bit key.
     */
    public final ObjectEncryptor createObjectKey(int objectNumber, int generationNumber) {
        // Low three bytes of the object number followed by the low two bytes of the generation number
        this.keyBuffer[0] = (byte) objectNumber;
        this.keyBuffer[1] = (byte) (objectNumber >> 8);
        this.keyBuffer[2] = (byte) (objectNumber >> 16);
        this.keyBuffer[3] = (byte) generationNumber;
        this.keyBuffer[4] = (byte) (generationNumber >> 8);
        DigestHasher hasher = new DigestHasher();
        hasher.update(this.encryptionKey, this.encryptionKey.length);
        hasher.update(this.keyBuffer, this.keyBuffer.length);
        if (this.revision == 4) {
            hasher.update(suffixBytes, this.keyBuffer.length);
        }

        hasher.finish();
        byte[] objectKey = hasher.digest();
        int objectKeyLength = this.encryptionKey.length + 5;
        if (objectKeyLength > 16) {
            objectKeyLength = 16;
        }

        return new ObjectEncryptor(objectKey, objectKeyLength);
    }

    private void configureMode(int encryptionMode) {
        switch (encryptionMode) {
            case 0:
                this.keyLength = 40;
                this.revision = 2;
                break;
            case 1:
                this.keyLength = 128;
                this.revision = 3;
                break;
            default:
                throw new ArgumentException2("Invalid encryption mode.");
        }

    }

    /**
     * Revision 2 encrypts the padded owner password with RC4, keyed by the first 5 bytes of the
     * hash of the padded first input. Revision 3 strengthens that hash, then runs 20 RC4 passes.
     * An empty or null first input falls back to the owner password.
     */
    private void computeOwnerKey(byte[] ownerPassword, byte[] documentId) {
        this.ownerKey = new byte[32];
        byte[] paddingStr1 = padPassword(documentId);
        if (documentId == null || documentId.length == 0) {
            paddingStr1 = padPassword(ownerPassword);
        }

        byte[] paddingStr1Hash = new DigestHasher().hash(paddingStr1);
        byte[] paddingStr2 = padPassword(ownerPassword);
        if (this.revision != 3 && this.revision != 4) {
            this.rc4.initState(paddingStr1Hash, 0, 5);
            this.rc4.crypt(paddingStr2, this.ownerKey);
        } else {
            byte[] key = new byte[this.keyLength / 8];
            DigestHasher hasher = new DigestHasher();

            try {
                for (int i = 0; i < 50; ++i) {
                    // Fifty rounds each hash the first key.length bytes of the running hash and
                    // copy that many digest bytes back over them.
                    SystemArray.copy(SystemArray.wrap(hasher.hashRange(paddingStr1Hash, 0, key.length)), 0, SystemArray.wrap(paddingStr1Hash), 0, key.length);
                }
            } finally {
                if (hasher != null) {
                    hasher.dispose();
                }

            }

            SystemArray.copy(SystemArray.wrap(paddingStr2), 0, SystemArray.wrap(this.ownerKey), 0, 32);

            // Round i keys RC4 with hash[j] ^ i (round 3 uses hash[j] ^ 3) and re-encrypts the
            // whole 32-byte owner key in place.
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < key.length; ++j) {
                    key[j] = (byte) (paddingStr1Hash[j] & 255 ^ i);
                }

                this.rc4.setKey(key);
                this.rc4.cryptInPlace(this.ownerKey);
            }
        }

    }

    /**
     * Hashes the padded password, the 32-byte owner key, the permissions as four little-endian
     * bytes and the document ID when present, then keeps the first keyLength/8 bytes: 5 for
     * revision 2, 16 for revision 3.
     */
    private void computeEncryptionKey(byte[] documentId, byte[] userPassword) {
        this.encryptionKey = new byte[this.keyLength / 8];
        DigestHasher hasher = new DigestHasher();
        byte[] paddedUserPassword = padPassword(userPassword);
        hasher.update(paddedUserPassword, paddedUserPassword.length);
        hasher.update(this.ownerKey, this.ownerKey.length);
        // For permissions -60 these bytes are C4 FF FF FF.
        byte[] permissions = new byte[]{(byte) this.permissions, (byte) (this.permissions >> 8), (byte) (this.permissions >> 16), (byte) (this.permissions >> 24)};
        hasher.update(permissions, permissions.length);
        if (documentId != null) {
            hasher.update(documentId, documentId.length);
        }

        hasher.finish();
        byte[] encryptionKeyHash = hasher.digest();
        byte[] key = new byte[this.encryptionKey.length];
        SystemArray.copy(SystemArray.wrap(encryptionKeyHash), 0, SystemArray.wrap(key), 0, this.encryptionKey.length);
        if (this.revision == 3 || this.revision == 4) {
            DigestHasher encryptionHasher = new DigestHasher();
            try {
                // Revision 3 re-hashes the key 50 times, each time keeping the first
                // encryptionKey.length bytes of the digest.
                for (int i = 0; i < 50; ++i) {
                    SystemArray.copy(SystemArray.wrap(encryptionHasher.hash(key)), 0, SystemArray.wrap(key), 0, this.encryptionKey.length);
                }
            } finally {
                if (encryptionHasher != null) {
                    encryptionHasher.dispose();
                }

            }
        }

        SystemArray.copy(SystemArray.wrap(key), 0, SystemArray.wrap(this.encryptionKey), 0, this.encryptionKey.length);
    }

    /**
     * Revision 2 encrypts the 32-byte padding table with RC4 under the encryption key. Revision 3
     * hashes the padding and the document ID, keeps 16 bytes, zeroes the last 16, then runs 20 RC4
     * passes over the first 16.
     */
    private void computeUserKey(byte[] documentId) {
        this.userKey = new byte[32];
        if (this.revision != 3 && this.revision != 4) {
            this.rc4.setKey(this.encryptionKey);
            this.rc4.crypt(padding, this.userKey);
        } else {
            DigestHasher hasher = new DigestHasher();
            hasher.update(padding, padding.length);
            hasher.update(documentId, documentId.length);
            hasher.finish();
            byte[] encryptionKeyHash = hasher.digest();
            SystemArray.copy(SystemArray.wrap(encryptionKeyHash), 0, SystemArray.wrap(this.userKey), 0, 16);

            for (int i = 16; i < 32; ++i) {
                this.userKey[i] = 0;
            }

            // The digest array is reused as scratch key space: round i overwrites its first
            // encryptionKey.length bytes with encryptionKey[j] ^ i, and only that many bytes key
            // RC4.
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < this.encryptionKey.length; ++j) {
                    encryptionKeyHash[j] = (byte) (this.encryptionKey[j] & 255 ^ i);
                }

                this.rc4.initState(encryptionKeyHash, 0, this.encryptionKey.length);
                this.rc4.cryptRange(this.userKey, 0, 16);
            }
        }

    }

    /**
     * Always returns 32 bytes. A 5-byte password fills bytes 0 to 4 and the first 27 padding bytes
     * fill the rest; a longer password is cut to 32 bytes, and a null or empty one yields the
     * whole padding table.
     */
    private static byte[] padPassword(byte[] password) {
        byte[] result = new byte[32];
        if (password != null && password.length != 0) {
            SystemArray.copy(SystemArray.wrap(password), 0, SystemArray.wrap(result), 0, MathUtils.minInt(password.length, 32));
            if (password.length < 32) {
                SystemArray.copy(SystemArray.wrap(padding), 0, SystemArray.wrap(result), password.length, 32 - password.length);
            }
        } else {
            SystemArray.copy(SystemArray.wrap(padding), 0, SystemArray.wrap(result), 0, 32);
        }

        return result;
    }
}
