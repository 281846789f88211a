package com.belvovio.viewer.internal.crypto.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for IO operations.
 */
public final class IoUtils 
{
    /**
     * Loads all data from input stream.
     * 
     * @param inputStream Input stream.
     * @return Data from input stream.
     * @throws IOException Error during IO operations.
     */
    public static byte[] readAll(InputStream inputStream) throws IOException {
        // The whole stream is buffered in memory until read() reports end of stream. An empty
        // stream gives an empty array.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        
        copy(inputStream, outputStream);
        
        return outputStream.toByteArray();
    }
    
    /**
     * Reads up to the array length of bytes from input stream.
     * 
     * @param values Input stream.
     * @param input Array for saving data from input stream.
     * @return Number of bytes were read from input stream.
     * @throws IOException Error during IO operations.
     */
    public static int readFully(InputStream values, byte[] input) throws IOException 
    {
        // The result is less than input.length only when the stream ended first, so callers must
        // compare it with the array length.
        return readBytes(values, input, 0, input.length);
    }    
    
    /**
     * Reads specified number of bytes from the input stream into the data buffer.
     * 
     * @param input Input stream.
     * @param buffer Buffer receiving the data.
     * @param offset Start offset in the buffer.
     * @param length Number of bytes to read.
     * @return Number of bytes were read from input stream.
     */
    private static int readBytes(InputStream input, byte[] buffer, int offset, int length) throws IOException 
    {
        int bytesReadTotal = 0;
        while (bytesReadTotal < length) 
        {
            // InputStream.read may return fewer bytes than requested, so the loop asks again for
            // the remainder at the advanced offset.
            int bytesRead = input.read(buffer, offset + bytesReadTotal, length - bytesReadTotal);
            // A return of -1 means end of stream; the bytes counted so far are returned instead of
            // an error.
            if (bytesRead < 0) break;
            bytesReadTotal += bytesRead;
        }
        
        return bytesReadTotal;
    }

    /** Input stream buffer size. */
    private static int BUFFER_SIZE = 4096;

    /**
     * Copies data from input stream to output stream.
     * 
     * @param from Input stream.
     * @param to Output stream.
     * @throws IOException Error during IO operations.
     */
    private static void copy(InputStream from, OutputStream to) throws IOException 
    {
        byte[] data = new byte[BUFFER_SIZE];
        int bytesRead;
        // The loop runs until read returns -1. A read of 0 bytes writes nothing and the loop
        // continues.
        while ((bytesRead = from.read(data, 0, data.length)) >= 0) 
        {
            to.write(data, 0, bytesRead);
        }
    }
}
