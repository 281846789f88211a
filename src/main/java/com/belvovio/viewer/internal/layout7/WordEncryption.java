/*
 * Derives RC4 key material from a password and a salt, checks it against the stored verifier, and
 * runs the main streams through the resulting per-block key. verifyPassword reads the version and
 * the salt, verifier and hash. checkKey builds the key through createCipher, which sets the key,
 * the key lengths and the cipher parameters as shared fields for that version. encryptStreams then
 * transforms the named stream, WordDocument and Data in 512-byte blocks with a new key for each
 * block. The same block transform decrypts after a successful check, and encrypt relies on fields
 * set by an earlier verifyPassword or writeEncryptionHeader call.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.layout7.internal.ArrayComparer;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.CipherParams;
import com.belvovio.viewer.internal.layout7.internal.CryptoUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.HashEngine;
import com.belvovio.viewer.internal.layout7.internal.RandomSource;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Applies or removes RC4 password protection to a binary Word document and
 * its main streams.
 */
final class WordEncryption
{
    /**
     * Chosen in createCipher for the version and used for every key derivation and block key.
     */
    private CipherParams cipherParams;
    /**
     * The derived password key; its first ivLength bytes start each block key.
     */
    private byte[] key;
    private int keyLength; // size of the per-block key buffer
    private int ivLength; // number of key bytes combined with the block number
    /**
     * Starts at the plain RC4 version, so writeEncryptionHeader derives keys in that mode;
     * verifyPassword overwrites it with the version it reads.
     */
    private int version = 0x10001;
    /**
     * Read from the header only for CryptoAPI versions; the value 40 zeroes every block-key byte
     * after the fifth.
     */
    private int keyBits;
    private RandomSource random = CryptoUtil.createRandom(3);

    /**
     * Read document's password verifier fields, check the user specified
     * password, and decrypt the document streams if the password is correct.
     */
    final void verifyPassword(ArchiveWriter streams, String entryName, String password) throws Exception
    {
        byte[] salt, verifier, hash;

        ByteBuffer2 stream = streams.getStorage().openStream(entryName);
        BinaryReader reader = new BinaryReader(stream);
        // The version decides both the header layout and, through this field, the key derivation
        // in createCipher.
        version = reader.readInt();

        switch (version)
        {
            case 0x10001:
                // RC4 encryption
                salt = reader.readBytes(16);
                verifier = reader.readBytes(16);
                hash = reader.readBytes(16);
                break;

            case 0x20002:
            case 0x20003:
            case 0x20004:
                // RC4 CryptoAPI encryption
                reader.readInt();

                // encryption options
                MetafileHeader metafileHeader = new MetafileHeader(reader);
                // Parameters that fail isSupportedHeader stop with an exception before any key is
                // derived.
                if (!isSupportedHeader(metafileHeader))
                    throw new IllegalStateException("Unsupported encryption parameters.");

                EncryptionHeader encryptionHeader = new EncryptionHeader(reader, false);
                salt = encryptionHeader.salt;
                verifier = encryptionHeader.verifier;
                hash = encryptionHeader.hash;

                // The key size in bits, which isSupportedHeader limits to 128 or 40.
                keyBits = metafileHeader.right;
                break;

            default:
                throw new IllegalStateException("Unexpected encryption version.");
        }

        // A wrong password throws before any stream is touched.
        if (!checkKey(salt, verifier, hash, password))
            throw new ModelException("The document password is incorrect.");

        encryptStreams(streams, entryName);
    }

    /**
     * Writes the RC4 encryption version and the password verifier to the
     * stream.
     */
    final void writeEncryptionHeader(BinaryOutput stream, String password) throws Exception
    {
        StringUtils.isNullOrEmpty(password);
        stream.writeInt(0x10001);
        // The salt, the transformed verifier and its hash follow the version, 48 bytes in all.
        writeVerifier(stream, password);
    }

    /**
     * Encrypt streams using the list of currently defined passwords.
     */
    final void encrypt(ArchiveWriter streams, String storageName) throws Exception
    {
        // Uses the key from the last createCipher call; see the version field.
        encryptStreams(streams, storageName);
    }

    /**
     * Check that the header corresponds to the standard RC4 encryption methods
     * used by the Word files.
     */
    private static boolean isSupportedHeader(MetafileHeader header)
    {
        // All four checks must pass: the fixed bottom and top values, a key size of 128 or 40
        // bits, and the 4 bit of handle set.
        if (header.bottom != 0x6801)
            return false;
        if (header.top != 0x8004)
            return false;
        if (header.right != 128 && header.right != 40)
            return false;
        return (header.handle & 4) != 0;
    }

    /**
     * Encrypts the named stream, the WordDocument stream and the Data stream,
     * keeping their leading header bytes unchanged.
     */
    private void encryptStreams(ArchiveWriter streams, String rootName) throws Exception
    {
        HashEngine hash = new HashEngine();
        // One HashEngine serves all three streams, but block numbering restarts at 0 for each. The
        // named stream keeps 52 header bytes, WordDocument keeps 68, and Data keeps none.
        encryptStream(hash, streams, rootName, 52);
        encryptStream(hash, streams, "WordDocument", 68);
        encryptStream(hash, streams, "Data", 0);
    }

    private void encryptStream(HashEngine md5, ArchiveWriter streams, String rootName, int offset) throws Exception
    {
        Document3 stream = streams.getStorage().findStream(rootName);
        // An absent stream is skipped, so a document without a Data stream is still handled.
        if (stream == null)
            return;

        // The header bytes are saved, the whole stream is transformed from offset 0, and the
        // header is written back, so block numbers still count from the start of the stream.
        byte[] header = new byte[offset];
        stream.seek(0);
        stream.read(header, 0, header.length);

        encryptStreamBlocks(md5, stream);

        stream.seek(0);
        stream.write(header, 0, header.length);
    }

    /**
     * Encrypt the stream using 512-byte blocks.
     */
    private void encryptStreamBlocks(HashEngine hash, Document3 stream) throws Exception
    {
        if (stream == null)
            return;

        stream.seek(0);

        int position = 0;
        int blockNumber = 0;
        // The block 0 key is set before reading, and a new key follows each 512 bytes; for
        // example, after 32 chunks of 16 bytes the position is 512 and block 1 starts.
        encryptBlock(hash, blockNumber);

        byte[] buffer = new byte[16];
        while (position < stream.length())
        {
            // Each chunk is transformed in place and written over the bytes it was read from; a
            // shorter final read of ret bytes is handled the same way.
            int ret = stream.read(buffer, 0, buffer.length);
            hash.update(buffer, 0, ret);
            stream.seek(stream.position() - ret);
            stream.write(buffer, 0, ret);

            position += ret;
            if (position % 512 == 0)
            {
                blockNumber++;
                encryptBlock(hash, blockNumber);
            }
        }

        stream.seek(0);
    }

    private void encryptBlock(HashEngine hash, int blockNumber)
    {
        // The block key is the first ivLength bytes of key followed by the 4-byte block number,
        // crypted over ivLength + 4 bytes. For example, plain RC4 uses 5 + 4 = 9 bytes of a
        // 16-byte buffer, and CryptoAPI uses all 20 + 4 = 24 bytes.
        byte[] keyBuffer = new byte[keyLength];
        ArrayReverser.copy(key, 0, keyBuffer, 0, ivLength);
        ArrayReverser.copy(ArchiveUtil.intToBytes(blockNumber), 0, keyBuffer, ivLength, 4);
        byte[] encrypted = ArchiveUtil.crypt(cipherParams, keyBuffer, 0, ivLength + 4);

        // RC4 key size should be truncated to 5 bytes in 40-bit mode
        if (keyBits == 40)
            for (int i = keyBits / 8; i < encrypted.length; i++)
                encrypted[i] = 0;

        // Only the first 16 bytes of the result become the block key.
        hash.append(encrypted, 0, 16);
    }

    private HashEngine createCipher(String userPassword, byte[] salt)
    {
        // A null password is treated as empty, and the password is encoded with the ANSI charset.
        String password = userPassword != null ? userPassword : "";
        byte[] seed = CharsetInfo.getAnsi().encode(password);

        if (version == 0x10001)
        {
            // RC4 Microsoft specific password encryption
            ivLength = 5;
            keyLength = 16;
            cipherParams = CryptoUtil.createParams(8);

            byte[] hash = ArchiveUtil.crypt(cipherParams, seed);

            // Holds 16 repeats of a 21-byte unit, each the first 5 bytes of the password hash
            // followed by the 16-byte salt, 336 bytes in all.
            byte[] buffer = new byte[16 * 21];
            final int oneBlockLength = 21;
            for (int i = 0; i < 16; i++)
            {
                ArrayReverser.copy(hash, 0, buffer, i * oneBlockLength, ivLength);
                ArrayReverser.copy(salt, 0, buffer, i * oneBlockLength + ivLength, 16);
            }

            key = ArchiveUtil.crypt(cipherParams, buffer);
        }
        else
        {
            // RC4 CryptoAPI key derived from the salt followed by the password
            ivLength = 20;
            keyLength = 24;
            cipherParams = CryptoUtil.createParams(1);
            byte[] buffer = new byte[salt.length + seed.length];
            // The salt comes first, then the encoded password bytes.
            System.arraycopy(salt, 0, buffer, 0, salt.length);
            ArrayReverser.copy(seed, 0, buffer, salt.length, seed.length);
            key = ArchiveUtil.crypt(cipherParams, buffer);
        }

        HashEngine hash = new HashEngine();
        // The returned engine is already keyed for block 0 for the verifier check and the writer.
        encryptBlock(hash, 0);
        return hash;
    }

    private boolean checkKey(byte[] salt, byte[] verifier, byte[] hashValue, String password)
    {
        HashEngine hash = createCipher(password, salt);
        // The verifier and the stored hash both pass through the block-0 engine before the
        // comparison; the hash uses the cipher's block size.
        hash.update(verifier, 0, 16);
        hash.update(hashValue, 0, cipherParams.getBlockSize());

        // The password is accepted when the crypt of the transformed verifier matches the
        // transformed hash in its first 16 bytes.
        byte[] buffer = ArchiveUtil.crypt(cipherParams, verifier);
        return ArrayComparer.compare(buffer, hashValue, 16);
    }

    /**
     * Write RC4 Microsoft specific password verifier and password hash.
     */
    private void writeVerifier(BinaryOutput stream, String password) throws Exception
    {
        // A new random salt and verifier are drawn on each call, so two headers for the same
        // password differ.
        byte[] salt = randomBytes(16);
        byte[] verifier = randomBytes(16);
        HashEngine hash = createCipher(password, salt);

        byte[] buffer = new byte[16];
        byte[] verifierHash = new byte[16];
        // The verifier and its crypt both pass through the block-0 engine before being written
        // after the salt.
        hash.transform(verifier, buffer);
        hash.transform(ArchiveUtil.crypt(cipherParams, verifier), verifierHash);

        stream.writeBytes(salt);
        stream.writeBytes(buffer);
        stream.writeBytes(verifierHash);
    }

    private byte[] randomBytes(int length)
    {
        byte[] buffer = new byte[16];
        random.nextBytes(buffer);
        return buffer;
    }
}
