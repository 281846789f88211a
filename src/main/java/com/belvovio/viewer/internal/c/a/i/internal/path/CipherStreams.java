/*
 * Runs a stream through a cipher keyed from a password and two header strings, then through a
 * DeflateStream2, and returns the output in a temporary stream rewound to 0. openWithPassword
 * hashes the password bytes and converts the headers to bytes; createCipherStream copies the whole
 * input through the cipher into one temporary stream, which openWithPassword then copies through
 * the DeflateStream2 into a second. The caller owns and must dispose the returned stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path;

import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.crypto.GeometrySpec;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.crypto.HashFactory;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.crypto.PairOperandsB;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.crypto.ParseContext;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class CipherStreams {
    public static Stream2 openWithPassword(Stream2 stream, String password, String encryptionHeader, String encryptedPackageHeader, int cipherMode) {
        byte[] passwordBytes = Encoding2.getEncoding().getBytes(password);
        byte[] passwordHash = HashFactory.getInstance().computeHash(passwordBytes);

        byte[] salt = Convert2.toBytes(encryptionHeader);
        byte[] encryptedPackage = Convert2.toBytes(encryptedPackageHeader);

        Stream2 encVer = createCipherStream(stream, passwordHash, salt, encryptedPackage, cipherMode);
        Stream2 result = new TempFileStream();
        // cancel stays true until the copy finishes, so on any exception the outer finally
        // disposes result; on success ownership passes to the caller.
        boolean cancel = true;
        try {
            DeflateStream2 deflateStream = new DeflateStream2(encVer, 1);
            try {
                ByteArrayUtil.copyStream(deflateStream, result);
                result.setPosition(0);
                cancel = false;
                return result;
            } finally {
                deflateStream.dispose();
            }
        } finally {
            // The intermediate stream is disposed on every exit, since its content has already
            // been copied into result or the call failed.
            encVer.dispose();
            if (cancel) {
                result.dispose();
            }
        }
    }

    /**
     * Returns a temporary stream rewound to 0 that the caller must dispose; the key context is
     * disposed here whether or not the copy succeeds.
     */
    private static Stream2 createCipherStream(Stream2 stream, byte[] passwordHash, byte[] salt, byte[] encryptedPackage, int cipherMode) {
        Stream2 memoryStream = new TempFileStream();
        ParseContext aeSymmetricKey = new ParseContext();
        try {
            aeSymmetricKey.setHashBits(256);
            aeSymmetricKey.setBlockBits(128);
            aeSymmetricKey.setKeyCode(5);
            GeometrySpec hashAndSalt = new GeometrySpec(passwordHash, salt, cipherMode);
            // getKeyLength() / 8 turns a bit length into the byte count asked of the derivation,
            // e.g. a 256-bit length would request 32 bytes.
            aeSymmetricKey.setKey(hashAndSalt.derive(aeSymmetricKey.getKeyLength() / 8));
            // The bytes of the encrypted package header string serve as the IV.
            aeSymmetricKey.setIv(encryptedPackage);
            aeSymmetricKey.setAlgorithm(1);
            PairOperandsB cryptoStream = new PairOperandsB(memoryStream, aeSymmetricKey.buildOptions(), 1);
            ByteArrayUtil.copyStream(stream, cryptoStream);
            // Rewound so the caller reads the cipher output from the start.
            memoryStream.setPosition(0);
            return memoryStream;
        } finally {
            aeSymmetricKey.dispose();
        }
    }

    private CipherStreams() {
    }
}
