/*
 * Keeps a 256-byte permutation and two indexes between calls. setKey or scheduleKey must run
 * first, and each transform call continues the keystream where the previous one stopped.
 */
package com.belvovio.viewer.internal.visio;

// RC4 stream cipher; the same transform encrypts and decrypts.
public class RC4Cipher
{

    /**
     * A permutation of 0 to 255 stored as signed bytes, so every read masks it with 0xff.
     */
    private final byte[] state = new byte[256];
    private int indexI;
    private int indexJ;

    public void transform(byte[] dataBytes)
    {
        transform(dataBytes, 0, dataBytes.length, dataBytes, 0);
    }

    public void transform(byte[] dataBytes, byte[] userBytes)
    {
        transform(dataBytes, 0, dataBytes.length, userBytes, 0);
    }

    public void transform(byte[] dataBytes, int offs, int len)
    {
        transform(dataBytes, offs, len, dataBytes, offs);
    }

    /**
     * Each input byte is read before its output slot is written, so input and output may be the
     * same array at the same offset, as the shorter overloads use.
     */
    public void transform(byte[] dataBytes, int offs, int numBytes, byte[] userBytes, int userOffset)
    {
        byte tmpJ;

        int cnt = offs + numBytes;
        for (int i = offs; i < cnt; i++)
        {
            indexI = (indexI + 1) & 0xff;
            indexJ = ((state[indexI] & 0xff) + indexJ) & 0xff;

            tmpJ = state[indexI];
            state[indexI] = state[indexJ];
            state[indexJ] = tmpJ;

            userBytes[i - offs + userOffset] = (byte) ((dataBytes[i] & 0xff)
                    ^ (state[(state[indexI] & 0xff)
                    + (state[indexJ] & 0xff) & 0xff] & 0xff));
        }
    }

    public void setKey(byte[] userBytes)
    {
        scheduleKey(userBytes, 0, userBytes.length);
    }

    public void scheduleKey(byte[] userBytes, int offset, int numBytes)
    {
        int keyPos = 0, j = 0;
        byte tmp;

        for (int i = 0; i < 256; i++)
        {
            state[i] = (byte) i;
        }

        indexI = 0;
        indexJ = 0;
        for (int i = 0; i < 256; i++)
        {
            // The key repeats through keyPos, so a 5-byte key is reused about 51 times over the
            // 256 steps and any byte past the 256th never takes part; a numBytes of 0 fails on the
            // first step with an exception.
            j = ((userBytes[keyPos + offset] & 0xff) + (state[i] & 0xff) + j) & 0xff;

            tmp = state[i];
            state[i] = state[j];
            state[j] = tmp;

            keyPos = (keyPos + 1) % numBytes;
        }
    }
}
