/*
 * Encrypts and decrypts streams in blocks as long as the key. encrypt rotates each block right by
 * a bit count derived from the key length and then XORs it with the key. decrypt XORs first and
 * then rotates left, which undoes encrypt.
 */
package com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class StreamCipher {

    /**
     * Encrypts the stream data with the key.
     */
    public static void encrypt(InputStream input, OutputStream output, byte[] keyName) throws IOException {

        byte[] inData = new byte[keyName.length];
        byte[] encData = new byte[keyName.length];
        // The shift is the key length modulo 8, with 0 raised to 1: a 5-byte key rotates by 5 bits
        // and a 16-byte key by 1.
        int bitShiftCount = keyName.length & 7;

        bitShiftCount = bitShiftCount > 0 ? bitShiftCount : 1;
        BitShifter bs;

        // A short final block is rotated over only the bytes read, and decrypt does the same, so
        // such blocks still round-trip.
        for (int bytesReadCount; (bytesReadCount = readFully(input, inData, keyName.length)) > 0; ) {

            bs = new BitShifter(inData, bytesReadCount);
            bs.shiftRight(bitShiftCount);
            for (int i = 0; i < bytesReadCount; i++) {
                encData[i] = (byte) (inData[i] ^ keyName[i]);
            }
            output.write(encData, 0, bytesReadCount);
        }
    }

    /**
     * Decrypts the payload.
     * <p>
     * The input stream must point at the beginning of the encrypted data.
     *
     * @throws java.io.IOException
     */
    public static void decrypt(InputStream in, OutputStream output, byte[] keyName) throws IOException {

        byte[] bytesIn = new byte[keyName.length];
        byte[] bytesOut = new byte[keyName.length];
        int bitShiftCount = keyName.length & 7;
        bitShiftCount = bitShiftCount > 0 ? bitShiftCount : 1;
        BitShifter bs;

        for (int bytesReadCount; (bytesReadCount = readFully(in, bytesIn, keyName.length)) > 0; ) {
            for (int i = 0; i < bytesReadCount; i++) {
                bytesOut[i] = bytesIn[i];
                bytesOut[i] ^= keyName[i];
            }
            bs = new BitShifter(bytesOut, bytesReadCount);

            bs.shiftLeft(bitShiftCount);
            output.write(bs.getData(), 0, bytesReadCount);
        }
    }

    private static int readFully(InputStream in, byte[] dest, int endOfRead) throws IOException {
        Arrays.fill(dest, (byte) 0);
        // Reading stops once available() reports nothing, so data after such a report is not read;
        // a return of 0 ends the caller's loop, as does an empty key.
        int toRead = Math.min(endOfRead, in.available());
        if (toRead < 0) {
            return toRead;
        }
        //read up to toRead bytes of the available data
        int bytesRead = 0;
        while (toRead > 0 && in.available() > 0) {
            int read = in.read(dest, bytesRead, toRead);
            if (read > 0) {
                bytesRead += read;
                toRead -= read;
            }
        }
        return bytesRead;
    }
}
