/*
 * Builds the /Standard encryption dictionary and per-object keys from the passwords, permissions
 * and mode in SecurityInfo. The constructor fixes the revision and key length, then derives three
 * values in a required order: the owner hash, then the encryption key (which hashes the owner
 * hash), then the user hash (which is enciphered with that key). write emits the hashes,
 * permissions and revision, and createObjectKey combines the encryption key with an object and
 * generation number to give an RC4Encryptor for that object.
 */
package com.belvovio.viewer.internal.core.engine.runtime.internal.encryption;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.core.engine.runtime.internal.crypto.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.engine.runtime.internal.crypto.BasicAllocator;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.engine.runtime.internal.bytestream.CrossPaintContext;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BitSearch;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.Annotation2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Extends Annotation2 so that write can open an object for it with beginObject(this).
 */
public class StandardSecurityHandler extends Annotation2 {
    // Low bytes of the object number followed by the generation number.
    private byte[] keyBuffer = new byte[5];
    /**
     * Shared by computeOwnerHash and computeUserHash; each use reinitializes it before processing.
     */
    private final BasicAllocator rc4Engine = new BasicAllocator();
    /**
     * Key size in bits, 40 or 128 after setMode; the key arrays are keyLength / 8 bytes, so 5 or
     * 16.
     */
    private int keyLength;
    /**
     * Set to 2 or 3 by setMode; it selects the hashing rounds below and the /V entry in write.
     */
    private int revision;
    private int permissionFlags;
    /**
     * Always 32 bytes, written as a hex string in /O.
     */
    private byte[] ownerHash;
    private byte[] encryptionKey;
    private byte[] userHash;
    // Fills up passwords shorter than 32 bytes.
    private static final byte[] paddingBytes = new byte[]{40, -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8, 46, 46, 0, -74, -48, 104, 62, -128, 47, 12, -87, -2, 100, 83, 105, 122};
    private static final byte[] saltBytes = new byte[]{0, 0, 0, 0};

    public StandardSecurityHandler(DocumentContext context, byte[] fileId) {
        super(context);
        SecurityInfo encryption = context.getOptions().getSecurityInfo();
        // setMode must run first, because the permission mask and every compute step read revision
        // and keyLength.
        this.setMode(encryption.getMode());
        this.permissionFlags = encryption.getPermissions();
        // Set the reserved permission bits and clear the two lowest ones.
        this.permissionFlags |= this.revision == 3 || this.revision == 4 ? -3904 : -64;
        // Worked example with permissions 5: revision 2 gives 5 | -64 = -59, masked to -60;
        // revision 3 gives 5 | -3904 = -3899, masked to -3900.
        this.permissionFlags &= -4;
        // A null or empty user password becomes an empty array, which padPassword replaces with
        // the full padding.
        byte[] userPasswordBytes = ImageReader2.isNotNullOrEmpty(encryption.getUserPassword()) ? Encodings.getEncoding().getBytes(encryption.getUserPassword()) : BitSearch.emptyBytes;
        // Without an owner password, the file ID bytes are hashed in its place.
        byte[] ownerPasswordBytes = ImageReader2.isNotNullOrEmpty(encryption.getOwnerPassword()) ? Encodings.getEncoding().getBytes(encryption.getOwnerPassword()) : fileId;
        // The order matters: computeEncryptionKey hashes ownerHash, and computeUserHash uses
        // encryptionKey.
        this.computeOwnerHash(userPasswordBytes, ownerPasswordBytes);
        this.computeEncryptionKey(fileId, userPasswordBytes);
        this.computeUserHash(fileId);
    }

    @Override
    public void write(ObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeString("/Filter /Standard");
        writer.writeNameValue("/O", StringUtils.format("<{0}>", new Object[]{ImageReader2.toHexString(this.ownerHash)}));
        writer.writeNameValue("/U", StringUtils.format("<{0}>", new Object[]{ImageReader2.toHexString(this.userHash)}));
        writer.writeNameNumber("/P", this.permissionFlags);
        writer.writeNameNumber("/R", this.revision);
        // Revision 2 maps to /V 1 with no /Length, and revision 3 maps to /V 2 with /Length 128;
        // any other revision throws before the dictionary is closed.
        switch (this.revision) {
            case 2: {
                writer.writeNameNumber("/V", 1);
                break;
            }
            case 3: {
                writer.writeNameNumber("/V", 2);
                writer.writeNameNumber("/Length", 128);
                break;
            }
            default: {
                throw new InvalidOperationException("Unexpected encryption method.");
            }
        }
        writer.endDictionary();
        writer.endObject();
    }

    /**
     * The per-object key is the AntiDiagonalPaintContext digest of the encryption key, followed by
     * the three low bytes of the object number and the two low bytes of the generation, both
     * little-endian.
     */
    public RC4Encryptor createObjectKey(int number, int generation) {
        // For object 258 with generation 0, the buffer becomes 2, 1, 0, 0, 0.
        this.keyBuffer[0] = (byte)number;
        this.keyBuffer[1] = (byte)(number >> 8);
        this.keyBuffer[2] = (byte)(number >> 16);
        this.keyBuffer[3] = (byte)generation;
        this.keyBuffer[4] = (byte)(generation >> 8);
        AntiDiagonalPaintContext md5 = new AntiDiagonalPaintContext();
        md5.update(this.encryptionKey, this.encryptionKey.length);
        md5.update(this.keyBuffer, this.keyBuffer.length);
        if (this.revision == 4) {
            md5.update(saltBytes, this.keyBuffer.length);
        }
        md5.finish();
        byte[] hash = md5.getHash();
        // Only the first encryptionKey.length + 5 digest bytes are used, capped at 16: a 5-byte
        // key gives 10, and a 16-byte key gives 21, which is cut to 16.
        int length = this.encryptionKey.length + 5;
        if (length > 16) {
            length = 16;
        }
        return new RC4Encryptor(hash, length);
    }

    /**
     * Mode 0 selects 40-bit keys with revision 2, and mode 1 selects 128-bit keys with revision 3;
     * any other mode makes construction fail.
     */
    private void setMode(int mode) {
        switch (mode) {
            case 0: {
                this.keyLength = 40;
                this.revision = 2;
                break;
            }
            case 1: {
                this.keyLength = 128;
                this.revision = 3;
                break;
            }
            default: {
                throw new ArgumentException("Invalid encryption mode.");
            }
        }
    }

    /**
     * Fills ownerHash with the padded user password, enciphered under a key derived from the
     * padded owner password.
     */
    private void computeOwnerHash(byte[] userPassword, byte[] ownerPassword) {
        this.ownerHash = new byte[32];
        byte[] ownerPadded = StandardSecurityHandler.padPassword(ownerPassword);
        // This is reached with an empty value only when the constructor substituted a null or
        // empty fileId for the owner password.
        if (ownerPassword == null || ownerPassword.length == 0) {
            ownerPadded = StandardSecurityHandler.padPassword(userPassword);
        }
        // The CrossPaintContext hash of the 32 padded bytes seeds the key; revision 2 uses its
        // first 5 bytes directly.
        byte[] ownerKey = CrossPaintContext.getInstance().computeHash(ownerPadded);
        byte[] userPadded = StandardSecurityHandler.padPassword(userPassword);
        if (this.revision == 3 || this.revision == 4) {
            byte[] key = new byte[this.keyLength / 8];
            CrossPaintContext hash = CrossPaintContext.getInstance();
            for (int i = 0; i < 50; ++i) {
                // Each round hashes only the first key.length bytes and writes the result back
                // over them, so later bytes of ownerKey are untouched.
                byte[] hashBytes = hash.computeHash(ownerKey, 0, key.length);
                SystemArray.copyRange(SystemArray.wrapVector(hashBytes), 0, SystemArray.wrapVector(ownerKey), 0, key.length);
            }
            SystemArray.copyRange(SystemArray.wrapVector(userPadded), 0, SystemArray.wrapVector(this.ownerHash), 0, 32);
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < key.length; ++j) {
                    // Pass 0 uses the derived key unchanged, and pass 19 XORs each byte with 19.
                    key[j] = (byte)((ownerKey[j] & 0xFF) ^ i);
                }
                this.rc4Engine.initialize(key);
                // Processes ownerHash in place, so each of the 20 passes enciphers the previous
                // pass's output.
                this.rc4Engine.process(this.ownerHash);
            }
        } else {
            // Revision 2 uses a 5-byte key and a single pass.
            this.rc4Engine.initialize(ownerKey, 0, 5);
            this.rc4Engine.process(userPadded, this.ownerHash);
        }
    }

    /**
     * Derives encryptionKey from a digest of the padded user password, ownerHash, the permission
     * flags and the file ID, then truncates it to keyLength / 8 bytes.
     */
    private void computeEncryptionKey(byte[] fileId, byte[] userPassword) {
        byte[] hashBytes;
        this.encryptionKey = new byte[this.keyLength / 8];
        AntiDiagonalPaintContext md5 = new AntiDiagonalPaintContext();
        byte[] userPaddedPassword = StandardSecurityHandler.padPassword(userPassword);
        md5.update(userPaddedPassword, userPaddedPassword.length);
        md5.update(this.ownerHash, this.ownerHash.length);
        // The flags go in as four little-endian bytes, so -60 is fed as 0xC4, 0xFF, 0xFF, 0xFF.
        md5.update(new byte[]{(byte)this.permissionFlags, (byte)(this.permissionFlags >> 8), (byte)(this.permissionFlags >> 16), (byte)(this.permissionFlags >> 24)}, 4);
        // A null file ID is left out of the digest instead of failing.
        if (fileId != null) {
            md5.update(fileId, fileId.length);
        }
        md5.finish();
        byte[] hash = md5.getHash();
        byte[] key = new byte[this.encryptionKey.length];
        SystemArray.copyRange(SystemArray.wrapVector(hash), 0, SystemArray.wrapVector(key), 0, this.encryptionKey.length);
        // Revisions 3 and 4 then rehash the key 50 times, each time keeping only the first
        // encryptionKey.length bytes of the result.
        if (this.revision == 3 || this.revision == 4) {
            CrossPaintContext sha256 = CrossPaintContext.getInstance();
            for (int i = 0; i < 50; ++i) {
                hashBytes = sha256.computeHash(key);
                SystemArray.copyRange(SystemArray.wrapVector(hashBytes), 0, SystemArray.wrapVector(key), 0, this.encryptionKey.length);
            }
        }
        SystemArray.copyRange(SystemArray.wrapVector(key), 0, SystemArray.wrapVector(this.encryptionKey), 0, this.encryptionKey.length);
    }

    /**
     * Depends on encryptionKey, so computeEncryptionKey must run first.
     */
    private void computeUserHash(byte[] fileId) {
        this.userHash = new byte[32];
        // For revisions 3 and 4, the first 16 bytes are the digest of the padding and the file ID,
        // enciphered 20 times with XOR-varied keys, and the last 16 stay zero. fileId must be
        // non-null here, because its length is read directly.
        if (this.revision == 3 || this.revision == 4) {
            AntiDiagonalPaintContext md5 = new AntiDiagonalPaintContext();
            md5.update(StandardSecurityHandler.paddingBytes, StandardSecurityHandler.paddingBytes.length);
            md5.update(fileId, fileId.length);
            md5.finish();
            byte[] hash = md5.getHash();
            SystemArray.copyRange(SystemArray.wrapVector(hash), 0, SystemArray.wrapVector(this.userHash), 0, 16);
            for (int i = 16; i < 32; ++i) {
                this.userHash[i] = 0;
            }
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < this.encryptionKey.length; ++j) {
                    // The digest array is reused as the key buffer after its 16 bytes have been
                    // copied into userHash.
                    hash[j] = (byte)((this.encryptionKey[j] & 0xFF) ^ i);
                }
                this.rc4Engine.initialize(hash, 0, this.encryptionKey.length);
                // Only the first 16 bytes are processed, in place, on each pass.
                this.rc4Engine.process(this.userHash, 0, 16);
            }
        } else {
            // Revision 2 enciphers the 32 padding bytes in one pass under the full encryption key.
            this.rc4Engine.initialize(this.encryptionKey);
            this.rc4Engine.process(StandardSecurityHandler.paddingBytes, this.userHash);
        }
    }

    /**
     * Returns 32 bytes: the password truncated to 32, followed by enough leading padding bytes to
     * fill the rest, or the padding alone for null or empty input. A 5-byte password keeps its 5
     * bytes and then the first 27 padding bytes.
     */
    private static byte[] padPassword(byte[] userPassword) {
        byte[] padded = new byte[32];
        if (userPassword == null || userPassword.length == 0) {
            SystemArray.copyRange(SystemArray.wrapVector(paddingBytes), 0, SystemArray.wrapVector(padded), 0, 32);
        } else {
            SystemArray.copyRange(SystemArray.wrapVector(userPassword), 0, SystemArray.wrapVector(padded), 0, MathUtils.minInt(userPassword.length, 32));
            if (userPassword.length < 32) {
                SystemArray.copyRange(SystemArray.wrapVector(paddingBytes), 0, SystemArray.wrapVector(padded), userPassword.length, 32 - userPassword.length);
            }
        }
        return padded;
    }
}
