/*
 * Reads a JPEG byte stream through a 4096-byte buffer that is refilled from a StreamSegment, with
 * bufferPos and bytesRemaining tracking the position. The unsigned readers, skipData and readBytes
 * consume from that buffer. readMarker and findMarker scan for a 0xFF prefix and pass over fill
 * bytes and stuffed zero bytes. markerByte acts as a one-marker pushback: findMarker and
 * handleRestart leave a found marker there, and readMarker returns it first. readRestartMarker
 * expects RST0 to RST7 in cyclic order and calls handleRestart to resynchronise when the expected
 * one is absent.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.engine.core.imaging.api.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.jpegcommon.JpegMarker;

/**
* Represents a wrapper for source stream for reading markers.
*/
public class MarkerStreamReader
{
    private final StreamSegment source;

    /**
     * Index into currentBuffer; it means something only while bytesRemaining is above zero.
     */
    private int bufferPos; // : int
    private byte previousByte;
    private byte pendingByte;

    /**
     * Pending marker code, or 0 when none is held.
     */
    private int markerByte; // : int

    /*
    * Gets or sets the marker byte.
    */
    public final int getMarkerByte()
    {
        return markerByte;
    }

    public final void setMarkerByte(int value)
    {
        markerByte = value;
    }

    private int bytesRemaining; // : int
    /**
     * skipBytes and findMarker add to this count, and findMarker clears it once a marker is found.
     */
    private int skippedBytes; // : int
    private byte[] buffer;
    private byte[] currentBuffer;
    /**
     * Index 0 to 7 of the next expected restart marker; it wraps to 0 after 7.
     */
    private int restartIndex; // : int


    public MarkerStreamReader(StreamSegment source)
    {
        this.source = source;
        this.pendingByte = 0;
        this.previousByte = 0;
        this.buffer = new byte[4096];
    }

    public void resetRestartIndex()
    {
        restartIndex = 0;
    }


    /**
    * Skips the given amount of bytes from stream.
    * 
    * @param bytes The bytes.
    */
    public void skipBytes(int bytes)
    {
        skippedBytes += bytes;
    }

    /**
    * Skips the given amount of data from stream.
    * 
    * @param count The count.
    */
    public void skipData(int count)
    {
        // A count of zero or less skips refilling and moves the position directly.
        if (count > 0)
        {
            // Whole buffers are dropped while the request exceeds what is left; for example, 3
            // bytes left and a count of 10 leave 7 to skip in the refilled buffer. If the stream
            // ends, skipping stops there.
            while (count > bytesRemaining)
            {
                count -= bytesRemaining;

                if (!this.fillBuffer())
                {
                    return;
                }
            }
        }
        bufferPos += count;
        bytesRemaining -= count;
    }

    /**
    * Returns a value indicating if there is still a data in buffer.
    */
    public boolean hasData()
    {
        // Refills only when the buffer is empty, so it returns false only at the end of the
        // source.
        return bytesRemaining != 0 || this.fillBuffer();
    }

    /**
    * Fills the buffer.
    */
    public boolean fillBuffer()
    {
        // Each refill overwrites the same array, so bytes kept from an earlier fill must be copied
        // out, as readBytes does.
        int bytes = source.readBuffer(this.buffer, 0, 4096);
        if (bytes <= 0)
        {
            bytesRemaining = 0;
            return false;
        }

        this.setBuffer(buffer, bytes);
        return true;
    }

    /**
    * Sets the buffer.
    * 
    * @param buffer The buffer.
    * @param bytesCount The bytes count.
    */
    private void setBuffer(byte[] buffer, int bytesCount)
    {
        this.currentBuffer = buffer;
        bytesRemaining = bytesCount;
        bufferPos = 0;
    }

    /**
    * Reads the uint16.
    * 
    * @param value The value.
    */
    public boolean readUint16(int[] value)
    {
        if (!this.hasData())
        {
            value[0] = 0;
            return false;
        }

        bytesRemaining--;
        // Big-endian: the bytes 0x01 and 0x2C give 300. If the second byte is missing, the value
        // holds only the shifted high byte and false is returned.
        value[0] = (currentBuffer[bufferPos] & 0xff) << 8;
        bufferPos++;

        if (!this.hasData())
        {
            return false;
        }

        bytesRemaining--;
        value[0] += currentBuffer[bufferPos] & 0xff;
        bufferPos++;

        return true;
    }

    /*
    * Reads next unsigned byte.
    */
    public boolean readUint8(int[] result)
    {
        if (!this.hasData())
        {
            result[0] = 0;
            return false;
        }

        bytesRemaining--;
        result[0] = currentBuffer[bufferPos] & 0xff;
        bufferPos++;

        return true;
    }

    /**
    * Reads up to the given number of bytes from the current buffer.
    * 
    * @param buffer The buffer.
    * @param size The size.
    * @return The number of bytes copied.
    */
    public int readBytes(byte[] buffer, int size)
    {
        // Takes bytes only from the current buffer and never refills, so fewer than size bytes, or
        // none, may come back.
        int bytes = size > bytesRemaining ? bytesRemaining : size;

        System.arraycopy(currentBuffer, bufferPos, buffer, 0, bytes);
        bufferPos += bytes;
        bytesRemaining -= bytes;

        return bytes;
    }

    /**
    * Gets the marker.
    */
    public byte readMarker()
    {
        // A marker left pending by findMarker or handleRestart is returned first and then cleared.
        if (markerByte != 0)
        {
            byte result = (byte)markerByte;
            markerByte = 0;

            return result;
        }

        // Running out of data is reported as EOI so that parsing loops stop.
        if (!this.hasData())
        {
            // EOI marker
            return (byte)0xD9;
        }

        int[] pos = new int[] { 0 };

        // Skips to 0xFF and then past repeated 0xFF fill bytes; a following 0 marks a stuffed data
        // byte and scanning resumes. For example, FF FF C4 yields C4, while FF 00 is passed over.
        do
        {
            if (!this.readUint8(pos))
            {
                return 1;
            }

            while (pos[0] != 0xFF)
            {
                if (!this.readUint8(pos))
                {
                    return 1;
                }
            }

            do
            {
                if (!this.readUint8(pos))
                {
                    return 1;
                }
            }
            while (pos[0] == 0xFF);
        }
        while (pos[0] == 0);

        // Codes that are not JpegMarker values, and end of data in mid-scan, both return 1.
        if (EnumDefinitions.isDefined(TypeHelper.getEnumType(JpegMarker.class), TypeHelper.boxValue((byte)pos[0])))
        {
            return (byte)pos[0];
        }
        else
        {
            return 1;
        }
    }

    /**
    * Resets this instance.
    */
    public void reset()
    {
        // Rewinds the source and empties the buffer; markerByte and restartIndex keep their
        // values.
        source.rewind();
        bytesRemaining = 0;
        bufferPos = 0;
        this.setBuffer(null, 0);
    }

    /**
    * Reads the restart marker.
    */
    public boolean readRestartMarker()
    {
        if (markerByte == 0)
        {
            if (!this.findMarker())
            {
                return false;
            }
        }

        // The expected restart marker is consumed; any other marker goes to handleRestart, which
        // decides whether to keep it pending.
        if (markerByte == 0xD0 + restartIndex)
        {
            markerByte = 0;
        }
        else
        {
            if (!this.handleRestart(restartIndex))
            {
                return false;
            }
        }

        // Advances even after resynchronising; for example, 7 becomes 0.
        restartIndex = (restartIndex + 1) & 7;

        return true;
    }

    /**
    * Finds next marker.
    */
    private boolean findMarker()
    {
        int[] pos = new int[] { 0 };

        while (true)
        {
            while (true)
            {
                while (true)
                {
                    if (!this.readUint8(pos))
                    {
                        return false;
                    }

                    // Non-0xFF bytes before the marker are counted as skipped.
                    while (pos[0] != 0xFF)
                    {
                        skippedBytes++;
                        if (!this.readUint8(pos))
                        {
                            return false;
                        }
                    }
                    do
                    {
                        if (!this.readUint8(pos))
                        {
                            return false;
                        }
                    }
                    while (pos[0] == 0xFF);
                    if (pos[0] != 0)
                    {
                        break;
                    }

                    // A stuffed 0xFF 0x00 pair adds two skipped bytes, and the search continues.
                    skippedBytes += 2;
                }
                if (skippedBytes != 0)
                {
                    skippedBytes = 0;
                }
                markerByte = pos[0];
                return true;
            }
        }
    }

    /**
    * Handles the restart.
    * 
    * @param i The index.
    */
    private boolean handleRestart(int i)
    {
        // Works as a small state machine over marker c and expected index i. State 1 classifies
        // the marker, state 2 searches for the next one, state 3 returns with the marker left
        // pending, and state 4 discards the marker and returns.
        int c = markerByte;
        int state = 1;

        while (true)
        {
            switch (state)
            {
                case 1:
                {
                    // Codes below 0xC0 are not treated as markers here, so the search continues.
                    if (c < 192)
                    {
                        state = 2;
                    }
                    else if (c >= 208 && c <= 215)
                    {
                        // Example with i = 2 (expecting 0xD2): 0xD3 and 0xD4 are ahead and stay
                        // pending, and 0xD1 and 0xD0 are behind and get skipped. 0xD5 to 0xD7, or
                        // 0xD2 reached after a skip, are discarded and success is returned. The &
                        // 7 wraps the range, so with i = 0 the codes 0xD7 and 0xD6 count as
                        // behind.
                        if (c == 0xD0 + ((i + 1) & 7) || c == 0xD0 + ((i + 2) & 7))
                        {
                            state = 3;
                        }
                        else if (c == 0xD0 + ((i - 1) & 7) || c == 0xD0 + ((i - 2) & 7))
                        {
                            state = 2;
                        }
                        else
                        {
                            state = 4;
                        }
                    }
                    else
                    {
                        // Any other marker at or above 0xC0 stays pending for the caller.
                        state = 3;
                    }
                }
                break;
                case 2:
                {
                    if (!this.findMarker())
                    {
                        return false;
                    }
                    c = markerByte;
                    state = 1;
                }
                break;
                case 3:
                    return true;
                case 4:
                    markerByte = 0;
                    return true;
            }
        }
    }
}
