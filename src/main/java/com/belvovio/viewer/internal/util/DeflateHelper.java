/*
 * Turns whole byte arrays into compressed or decompressed arrays by passing them through a
 * DeflateStream in 1024-byte chunks. inflate wraps the DeflateStream around the input and reads
 * decompressed bytes out of it. deflate wraps it around the output and writes the raw input into
 * it. The second constructor argument, 1 for inflate and 0 for deflate, is the only argument that
 * differs between the two. In both methods the three streams are closed in the reverse of the
 * order they were opened.
 */
package com.belvovio.viewer.internal.util;

/**
 * Compresses and decompresses byte arrays through a deflate stream.
 */
public class DeflateHelper {
    public static byte[] inflate (byte[] inputData) throws Exception {
        com.belvovio.viewer.internal.common.base.system.framework.runtime.io.ByteStream inputStream = new com.belvovio.viewer.internal.common.base.system.framework.runtime.io.ByteStream(inputData);
        try {
            com.belvovio.viewer.internal.common.base.system.framework.runtime.io.ByteStream outputStream = new com.belvovio.viewer.internal.common.base.system.framework.runtime.io.ByteStream();
            try {
                com.belvovio.viewer.internal.archive.DeflateStream stream = new com.belvovio.viewer.internal.archive.DeflateStream(inputStream, 1, 6, 1951, false);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    // A read result of 0 or less ends the copy, and only the bytes actually read
                    // in each pass are passed on to the output.
                    while ((length = stream.read(buffer, 0, buffer.length)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                }
                finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
                // This runs after the DeflateStream has been closed by the finally block above, so
                // the array holds everything the stream produced, including anything it emitted
                // while closing.
                outputStream.flush();
                return outputStream.toByteArray();
            }
            finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
        finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static byte[] deflate (byte[] inputData) throws Exception {
        com.belvovio.viewer.internal.common.base.system.framework.runtime.io.ByteStream inputStream = new com.belvovio.viewer.internal.common.base.system.framework.runtime.io.ByteStream(inputData);
        try {
            com.belvovio.viewer.internal.common.base.system.framework.runtime.io.ByteStream outputStream = new com.belvovio.viewer.internal.common.base.system.framework.runtime.io.ByteStream();
            try {
                com.belvovio.viewer.internal.archive.DeflateStream stream = new com.belvovio.viewer.internal.archive.DeflateStream(outputStream, 0, 6, 1951, false);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    // The raw input is drained in chunks; each chunk is handed to the
                    // DeflateStream, which writes into outputStream.
                    while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        stream.write(buffer, 0, length);
                    }
                }
                finally {
                    if (stream != null) {
                        // This close runs before the flush and toByteArray below, so the returned
                        // array includes whatever the DeflateStream writes while closing.
                        stream.close();
                    }
                }
                outputStream.flush();
                return outputStream.toByteArray();
            }
            finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
        finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
