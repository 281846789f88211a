/*
 * Builds the standard password-based encryption dictionary for a PDF and derives the keys that
 * encrypt each object. The constructor reads mode, permissions and passwords from the context
 * options. It then computes the /O entry, the document key and the /U entry in that order, because
 * the key hashes the /O entry and the permission bits, and the /U entry is encrypted with the key.
 * write serializes these values, and createObjectKey mixes the document key with an object's
 * numbers to make its ObjectKey.
 */
package com.belvovio.viewer.internal.c.a.t.b.encryption;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.engine.core.render.document.arrays.StringHelper;
import com.belvovio.viewer.internal.engine.core.render.document.crypto.Md5Hasher;
import com.belvovio.viewer.internal.engine.core.render.document.crypto.Rc4Cipher;
import com.belvovio.viewer.internal.digest3.HashProvider;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ArrayHelper2;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteEncoder;
import com.belvovio.viewer.internal.engine.core.render.system.ArgumentException2;
import com.belvovio.viewer.internal.engine.core.render.system.InvalidOperationException2;

public class StandardEncryption extends PdfObject {

    /**
     * Set by applyMode: 2 for mode 0 and 3 for mode 1; write throws on any other value.
     */
    private int revision;
    private byte[] ownerEntry;
    private byte[] userEntry;
    private int permissions;
    /**
     * Key size in bits, 40 or 128; the document key is keyLength / 8 bytes, so 5 or 16.
     */
    private int keyLength;
    private byte[] encryptionKey;
    private final Rc4Cipher rc4;
    /**
     * Five-byte scratch buffer that every createObjectKey call overwrites.
     */
    private byte[] keyBuffer;
    /**
     * Fixed 32-byte table that fills out short passwords and serves as the data encrypted or
     * hashed for the user entry.
     */
    private static final byte[] padBytes = new byte[]{(byte) 40, (byte) 191, (byte) 78, (byte) 94, (byte) 78, (byte) 117, (byte) 138, (byte) 65, (byte) 100, (byte) 0, (byte) 78, (byte) 86, (byte) 255, (byte) 250, (byte) 1, (byte) 8, (byte) 46, (byte) 46, (byte) 0, (byte) 182, (byte) 208, (byte) 104, (byte) 62, (byte) 128, (byte) 47, (byte) 12, (byte) 169, (byte) 254, (byte) 100, (byte) 83, (byte) 105, (byte) 122};
    // Salt appended to revision 4 object keys (placeholder value)
    private static final byte[] saltBytes = new byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0};

    public StandardEncryption(final PdfContext context, final byte[] documentId) {
        super(context);
        this.keyBuffer = new byte[5];
        this.rc4 = new Rc4Cipher();
        EncryptionParams encParams = context.getOptions().getEncryptionParams();
        // Must run first, because keyLength and revision feed every computation below.
        this.applyMode(encParams.getMode());
        this.permissions = encParams.getPermissions();
        this.permissions |= this.revision != 3 && this.revision != 4 ? -64 : -3904;
        // Clears bits 0 and 1 after a revision-dependent mask has been ORed in; for revision 2 the
        // mask -64 sets every bit from bit 6 upward.
        this.permissions &= -4;
        // An absent owner password becomes an empty array, which padPassword turns into the whole
        // padding table.
        byte[] ownerPassword = ByteEncoder.hasValue(encParams.getOwnerKey()) ? CryptoProvider.getInstance().getBytes(encParams.getOwnerKey()) : ArrayHelper2.EMPTY_BYTES;
        // Without a user password, the document ID is used in its place.
        byte[] userPassword = ByteEncoder.hasValue(encParams.getUserKey()) ? CryptoProvider.getInstance().getBytes(encParams.getUserKey()) : documentId;
        this.computeOwnerEntry(ownerPassword, userPassword);
        this.computeEncryptionKey(documentId, ownerPassword);
        this.computeUserEntry(documentId);
    }

    @Override
    public void write(final PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDict();
        writer.writeString("/Filter /Standard");
        // The 32-byte entries are written as hex strings in angle brackets.
        writer.writeNameValue("/O", StringHelper.format("<{0}>", new Object[]{ByteEncoder.toHexString(this.ownerEntry)}));
        writer.writeNameValue("/U", StringHelper.format("<{0}>", new Object[]{ByteEncoder.toHexString(this.userEntry)}));
        writer.writeIntValue("/P", this.permissions);
        writer.writeIntValue("/R", this.revision);
        // Revision 2 maps to /V 1, and revision 3 maps to /V 2 with a /Length of 128; any other
        // revision throws.
        switch (this.revision) {
            case 2:
                writer.writeIntValue("/V", 1);
                break;
            case 3:
                writer.writeIntValue("/V", 2);
                writer.writeIntValue("/Length", 128);
                break;
            default:
                throw new InvalidOperationException2("Unexpected encryption method.");
        }

        writer.endDict();
        writer.endObject();
    }

    public ObjectKey createObjectKey(int objectNumber, final int generation) {
        // Takes the low three bytes of the object number, then the low two of the generation,
        // least significant first: object 0x012345 with generation 0 gives 45 23 01 00 00.
        this.keyBuffer[0] = (byte) objectNumber;
        this.keyBuffer[1] = (byte) (objectNumber >> 8);
        this.keyBuffer[2] = (byte) (objectNumber >> 16);
        this.keyBuffer[3] = (byte) generation;
        this.keyBuffer[4] = (byte) (generation >> 8);
        Md5Hasher md5Hasher = new Md5Hasher();
        md5Hasher.update(this.encryptionKey, this.encryptionKey.length);
        md5Hasher.update(this.keyBuffer, this.keyBuffer.length);
        if (this.revision == 4) {
            md5Hasher.update(saltBytes, this.keyBuffer.length);
        }

        md5Hasher.finish();
        byte[] digest = md5Hasher.getDigest();
        // Reuses objectNumber as the usable key length: document key length plus 5, capped at the
        // 16-byte MD5 digest. A 5-byte key gives 10; a 16-byte key gives 21, cut to 16.
        objectNumber = this.encryptionKey.length + 5;
        if (objectNumber > 16) {
            objectNumber = 16;
        }

        return new ObjectKey(digest, objectNumber);
    }

    /**
     * Mode 0 gives a 40-bit key at revision 2 and mode 1 a 128-bit key at revision 3; any other
     * mode makes the constructor throw ArgumentException2.
     */
    private void applyMode(int mode) {
        switch (mode) {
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

    private void computeOwnerEntry(byte[] ownerPassword, byte[] userPassword) {
        this.ownerEntry = new byte[32];
        // Hashes the padded user password, or the padded owner password when the user password is
        // null or empty. That hash then keys the encryption of the padded owner password into the
        // 32-byte entry.
        byte[] ownerPaddedPassword = padPassword(userPassword);
        if (userPassword == null || userPassword.length == 0) {
            ownerPaddedPassword = padPassword(ownerPassword);
        }

        byte[] digest = HashProvider.getInstance().computeHash(ownerPaddedPassword);
        byte[] userPaddedPassword = padPassword(ownerPassword);
        if (this.revision != 3 && this.revision != 4) {
            // Revision 2 keys the cipher with only the first 5 bytes of the hash and encrypts in a
            // single pass.
            this.rc4.setKey(digest, 0, 5);
            this.rc4.encrypt(userPaddedPassword, this.ownerEntry);
        } else {
            byte[] temp = new byte[this.keyLength / 8];
            HashProvider md5 = HashProvider.getInstance();

            // Rehashes the first keyLength / 8 bytes of the digest 50 times, writing each result
            // back over those bytes; at 128 bits that is all 16.
            for (int i = 0; i < 50; ++i) {
                BaseArray.copyArrayRange(BaseArray.wrap(md5.computeHash(digest, 0, temp.length)), 0, BaseArray.wrap(digest), 0, temp.length);
            }

            BaseArray.copyArrayRange(BaseArray.wrap(userPaddedPassword), 0, BaseArray.wrap(this.ownerEntry), 0, 32);

            // Twenty passes re-encrypt the entry, each keyed by the hash XORed with the pass
            // number 0 to 19; in pass 3, byte 0xA5 becomes 0xA6.
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < temp.length; ++j) {
                    temp[j] = (byte) ((digest[j] & 255) ^ i);
                }

                this.rc4.setKey(temp);
                this.rc4.encrypt(this.ownerEntry);
            }
        }

    }

    private void computeEncryptionKey(byte[] documentId, byte[] ownerPassword) {
        this.encryptionKey = new byte[this.keyLength / 8];
        Md5Hasher md5 = new Md5Hasher();
        byte[] paddedPassword = padPassword(ownerPassword);

        md5.update(paddedPassword, paddedPassword.length);
        md5.update(this.ownerEntry, this.ownerEntry.length);

        // Permissions enter the hash as four little-endian bytes, so 0xFFFFF0C4 contributes C4 F0
        // FF FF.
        byte[] permissionsBytes = new byte[]{(byte) this.permissions, (byte) (this.permissions >> 8), (byte) (this.permissions >> 16), (byte) (this.permissions >> 24)};
        md5.update(permissionsBytes, 4);
        // A null document ID is skipped, and the key then depends only on the password, owner
        // entry and permissions.
        if (documentId != null) {
            md5.update(documentId, documentId.length);
        }

        md5.finish();
        byte[] digest = md5.getDigest();
        byte[] encryptionKeyBuffer = new byte[this.encryptionKey.length];
        // The key is the first keyLength / 8 bytes of the digest: 5 for 40 bits, 16 for 128.
        BaseArray.copyArrayRange(BaseArray.wrap(digest), 0, BaseArray.wrap(encryptionKeyBuffer), 0, this.encryptionKey.length);
        // Revisions 3 and 4 rehash the whole key buffer 50 more times, copying each result back.
        if (this.revision == 3 || this.revision == 4) {
            HashProvider md5Hasher = HashProvider.getInstance();

            for (int i = 0; i < 50; ++i) {
                BaseArray.copyArrayRange(BaseArray.wrap(md5Hasher.computeHash(encryptionKeyBuffer)), 0, BaseArray.wrap(encryptionKeyBuffer), 0, this.encryptionKey.length);
            }
        }

        BaseArray.copyArrayRange(BaseArray.wrap(encryptionKeyBuffer), 0, BaseArray.wrap(this.encryptionKey), 0, this.encryptionKey.length);
    }

    private void computeUserEntry(byte[] documentId) {
        this.userEntry = new byte[32];
        // Revision 2 fills all 32 bytes by encrypting the padding table with the document key.
        if (this.revision != 3 && this.revision != 4) {
            this.rc4.setKey(this.encryptionKey);
            this.rc4.encrypt(StandardEncryption.padBytes, this.userEntry);
        } else {
            // Otherwise the entry is the MD5 of the padding table and the document ID, followed by
            // 16 zero bytes, and only the first 16 bytes are then encrypted.
            Md5Hasher md5 = new Md5Hasher();
            md5.update(StandardEncryption.padBytes, StandardEncryption.padBytes.length);
            md5.update(documentId, documentId.length);
            md5.finish();
            byte[] digest = md5.getDigest();
            BaseArray.copyArrayRange(BaseArray.wrap(digest), 0, BaseArray.wrap(this.userEntry), 0, 16);

            for (int i = 16; i < 32; ++i) {
                this.userEntry[i] = 0;
            }

            for (int i = 0; i < 20; ++i) {
                // The digest array is reused as the round key, set to the document key XORed with
                // the round number; it fits because the key is at most 16 bytes long.
                for (int j = 0; j < this.encryptionKey.length; ++j) {
                    digest[j] = (byte) ((this.encryptionKey[j] & 255) ^ i);
                }

                this.rc4.setKey(digest, 0, this.encryptionKey.length);
                this.rc4.encrypt(this.userEntry, 0, 16);
            }
        }

    }

    // Truncates the password to 32 bytes or fills the remainder with the padding bytes
    private static byte[] padPassword(byte[] password) {
        byte[] padded = new byte[32];
        // A 5-byte password keeps its own 5 bytes and takes padding-table bytes 0 to 26 into
        // positions 5 to 31. Passwords longer than 32 bytes are cut to 32, and null or empty gives
        // the whole table.
        if (password != null && password.length != 0) {
            BaseArray.copyArrayRange(BaseArray.wrap(password), 0, BaseArray.wrap(padded), 0, MathHelper.min(password.length, 32));
            if (password.length < 32) {
                BaseArray.copyArrayRange(BaseArray.wrap(StandardEncryption.padBytes), 0, BaseArray.wrap(padded), password.length, 32 - password.length);
            }

            return padded;
        } else {
            BaseArray.copyArrayRange(BaseArray.wrap(StandardEncryption.padBytes), 0, BaseArray.wrap(padded), 0, 32);
            return padded;
        }
    }
}
