package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.drawing.common.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/// <summary>
/// Contains info about color channel
/// </summary>
public class ChannelInfo implements Cloneable
{
    /// <summary>
    /// Decodes run-length encoded data from the stream into pixelData starting at startIndex
    /// </summary>
    public static void decodeRle(Stream2 inputStream, byte[] pixelData, int startIndex, int dataSize)
    {
        // The index advances once per run byte, written or clipped. A header of exactly 128
        // matches neither branch: it is read and skipped with no output.
        for (int index = 0; index < dataSize; )
        {
            // Header byte read as unsigned, 0..255.
            int len = inputStream.readByte() & 0xff;
            // Headers 0..127 start a literal run of len + 1 bytes copied from the stream. For
            // example, a header of 2 copies 3 bytes.
            if (len < 128)
            {
                for (len++; len != 0; len--, index++)
                {
                    // Output is clipped at the end of pixelData: bytes past it are read and
                    // dropped instead of throwing.
                    if (startIndex + index >= pixelData.length) { inputStream.readByte(); continue; }

                    pixelData[startIndex + index] = (byte)inputStream.readByte();
                }
            }
            else if (len > 128)
            {
                // Headers 129..255 repeat the next byte 257 - len times. For example, 255 gives 2
                // copies and 129 gives 128.
                len = (len ^ 0xFF) + 2;
                byte chr = (byte)inputStream.readByte();
                for (; len != 0; len--, index++)
                {
                    if (startIndex + index >= pixelData.length) continue;

                    pixelData[startIndex + index] = chr;
                }
            }
        }
    }

    /**
     * Written as the first 2 bytes of the channel data block by writeCompressedData.
     */
    private short compressionType;
    private short channelId;

    private byte[] pixelData;
    private byte[] extraData;
    /**
     * Reported by getDataSize only while pixelData is null.
     */
    private int dataLength;

    /// <summary>
    /// Instantiates channel info with default property values
    /// </summary>
    public ChannelInfo()
    {
    }

    /// <summary>
    /// Instantiates channel info with specified data
    /// </summary>
    public ChannelInfo(short channelId, byte[] rawData, byte[] extraData)
    {
        this.channelId = channelId;
        this.pixelData = rawData;
        this.extraData = extraData;
    }

    /// <summary>
    /// Gets the type of compression for channel.
    /// </summary>
    public short getCompressionType()
    {
        return this.compressionType;
    }

    /// <summary>
    /// Sets the type of compression for channel.
    /// </summary>
    public void setCompressionType(short compressionType)
    {
        this.compressionType = compressionType;
    }

    /// <summary>
    /// Gets the channel identifier.
    /// </summary>
    public short getChannelId()
    {
        return this.channelId;
    }

    /// <summary>
    /// Sets the channel identifier.
    /// </summary>
    public void setChannelId(short value)
    {
        this.channelId = value;
    }

    /// <summary>
    /// Gets data size
    /// </summary>
    public int getDataSize()
    {
        // The 2 bytes of the compression field are always counted. For example, 100 bytes of pixel
        // data give a size of 102.
        int dataSize = 2; // compression method field

        if (this.getPixelData() != null)
        {
            dataSize += this.getPixelData().length;
        }

        // We can write a structure if we have it in memory, then return its real length. 
        // Else if we load an existing file, we need to return the length of source compressed buffer. 
        return this.pixelData != null ? dataSize : this.dataLength;
    }

    /// <summary>
    /// Sets data size
    /// </summary>
    public void setDataLength(int size)
    {
        this.dataLength = size;
    }

    /// <summary>
    /// Gets channel pixel data
    /// </summary>
    public byte[] getPixelData()
    {
        return this.pixelData;
    }

    /// <summary>
    /// Sets channel pixel data
    /// </summary>
    public void setPixelData(byte[] value)
    {
        this.pixelData = value;
    }

    /// <summary>
    /// Gets extra channel's data
    /// </summary>
    public byte[] getExtraData()
    {
        return this.extraData;
    }

    /// <summary>
    /// Sets extra channel's data
    /// </summary>
    public void setExtraData(byte[] value)
    {
        this.extraData = value;
    }

    /// <summary>
    /// Copies all given channels
    /// </summary>
    /// <param name="channels">An array of channels to copy</param>
    /// <returns>An array of channel copies</returns>
    public static ChannelInfo[] copyAll(ChannelInfo[] channels)
    {
        // Null input gives null. A null element in the array fails inside copy().
        if (channels == null)
            return null;

        int length = channels.length;

        ChannelInfo[] copies = new ChannelInfo[length];
        for (int i = 0; i < length; ++i)
        {
            copies[i] = channels[i].copy();
        }

        return copies;
    }

    /// <summary>
    /// Creates a copy of the channel
    /// </summary>
    public final ChannelInfo copy()
    {
        // The copy is shallow: the pixelData and extraData arrays are shared with the original, so
        // writing into either array changes both.
        return (ChannelInfo) cloneInstance();
    }

    /**
     * Writes the 2-byte channel id, then the data size: 4 bytes for version 1, 8 bytes for version
     * 2. Any other version throws PsdFormatException after the id has already been written.
     */
    public final void writeChannelHeader(OffsetStream stream, int formatVersion)
    {
        stream.write(ByteConverter2.shortToBytes(channelId));

        if (formatVersion == 1)
        {
            stream.write(ByteConverter2.intToBytes((int)getDataSize()));
        }
        else if (formatVersion == 2)
        {
            // Version 2 writes the length as 8 bytes.
            stream.write(ByteConverter2.longToBytesBigEndian(getDataSize()));
        }
        else
        {
            throw new PsdFormatException("Unsupported PSD Header version");
        }
    }

    public void writeCompressedData(OffsetStream streamContainer)
    {
        // When pixelData is non-null, the bytes written here total getDataSize(): 2 plus the pixel
        // bytes. An empty or null buffer writes only the 2-byte type.
        streamContainer.write(ByteConverter2.shortToBytes(compressionType));
        byte[] buf = this.getPixelData();
        if (buf != null && buf.length > 0)
        {
            streamContainer.write(buf);
        }
    }

    protected Object cloneInstance()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            // This cannot occur while the class implements Cloneable. It is rethrown unchecked so
            // copy() need not declare it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
