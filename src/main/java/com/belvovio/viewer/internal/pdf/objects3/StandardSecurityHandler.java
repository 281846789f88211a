/*
 * Builds a PDF encryption dictionary and per-object keys from the document's security settings and
 * ID. The constructor picks a key length and revision and derives the permission word. It then
 * computes the owner key, the file encryption key and the user key in that order, because each
 * step hashes or encrypts with the one before it. write emits these values as a /Standard filter
 * dictionary, and computeObjectKey mixes the file key with an object number and generation.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Encoding;
import com.belvovio.viewer.internal.visio.RC4Cipher;
import com.belvovio.viewer.internal.engine.rendering.core.ResultCodes;
import com.belvovio.viewer.internal.engine.rendering.core.platform.system.MessageFormatter;

public class StandardSecurityHandler extends PdfObject
{
    /**
     * Scratch bytes rewritten by every computeObjectKey call, just as rc4Cipher is one instance
     * rekeyed by each key step.
     */
    private final byte[] objectKeyBuffer = new byte[5];
    private final RC4Cipher rc4Cipher = new RC4Cipher();
    private int keyLength;
    private int revision;
    private final int permissions;
    private byte[] ownerKey;
    private byte[] encryptionKey;
    private byte[] userKey;
    private static final byte[] padding = {(byte) 0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56, (byte) 0xFF, (byte) 0xFA, 0x01, 8, 0x2E, 0x2E, 0, (byte) 0xB6, (byte) 0xD0, 0x68, 0x3E, (byte) 0x80, 0x2F, 12, (byte) 0xA9, (byte) 0xFE, 100, 0x53, 0x69, 0x7A};
    private static final byte[] saltBytes = {0x73, 0x41, 0x6C, 0x54};

    public StandardSecurityHandler(RenderContext2 renderContext, byte[] documentId)
    {
        super(renderContext);

        FontFaceInfo fontFace = renderContext.getDocument().getSecuritySettings();
        // Must run before permissions, which reads the revision this call sets.
        setEncryptionMode(fontFace.getStyle());
        // The constant sets every high bit, the low 16 bits being 0xF0C0 for revision 3 and 0xFFC0
        // for revision 2, then bits 0 and 1 are cleared. For example, a face index of 4 under
        // revision 2 gives 4 | -64 = -60, which stays -60.
        permissions = (fontFace.getFaceIndex() | (revision == 3 || revision == 4 ? -3904 : -64)) & ~3;

        // The family serves as the owner password; the file name, or the document ID when it is
        // empty, becomes computeOwnerKey's userPassword.
        byte[] ownerPassword = PdfHelper.isNotEmpty(fontFace.getFamily()) ? Encoding.getUTF8().getBytes(fontFace.getFamily()) : PdfHelper.getEmptyBytes();
        byte[] idBytes = PdfHelper.isNotEmpty(fontFace.getFileName())
                ? Encoding.getUTF8().getBytes(fontFace.getFileName())
                : documentId;

        // The order matters: the encryption key hashes ownerKey, and the user key is encrypted
        // with encryptionKey.
        computeOwnerKey(ownerPassword, idBytes);
        computeEncryptionKey(documentId, ownerPassword);
        computeUserKey(documentId);
    }

    @Override
    public void write(PdfWriter writer) throws Exception
    {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeRaw("/Filter /Standard");
        // Both 32-byte keys are written as hex strings in angle brackets.
        writer.writeStringEntry("/O", MessageFormatter.format("<{0}>", new Object[]{PdfHelper.toHexString(ownerKey)}));
        writer.writeStringEntry("/U", MessageFormatter.format("<{0}>", new Object[]{PdfHelper.toHexString(userKey)}));
        writer.writeIntEntry("/P", permissions);
        writer.writeIntEntry("/R", revision);
        // Revision 2 writes /V 1 with no /Length, and revision 3 writes /V 2 and /Length 128; any
        // other revision throws before the dictionary is closed.
        switch (revision)
        {
            case 2:
                writer.writeIntEntry("/V", 1);
                break;
            case 3:
                writer.writeIntEntry("/V", 2);
                writer.writeIntEntry("/Length", 128);
                break;
            default:
                throw new IllegalStateException("Unexpected encryption method.");
        }

        writer.endDictionary();
        writer.endObject();
    }

    public StreamCompressor computeObjectKey(int objectNumber, int generation)
    {
        // Takes the low three bytes of the object number and the low two bytes of the generation,
        // little-endian: object 0x012345 with generation 1 gives 45 23 01 01 00.
        objectKeyBuffer[0] = (byte) objectNumber;
        objectKeyBuffer[1] = (byte) (objectNumber >> 8);
        objectKeyBuffer[2] = (byte) (objectNumber >> 16);
        objectKeyBuffer[3] = (byte) generation;
        objectKeyBuffer[4] = (byte) (generation >> 8);

        ResultCodes hash = new ResultCodes();
        hash.update(encryptionKey, encryptionKey.length);
        hash.update(objectKeyBuffer, objectKeyBuffer.length);
        if (revision == 4)
            hash.update(saltBytes, objectKeyBuffer.length);
        hash.finish();
        byte[] key = hash.getHash();
        // The length is the file key length plus 5, capped at 16: a 5-byte key gives 10, and a
        // 16-byte key gives 21, which is capped to 16.
        int size = encryptionKey.length + 5;
        if (size > 16)
            size = 16;
        return new StreamCompressor(key, size);
    }

    private void setEncryptionMode(int mode)
    {
        // Mode 0 gives a 40-bit key with revision 2 and mode 1 a 128-bit key with revision 3; any
        // other mode throws, stopping the constructor.
        switch (mode)
        {
            case 0:
                keyLength = 40;
                revision = 2;
                break;
            case 1:
                keyLength = 128;
                revision = 3;
                break;
            default:
                throw new IllegalArgumentException("Invalid encryption mode.");
        }
    }

    private void computeOwnerKey(byte[] ownerPassword, byte[] userPassword)
    {
        ownerKey = new byte[32];

        byte[] userPad = padPassword(userPassword);
        // An empty or null userPassword falls back to the padded owner password as the hash input.
        if (userPassword == null || userPassword.length == 0)
            userPad = padPassword(ownerPassword);

        byte[] digest = ResultCodes.computeHash(userPad);

        byte[] ownerPad = padPassword(ownerPassword);

        if (revision == 3 || revision == 4)
        {
            byte[] ownerKeyEncryptionKey = new byte[keyLength / 8];
            // Re-hashes the first n = keyLength/8 digest bytes in place 50 times, where n is 16
            // for a 128-bit key.
            for (int i = 0; i < 50; i++)
                System.arraycopy(ResultCodes.computeHashOfPrefix(digest, ownerKeyEncryptionKey.length), 0, digest, 0, ownerKeyEncryptionKey.length);

            System.arraycopy(ownerPad, 0, ownerKey, 0, 32);
            // Runs 20 cipher passes over the padded owner password, pass i keyed by the first n
            // digest bytes each XORed with i.
            for (int i = 0; i < 20; i++)
            {
                for (int k = 0; k < ownerKeyEncryptionKey.length; k++)
                    ownerKeyEncryptionKey[k] = (byte) ((digest[k] & 255) ^ i);

                rc4Cipher.setKey(ownerKeyEncryptionKey);
                rc4Cipher.encryptInPlace(ownerKey);
            }
        }
        else
        {
            // Revision 2 keys the cipher with just the first 5 digest bytes and encrypts the
            // padded owner password into ownerKey.
            rc4Cipher.setKeyRange(digest, 0, 5);
            rc4Cipher.encryptTo(ownerPad, ownerKey);
        }
    }

    private void computeEncryptionKey(byte[] documentId, byte[] ownerPassword)
    {
        encryptionKey = new byte[keyLength / 8];

        // The hash takes the padded owner password, the 32-byte owner key, the permissions and
        // then the document ID when it is not null; changing this order changes every derived key.
        ResultCodes hash = new ResultCodes();
        byte[] ownerPad = padPassword(ownerPassword);
        hash.update(ownerPad, ownerPad.length);

        hash.update(ownerKey, ownerKey.length);

        // Little-endian bytes, so permissions of -60 (0xFFFFFFC4) give C4 FF FF FF.
        byte[] perm = new byte[]{(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)};
        hash.update(perm, 4);

        if (documentId != null)
            hash.update(documentId, documentId.length);

        hash.finish();
        byte[] digest = hash.getHash();

        byte[] ownerKeyEncryptionKey = new byte[encryptionKey.length];
        System.arraycopy(digest, 0, ownerKeyEncryptionKey, 0, encryptionKey.length);

        if (revision == 3 || revision == 4)
        {
            // Revision 3 re-hashes the n-byte key 50 times, keeping the first n bytes each round.
            for (int i = 0; i < 50; i++)
                System.arraycopy(ResultCodes.computeHash(ownerKeyEncryptionKey), 0, ownerKeyEncryptionKey, 0, encryptionKey.length);
        }

        System.arraycopy(ownerKeyEncryptionKey, 0, encryptionKey, 0, encryptionKey.length);
    }

    private void computeUserKey(byte[] documentId)
    {
        userKey = new byte[32];

        if (revision == 3 || revision == 4)
        {
            // Hashes the padding table and the document ID, keeps the first 16 digest bytes with
            // the last 16 left zero, then encrypts only those first 16 bytes.
            ResultCodes hash = new ResultCodes();
            hash.update(padding, padding.length);
            hash.update(documentId, documentId.length);
            hash.finish();
            byte[] digest = hash.getHash();

            System.arraycopy(digest, 0, userKey, 0, 16);
            for (int k = 16; k < 32; k++)
                userKey[k] = 0;

            for (int i = 0; i < 20; i++)
            {
                for (int j = 0; j < encryptionKey.length; j++)
                    digest[j] = (byte) ((encryptionKey[j] & 255) ^ i);

                rc4Cipher.setKeyRange(digest, 0, encryptionKey.length);
                rc4Cipher.encryptRange(userKey, 0, 16);
            }
        }
        else
        {
            // Revision 2 encrypts the 32-byte padding table with the file key, filling all of
            // userKey.
            rc4Cipher.setKey(encryptionKey);
            rc4Cipher.encryptTo(padding, userKey);
        }
    }

    private static byte[] padPassword(byte[] password)
    {
        // Always returns 32 bytes. The password is truncated to 32, and any shortfall is filled
        // from the start of the padding table: a 5-byte password fills bytes 0-4 and
        // padding[0..27) fills bytes 5-31. A null or empty password gives the table itself.
        byte[] result = new byte[32];
        if (password == null || password.length == 0)
        {
            System.arraycopy(padding, 0, result, 0, 32);
            return result;
        }

        System.arraycopy(password, 0, result, 0, Math.min(password.length, 32));
        if (password.length < 32)
            System.arraycopy(padding, 0, result, password.length, 32 - password.length);

        return result;
    }
}
