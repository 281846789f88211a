/*
 * Reads a stream of records, each opened by a four-byte header holding a two-byte type and a
 * two-byte body size, and decodes values from the body held in dataBuffer. readHeader fills
 * recordType and recordSize, reloadBuffer (or readBlock, which reads a bare size) loads the body
 * and resets position, and the read methods then walk position through the body. readByte,
 * readInt, readUInt16 and readBytes ignore recordSize, while the checked readers and both string
 * readers call advanceBlock at the body end, so one value may span a record and its continuation
 * records. Sizes are always taken as unsigned 16-bit through & 0xFFFF.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;
import com.belvovio.viewer.internal.common.io.OutputStream2;

/*package*/ class BinaryRecordReader
{
    OutputStream2 stream;
    /**
     * Type from the last header; advanceBlock compares the next header's type against it.
     */
    int recordType;
    /**
     * Body size in bytes, set by readHeader or readBlock and always read through & 0xFFFF, giving
     * 0 to 65535.
     */
    int recordSize;
    byte[] headerBuffer;
    /**
     * Body of the current record; 8224 bytes is the largest body accepted, and larger sizes raise
     * a FormatException2.
     */
    byte[] dataBuffer;
    /**
     * Read offset into dataBuffer; when it equals the masked recordSize, the body is used up.
     */
    int position;

    /*package*/ BinaryRecordReader(OutputStream2 stream)
    {
        this.stream = stream;
        headerBuffer = new byte[8];
        dataBuffer = new byte[8224];
    }

    /*package*/ void seek(int offset) throws Exception
    {
        stream.seek(offset, 1);
    }

    /*package*/ void rewindHeader() throws Exception
    {
        // The distance of -4 matches the four bytes readHeader takes from the stream.
        stream.seek(-4L, 1);
    }

    /*package*/ int readHeader() throws Exception
    {
        // Only a read returning 0 counts as corruption; the type comes from offset 0 and the size
        // from offset 2. The body is not loaded here, so reloadBuffer must follow before any body
        // read.
        if (stream.read(headerBuffer, 0, 4) == 0)
        {
            throw new FormatException2(18, "File is corrupted.");
        }
        recordType = ByteConverter2.toUInt16(headerBuffer, 0);
        recordSize = ByteConverter2.toUInt16(headerBuffer, 2);
        return recordType;
    }

    /*package*/ void readBlock() throws Exception
    {
        // Only a two-byte size is read, with no type, so recordType keeps its earlier value.
        stream.read(headerBuffer, 0, 2);
        recordSize = ByteConverter2.toUInt16(headerBuffer, 0);
        position = 0;
        // The size is checked before any body byte is read; for example, a size of 9000 is
        // rejected against the 8224-byte buffer.
        if ((recordSize & 0xFFFF) > dataBuffer.length)
        {
            throw new FormatException2(18, "File is corrupted.");
        }
        // A zero size loads nothing, so position equals recordSize and readRemaining returns null.
        if ((recordSize & 0xFFFF) > 0)
        {
            if (stream.read(dataBuffer, 0, (recordSize & 0xFFFF)) == 0)
            {
                throw new FormatException2(18, "File is corrupted.");
            }
        }
    }

    /*package*/ void reloadBuffer() throws Exception
    {
        // Loads the body whose size the last readHeader stored, with the same checks as readBlock.
        position = 0;
        if ((recordSize & 0xFFFF) > dataBuffer.length)
        {
            throw new FormatException2(18, "File is corrupted.");
        }
        if ((recordSize & 0xFFFF) > 0)
        {
            if (stream.read(dataBuffer, 0, (recordSize & 0xFFFF)) == 0)
            {
                throw new FormatException2(18, "File is corrupted.");
            }
        }
    }

    /*package*/ void skip(int count)
    {
        position += count;
    }

    /*package*/ int readInt()
    {
        // The caller must know four more bytes are in the body; only the array length bounds this
        // read.
        int result = ByteConverter2.toInt32(dataBuffer, position);
        position += 4;
        return result;
    }

    /*package*/ int readUInt16()
    {
        int result = (int) (ByteConverter2.toUInt16(dataBuffer, position));
        position += 2;
        return result;
    }

    /*package*/ byte[] readRemaining()
    {
        // Returns null rather than an empty array once the body is used up. Otherwise it copies up
        // to the body end without moving position; size 10 at position 4 gives 6 bytes.
        if ((recordSize & 0xFFFF) == position) return null;

        byte[] res = new byte[(recordSize & 0xFFFF) - position];
        System.arraycopy(dataBuffer, position, res, 0, res.length);
        return res;
    }

    /*package*/ void readBytes(byte[] buffer, int offset, int count)
    {
        System.arraycopy(dataBuffer, position, buffer, offset, count);
        position += count;
    }

    /*package*/ byte readByte()
    {
        byte result = dataBuffer[position];
        position++;
        return result;
    }

    /// <summary>
    /// Reads single byte value.
    /// </summary>
    /// <remarks>
    /// At the end of the buffer the next record is loaded.
    /// </remarks>
    /// <returns>single byte value.</returns>
    /*package*/ byte readByteChecked() throws Exception
    {
        // At the body end the continuation is loaded first, so the byte comes from the next body,
        // starting at offset 4 for type 2066.
        if (position == (recordSize & 0xFFFF))
        {
            advanceBlock();
        }
        byte result = dataBuffer[position];
        position++;
        return result;
    }

    /*package*/ short readShort() throws Exception
    {
        // The value is built low byte first, with a body-end check before each byte, so the two
        // bytes may lie in different records. Bytes 0x34 then 0x12 give 0x1234, and the short cast
        // keeps the sign, so 0xFF, 0xFF gives -1.
        int sh = 0;
        if (position == (recordSize & 0xFFFF))
        {
            advanceBlock();
        }
        sh = (int) (dataBuffer[position] & 0xFF);
        position++;
        if (position == (recordSize & 0xFFFF))
        {
            advanceBlock();
        }
        sh = sh | ((int)((dataBuffer[position] & 0xFF)) << 8);
        position++;
        return (short)sh;
    }

    /*package*/ int readUnsignedShort()throws Exception
    {
        int sh = 0;
        // Fewer than two bytes left means a byte-by-byte read with continuation checks; otherwise
        // both bytes are taken directly. The result is never negative: 0 to 65535.
        if ((position + 2) > (recordSize & 0xFFFF))
        {
            if (position == (recordSize & 0xFFFF))
            {
                advanceBlock();
            }
            sh = (int) (dataBuffer[position] & 0xFF);
            position++;
            if (position == (recordSize & 0xFFFF))
            {
                advanceBlock();
            }
            sh = sh | ((int)((dataBuffer[position] & 0xFF)) << 8);
            position++;

        }
        else
        {
            sh = (int)(dataBuffer[position] & 0xFF) | ((int)((dataBuffer[position + 1] & 0xFF)) << 8);
            position += 2;
        }
        return sh;
    }

    // Loads the next record into the buffer; only record types 60, 2066 or the current type are accepted.
    /*package*/ void advanceBlock()throws Exception
    {
        // Saved before readHeader overwrites recordType, so the new type can be compared with the
        // old one.
        int previous = (recordType & 0xFFFF);
        readHeader();
        // Type 2066 is accepted after any type and always starts reading at body offset 4; after a
        // 2066 record, a type-60 continuation starts at offset 0.
        if ((recordType & 0xFFFF) == 60 || previous == (recordType & 0xFFFF))
        {
            reloadBuffer();
            if ((recordType & 0xFFFF) == 2066)
            {
                position = 4;
            }
        }
        else if ((recordType & 0xFFFF) == 2066)
        {
            reloadBuffer();
            position = 4;
        }
        else
        {
            throw new FormatException2(18, "File is corrupted.");
        }
    }

    /*package*/ String readString(boolean mode)throws Exception
    {
        String res = null;
        // Only this first check can load a continuation; the length, flag and text bytes are then
        // read from the same body.
        if (position == (recordSize & 0xFFFF))
        {
            advanceBlock();
        }

        // The length is one byte, or, with mode true, two bytes low byte first, so 0x05, 0x01
        // gives 261; the flag byte follows.
        int lenght = (int)(dataBuffer[position] & 0xFF);
        position++;
        if (mode)
        {
            lenght = lenght | (((int)(dataBuffer[position] & 0xFF)) << 8);
            position++;
        }

        byte bversion = dataBuffer[position];
        position++;

        if (lenght != 0)
        {
            if (bversion == 0x01)
            {
                // Flag 0x01 means two bytes per character; null is returned when those bytes
                // run past the body end.
                if ((position + lenght * 2) > (recordSize & 0xFFFF)) {
                    return null;
                }
                res = Encoding2.forUnicode().decode2(dataBuffer, position, lenght * 2);
                position += lenght * 2;
            }
            else
            {
                // one byte per character, widened to two
                byte[] newBuffer = new byte[2 * lenght];
                // Each source byte goes to an even index with a zero after it. At the body end the
                // loop stops, the remaining slots stay zero, and the whole array is still decoded.
                for (int i = 0; i < lenght; i++)
                {
                    if (position < (recordSize & 0xFFFF))
                    {
                        newBuffer[2 * i] = dataBuffer[position++];
                    }
                    else
                    {
                        break;
                    }
                }

                res = Encoding2.forUnicode().decode2(newBuffer, 0, newBuffer.length);
            }
            return res;
        }
        // A zero length returns null after the length and flag bytes are consumed.
        return null;
    }

    /// <summary>
    /// Reads a length-prefixed string that may continue in the following records.
    /// </summary>
    /// <returns>string or null if the length is zero.</returns>
    String readLengthPrefixedString()throws Exception
    {
        // Unlike readString, the length and flag both go through checked readers, so they may lie
        // in continuation records.
        int gs = readShort();

        byte bversion = readByteChecked();

        String res = null;
        if (gs != 0)
        {
            // Text size at two bytes per character; 5 characters need 10 bytes.
            int len1 = gs << 1;

            if (bversion == 0x01)
            {
                // Text that runs past the body is copied in chunks. With 10 bytes needed and 4
                // left, 4 bytes are copied, advanceBlock loads the next body, and the other 6
                // bytes come from its read position.
                if ((position + len1) > (recordSize & 0xFFFF))
                {
                    byte[] bts = new byte[len1];
                    int counter = 0;
                    while (len1 > 0)
                    {
                        int len = (recordSize & 0xFFFF) - position;
                        len = len > len1 ? len1 : len;
                        System.arraycopy(dataBuffer, position, bts, counter, len);
                        len1 -= len;
                        counter += len;
                        position += len;
                        if (len1 > 0)
                        {
                            advanceBlock();
                        }
                        else
                        {
                            break;
                        }
                    }

                    res = Encoding2.forUnicode().decode2(bts, 0, bts.length);
                }
                else
                {
                    res = Encoding2.forUnicode().decode2(dataBuffer, position, len1);
                    position += len1;
                }
            }
            else
            {
                byte[] bts = new byte[len1];
                // One source byte per character here, so the fit test uses gs, and the bytes are
                // widened into the even slots of bts.
                if ((position + gs) > (recordSize & 0xFFFF))
                {
                    int i = 0;
                    while (gs > 0)
                    {
                        // After each continuation load, a body longer than 3 bytes with zeros at
                        // offsets 1 and 2 ends the text early; i then counts only the bytes
                        // filled, and only those i bytes are decoded.
                        if (position == (recordSize & 0xFFFF))
                        {
                            advanceBlock();
                            if ((recordSize & 0xFFFF) > 3)
                            {
                                if (dataBuffer[1] == 0x00 && dataBuffer[2] == 0x00)
                                {
                                    break;
                                }
                            }
                        }
                        bts[i] = dataBuffer[position];
                        position++;
                        gs--;
                        i+=2;
                    }
                    res = Encoding2.forUnicode().decode2(bts, 0, i);
                }
                else
                {
                    // All gs bytes are in this body, so position moves by gs, not len1.
                    for (int i = 0; i < gs; i++)
                    {
                        bts[(i << 1)] = dataBuffer[position + i];
                    }
                    position += gs;
                    res = Encoding2.forUnicode().decode2(bts, 0, bts.length);
                }
            }

            return res;
        }
        return null;
    }
}
