package com.belvovio.viewer.internal.vendor.engine.ps.internal.xmputil;

import com.belvovio.viewer.internal.vendor.engine.ps.errors.ImageException2;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.vendor.engine.ps.internal.buffers.EmptyBytes;
import com.belvovio.viewer.internal.vendor.engine.ps.runtime.io.ByteArrayStream;
import com.belvovio.viewer.internal.vendor.engine.ps.runtime.io.ImageSource;

/**
 * Helper for byte streams and text encoding
 */
public class BinaryStreamHelper {
    /**
     * Used only by readString and writeString. The constructor check keeps it non-null.
     */
    private final EncodingBase encoding;

    /**
     * Helper for byte streams and text encoding
     *
     * @param enc an encoding
     */
    public BinaryStreamHelper(EncodingBase enc) {
        if (enc == null) {
            throw new ArgumentNullException("encoding");
        }
        this.encoding = enc;
    }

    public EncodingBase getEncoding() {
        return this.encoding;
    }

    /**
     * Static function. Read bytes from byte stream
     *
     * @param input   a byte stream
     * @param numByte a bytes counter
     * @return an array of bytes
     */
    public static byte[] readBytes(ImageSource input, int numByte) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        // A negative numByte fails here with NegativeArraySizeException before anything is read.
        byte[] arTemp = new byte[numByte];
        // One read call must return every requested byte. A short read throws, with no further
        // attempt.
        if (input.read(arTemp, 0, numByte) != arTemp.length) {
            throw new ImageException2("Invalid bytes count.");
        }
        return arTemp;
    }

    /**
     * Static function. Read byte from byte stream
     *
     * @param input a byte stream
     * @return a byte
     */
    public static byte readByte(ImageSource input) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        int arTemp = input.readByte();
        // A negative result means no byte was available. The cast below turns 0xFF into -1.
        if (arTemp < 0) {
            throw new ImageException2("Invalid bytes count.");
        }
        return (byte) arTemp;
    }

    /**
     * Read string from byte stream
     *
     * @param input    a byte stream
     * @param numBytes a bytes counter
     * @return a string
     */
    public String readString(ImageSource input, int numBytes) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        // Exactly numBytes bytes are decoded with the instance encoding, so a multi-byte character
        // must not straddle the boundary.
        byte[] arTemp = readBytes(input, numBytes);
        return encoding.getString(arTemp, 0, arTemp.length);
    }

    /**
     * Static function. Read long from byte stream
     *
     * @param input a byte stream
     * @param bytes a bytes counter
     * @param flag  true to reverse the byte order
     * @return a long value
     */
    public static long readLong(ImageSource input, int bytes, boolean flag) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        // With flag set, the whole array read is reversed before conversion, so the same bytes can
        // be read in either byte order.
        byte[] arTemp = readBytes(input, bytes);
        if (flag) {
            EmptyBytes.reverse(arTemp);
        }
        return ByteArrays.toInt64(arTemp, 0);
    }

    /**
     * Static function. Read integer from byte stream
     *
     * @param input    a byte stream
     * @param bytesCnt a bytes counter
     * @param flag     true to reverse the byte order
     * @return a integer value
     */
    public static int readInt(ImageSource input, int bytesCnt, boolean flag) {

        if (input == null) {
            throw new ArgumentNullException("input");
        }

        // Same as readLong: reversal covers exactly the bytesCnt bytes read.
        byte[] arTemp = readBytes(input, bytesCnt);

        if (flag) {
            EmptyBytes.reverse(arTemp);
        }

        return ByteArrays.toInt32(arTemp, 0);

    }

    /**
     * Static function. Read unsig integer from byte stream
     *
     * @param input    a byte stream
     * @param numBytes a bytes counter
     * @param flag     true to reverse the byte order
     * @return a unsigned integer
     */
    public static int readUInt(ImageSource input, int numBytes, boolean flag) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        byte[] arTemp = readBytes(input, numBytes);
        if (flag) {
            EmptyBytes.reverse(arTemp);
        }
        return ByteArrays.toUInt32(arTemp, 0);
    }

    /**
     * Static function. Write byte array to byte stream
     *
     * @param input a byte stream
     * @param value a value
     */
    public static void writeBytes(ImageSource input, byte[] value) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        // The whole array is written from index 0; a null value fails on value.length.
        input.write(value, 0, value.length);
    }

    /**
     * Static function. Write integer to byte stream
     *
     * @param input       a byte stream
     * @param value       a value
     * @param reverse_Flg true to reverse the byte order
     */
    public static void writeInt(ImageSource input, int value, boolean reverse_Flg) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        // The flag reverses the array from getBytes. Use the same flag with readInt to read the
        // value back.
        byte[] data = ByteArrays.getBytes(value);

        // reverse byte order
        if (reverse_Flg) {
            EmptyBytes.reverse(data);
        }

        writeBytes(input, data);
    }

    /**
     * Inser Byte Array
     *
     * @param input     a byte stream
     * @param position  a position
     * @param bytesData a bytes array
     */
    public static void insertBytes(ImageSource input, long position, byte[] bytesData) {
        // Everything from position to the end is buffered in memory, then written back after
        // bytesData. The stream grows by bytesData.length.
        if (input == null) {
            throw new ArgumentNullException("input");
        }
        if (bytesData == null) {
            throw new ArgumentNullException("bytes");
        }

        // Set position
        input.seek(position, 0);
        // The tail length must fit in an int. Example: length 10, position 4, 3 bytes inserted: 6
        // tail bytes move to 7..12, and the new length is 13.
        int nLen = (int) (input.getLength() - position);
        // Read Rest of Byte Array
        byte[] bytesLeft = BinaryStreamHelper.readBytes(input, nLen);
        // Set to Start Position
        input.seek(position, 0);
        // Write Current byte to Stream
        BinaryStreamHelper.writeBytes(input, bytesData);
        // write Rest of Array
        BinaryStreamHelper.writeBytes(input, bytesLeft);
    }

    /**
     * Write string to byte stream
     *
     * @param outStream a byte stream
     * @param value     a value to write
     */
    public void writeString(ImageSource outStream, String value) {
        if (outStream == null) {
            throw new ArgumentNullException("input");
        }
        byte[] arTemp = encoding.getBytes(value);
        writeBytes(outStream, arTemp);
    }

    /**
     * Copy without range
     *
     * @param input     a byte stream
     * @param startIdx  a position
     * @param byteCount a bytes
     * @return a byte stream
     */
    public static ImageSource copyWithoutRange(ImageSource input, long startIdx, int byteCount) {
        if (input == null) {
            throw new ArgumentNullException("input");
        }

        // Create Memory Stream to hold Byte Array
        ImageSource ms = new ByteArrayStream();

        // The source is scanned from its start byte by byte and left at its end. The result is a
        // new in-memory stream.
        long position = 0;

        input.seek(position, 0);

        // Move till Length of Stream
        while (input.getPosition() < input.getLength()) {
            // Check whether the position lies inside the removed range
            boolean bOutsideRange = input.getPosition() >= startIdx && input.getPosition() < startIdx + byteCount;
            // Read Current Byte
            byte value = (byte) input.readByte();
            if (!bOutsideRange) {
                // Write Current byte to Stream
                ms.writeByte(value);
            }
        }
        // return Memory Stream
        return ms;
    }

    /**
     * Checks to Two Byte Arrays
     *
     * @param first  the first byte array to compare
     * @param second the second byte array to compare
     * @return true if two arrays are the same
     */
    public static boolean bytesEqual(byte[] first, byte[] second) {
        // Null arrays throw rather than being treated as equal.
        if (first == null) {
            throw new ArgumentNullException("first");
        }
        if (second == null) {
            throw new ArgumentNullException("second");
        }

        // Arrays of different lengths are unequal without comparing content.
        if (first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            // Masking both sides gives the same result as comparing the bytes directly.
            if ((first[i] & 0xFF) != (second[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }
}
