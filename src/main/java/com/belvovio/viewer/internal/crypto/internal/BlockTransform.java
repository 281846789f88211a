package com.belvovio.viewer.internal.crypto.internal;

/**
 * interface that an inner cipher has to conform to.
 */
public interface BlockTransform
{
    /**
     * initialise the cipher.
     *
     * @param forEncryption if true the cipher is initialised for  encryption, if false for decryption.
     * @param params the key and other data required by the cipher.
     * @exception IllegalArgumentException if the params argument is  inappropriate.
     */
    void init(boolean      forEncryption,KeyAgreementSpec params)         throws IllegalArgumentException;


    String getAlgorithmName();

    void reset();

    byte returnByte(byte in);

    /**
     * Process a block of data from "in" putting the result into "out".
     *
     * @return the number of bytes processed and produced
     * @param in the input byte array.
     * @param inOff the offset into the in array where the data to be processed starts.
     * @param len the number of bytes to be processed.
     * @param out the output buffer the processed bytes go into.
     * @param outOff the offset into the output byte array the processed data starts at.
     * @exception BufferLengthException if the data cannot be processed.
     */
    int processBytes(
            byte[]  in,
            int  inOff,
            int  len,
            byte[]  out,
            int  outOff)
            throws BufferLengthException;

}
