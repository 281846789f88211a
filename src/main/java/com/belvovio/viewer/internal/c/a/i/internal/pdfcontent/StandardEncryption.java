/*
 * Builds the standard security handler dictionary and derives the key used for each object. The
 * constructor reads the key-length mode, permissions and passwords from the options. It then
 * computes, in this order, the owner entry, the user key from that entry, and from the user key
 * the 32-byte value written as /U; each step needs the result of the one before. createObjectKey
 * later hashes the user key with an object's number and generation. One StreamCipher and one
 * five-byte buffer are reused across all of these calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.core.engine.imaging.internal.crypto.DigestEngine;
import com.belvovio.viewer.internal.core.engine.imaging.internal.crypto.StreamCipher;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Describes the standard security handler of the document.
 */
public class StandardEncryption extends PdfObject {
    /**
     * Reused by every createObjectKey call. It holds three bytes of the object number followed by
     * two bytes of the generation, low byte first.
     */
    private final byte[] objectKeyBytes = new byte[5];
    private final StreamCipher cipher = new StreamCipher();
    /**
     * Set by configureMode to 40 or 128. keyBits / 8 gives the user key length, which is 5 or 16
     * bytes.
     */
    private int keyBits;
    private int revision;
    private int permissionFlags;
    private byte[] ownerEntry;
    private byte[] userKey;
    private byte[] ownerKey;

    // The fixed Password Padding appended to the used password
    private static final byte[] PASSWORD_PADDING = {
            0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A,
            0x41, 0x64, 0x00, 0x4E, 0x56, (byte) 0xFF, (byte) 0xFA,
            0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0,
            0x68, 0x3E, (byte) 0x80, 0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE,
            0x64, 0x53, 0x69, 0x7A
    };

    // 4-byte salt used for revision 4 (placeholder value)
    private static final byte[] AES_SALT = {
            0x00, 0x00, 0x00, 0x00
    };

    public StandardEncryption(PdfContext context, byte[] documentId) {
        super(context);

        EncryptionParameters parameters = context.getOptions().getEncryption();
        configureMode(parameters.getKeyLength());
        permissionFlags = parameters.getPermissions();
        // Example for revision 2: permissions 0x4 OR 0xffffffc0 gives 0xffffffc4, and clearing the
        // two lowest bits leaves it unchanged. Revision 3 leaves bits 8 to 11 as the caller gave
        // them.
        permissionFlags |= revision == 3 || revision == 4 ? 0xfffff0c0 : 0xffffffc0;
        // Reserved bits 1-2 are cleared.
        permissionFlags &= 0xfffffffc;
        // If the owner password has no value, an empty array is used. If the user password has
        // none, the document ID bytes take its place. computeUserKey receives the owner password
        // bytes.
        byte[] ownerPasswordBytes = ByteArrayUtil.hasValue(parameters.getOwnerPassword())
                ? Encoding2.getTextEncoding().getBytes(parameters.getOwnerPassword()) : ByteArrayUtil.EMPTY;
        byte[] userPasswordBytes = ByteArrayUtil.hasValue(parameters.getUserPassword())
                ? Encoding2.getTextEncoding().getBytes(parameters.getUserPassword()) : documentId;
        computeOwnerEntry(ownerPasswordBytes, userPasswordBytes);
        computeUserKey(documentId, ownerPasswordBytes);
        computeOwnerKey(documentId);
    }

    /**
     * /O is written from ownerEntry and /U from ownerKey. /V and /Length depend on the revision,
     * and any revision other than 2 or 3 throws here.
     */
    @Override
    public void write(PdfWriter2 writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRaw("/Filter /Standard");
        writer.writeEntry("/O", StringHelper.format("<{0}>", new Object[]{ByteArrayUtil.toHexString(ownerEntry)}));
        writer.writeEntry("/U", StringHelper.format("<{0}>", new Object[]{ByteArrayUtil.toHexString(ownerKey)}));
        writer.writeEntry("/P", permissionFlags);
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
                throw new InvalidOperationException("Unexpected encryption method.");
        }

        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Example: object 5 with generation 0 gives the bytes 05 00 00 00 00. The user key and these
     * bytes are hashed, and the usable length is the user key length plus 5, capped at 16. That
     * gives 10 for 40-bit keys and 16 for 128-bit keys. Only the low 24 bits of objNum and the low
     * 16 bits of objGen take part.
     */
    public EncryptionKey createObjectKey(int objNum, int objGen) {
        objectKeyBytes[0] = (byte) objNum;
        objectKeyBytes[1] = (byte) (objNum >> 8);
        objectKeyBytes[2] = (byte) (objNum >> 16);
        objectKeyBytes[3] = (byte) objGen;
        objectKeyBytes[4] = (byte) (objGen >> 8);

        DigestEngine engine = new DigestEngine();
        engine.update(userKey, userKey.length);
        engine.update(objectKeyBytes, objectKeyBytes.length);
        
        if (revision == 4)
            engine.update(AES_SALT, objectKeyBytes.length);

        engine.finish();
        byte[] keyBytes = engine.getHash();
        int keyLen = userKey.length + objectKeyBytes.length;
        if (keyLen > 16)
            keyLen = 16;

        return new EncryptionKey(keyBytes, keyLen);
    }

    /**
     * Mode 0 gives 40-bit keys with revision 2, mode 1 gives 128-bit keys with revision 3, and any
     * other mode throws.
     */
    private void configureMode(int mode) {
        switch (mode) {
            case 0:
                keyBits = 40;
                revision = 2;
                break;

            case 1:
                keyBits = 128;
                revision = 3;
                break;
            
            default:
                throw new ArgumentException("Invalid encryption mode.");
        }
    }

    /**
     * Hashes the padded user bytes, or the padded owner password when the user bytes are empty, to
     * get the cipher key. For revision 3 the first keyBits/8 bytes of that hash are rehashed 50
     * times. The padded owner password is then encrypted: once with a 5-byte key for revision 2,
     * or 20 times for revision 3.
     */
    private void computeOwnerEntry(byte[] password, byte[] userPasswordBytes) {
        ownerEntry = new byte[32];
        byte[] digest = padPassword(userPasswordBytes);
        if (userPasswordBytes == null || userPasswordBytes.length == 0) {
            digest = padPassword(password);
        }
        
        DigestEngine digestEngine = new DigestEngine();        
        digest = digestEngine.computeHash(digest);

        byte[] user = padPassword(password);

        if (revision == 3 || revision == 4) {
            byte[] digestBytes = new byte[keyBits / 8];
            DigestEngine engine = new DigestEngine();
            try {
                for (int i = 0; i < 50; i++) {
                    // Each pass hashes only the first digestBytes.length bytes and copies the
                    // result back over those same bytes.
                    System.arraycopy(engine.computeHash(digest, 0, digestBytes.length), 0, digest, 0, digestBytes.length);
                }
            } finally {
                engine.dispose();
            }

            System.arraycopy(user, 0, ownerEntry, 0, 32);
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < digestBytes.length; j++)
                    digestBytes[j] = (byte) (digest[j] & 0xff ^ i);

                cipher.setKey(digestBytes);
                // Encrypts ownerEntry in place, so each pass works on the output of the previous
                // one.
                cipher.encrypt(ownerEntry);
            }
        } else {
            cipher.setKey(digest, 0, 5);
            cipher.encrypt(user, ownerEntry);
        }
    }

    /**
     * Hashes the padded password, the owner entry, four permission bytes low byte first, and the
     * document ID if there is one. It keeps the first keyBits/8 bytes, which are rehashed 50 times
     * for revision 3. For example, permissions 0xffffffc4 contribute the bytes c4 ff ff ff.
     */
    private void computeUserKey(byte[] docId, byte[] userPasswordBytes) {
        userKey = new byte[keyBits / 8];
        DigestEngine engine = new DigestEngine();
        byte[] user = padPassword(userPasswordBytes);
        engine.update(user, user.length);
        engine.update(ownerEntry, ownerEntry.length);
        byte[] p = new byte[4];
        p[0] = (byte) permissionFlags;
        p[1] = (byte) (permissionFlags >> 8);
        p[2] = (byte) (permissionFlags >> 16);
        p[3] = (byte) (permissionFlags >> 24);
        engine.update(p, 4);
        if (docId != null) {
            engine.update(docId, docId.length);
        }
        engine.finish();

        byte[] digest = engine.getHash();
        byte[] keyBytes = new byte[userKey.length];
        
        System.arraycopy(digest, 0, keyBytes, 0, userKey.length);
        
        if (revision == 3 || revision == 4) {
            DigestEngine digestEngine = new DigestEngine();
            try {
                for (int k = 0; k < 50; k++) {
                    System.arraycopy(digestEngine.computeHash(keyBytes), 0, keyBytes, 0, userKey.length);
                }
            } finally {
                digestEngine.dispose();
            }
        }

        System.arraycopy(keyBytes, 0, userKey, 0, userKey.length);
    }

    /**
     * For revision 3, the padding table and the document ID are hashed. The first 16 bytes are
     * kept and bytes 16 to 31 are zero, and those first 16 bytes are encrypted 20 times with the
     * user key XORed by the pass number. For revision 2, the padding table is encrypted once with
     * the user key.
     */
    private void computeOwnerKey(byte[] docId) {
        ownerKey = new byte[32];

        if (revision == 3 || revision == 4) {
            DigestEngine engine = new DigestEngine();
            engine.update(PASSWORD_PADDING, PASSWORD_PADDING.length);
            engine.update(docId, docId.length);
            engine.finish();

            byte[] digest = engine.getHash();
            System.arraycopy(digest, 0, ownerKey, 0, 16);
            for (int i = 16; i < 32; i++)
                ownerKey[i] = 0;
            
            for (int i = 0; i < 20; i++) {
                for (int j = 0; j < userKey.length; j++)
                    digest[j] = (byte) (userKey[j] & 0xff ^ i);
                
                // digest is reused here as the key buffer, and only its first userKey.length bytes
                // are used.
                cipher.setKey(digest, 0, userKey.length);
                cipher.encrypt(ownerKey, 0, 16);
            }
        } else {
            cipher.setKey(userKey);
            cipher.encrypt(PASSWORD_PADDING, ownerKey);
        }
    }

    /**
     * Always returns 32 bytes. A 5-byte password fills bytes 0 to 4, and the first 27 padding
     * bytes fill bytes 5 to 31. A password of 32 or more bytes is cut to 32 with no padding, and a
     * null or empty one yields the padding table itself.
     */
    private static byte[] padPassword(byte[] password) {
        byte[] result = new byte[32];
        if (password != null && password.length != 0) {
            System.arraycopy(password, 0, result, 0, MathHelper.min(password.length, 32));
            if (password.length < 32)
                System.arraycopy(PASSWORD_PADDING, 0, result, password.length, 32 - password.length);
        } else
            System.arraycopy(PASSWORD_PADDING, 0, result, 0, 32);

        return result;
    }
}
