package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.io4.StreamHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/** Represents a XMP chunk */
public class XmpChunk extends Chunk
{
    
    /** XMP packet.*/
    private String xmpPacket;
    
    /** Gets/sets the xmp packet which contains metadata information in XMP standard format.*/
    
    public String getXmpPacket()
    {
        return xmpPacket;
    }

    public void setXmpPacket(String value)
    {
        xmpPacket = value;
    }
    
    
    /** Compression flag.*/
    private byte compressionFlag;
    
    /** Gets/sets the compression flag.*/
    
    public byte getCompressionFlag()
    {
        return compressionFlag;
    }

    public void setCompressionFlag(byte value)
    {
        compressionFlag = value;
    }
    

    /** Compression method.*/
    private byte compressionMethod;
    
    /** Gets/sets the compression method.*/
    
    public byte getCompressionMethod()
    {
        return compressionMethod;
    }

    public void setCompressionMethod(byte value)
    {
        compressionMethod = value;
    }
    

    /** 
    Returns byte representation of this chunk.
    @return The chunk as byte array.
    */
    @Override
    protected byte[] toBytes()
    {
        final int CompressionLevelLength = 1;
        final int NullByteLength = 1;
        final int CompressionMethodLength = 1;
        final int LangTag = 1;
        final int TransKeyword = 1;
        // The packet is encoded as UTF-8.
        byte[] xmpPacketBytes = Encoding2.getUTF8().getBytes(xmpPacket);
        int messageSize =
            (TextChunkTypeName.length() + NullByteLength + CompressionLevelLength + CompressionMethodLength + LangTag + TransKeyword)
                + xmpKeyword.length() + xmpPacketBytes.length;
        MemoryStream2 temp = new MemoryStream2();
        try
        {
            StreamHelper helper = new StreamHelper(Encoding2.getUTF8());
            // Unlike the other chunks, the type is written as text. Order: type name, keyword,
            // zero terminator, compression flag, compression method, then two zero bytes that end
            // the empty language tag and translated keyword, then the packet.
            helper.writeString(temp, TextChunkTypeName);
            helper.writeString(temp, xmpKeyword);
            temp.writeByte((byte)0);
            temp.writeByte(compressionFlag);
            temp.writeByte(compressionMethod);
            temp.writeByte((byte)0);
            temp.writeByte((byte)0);
            helper.writeString(temp, xmpPacket);
            return temp.toArray();
        }
        finally
        {
            // The memory stream is closed even when writing fails. On success the array is taken
            // before the stream is closed.
            temp.close();
        }
    }

    /** The chunk type name*/
    private static final String TextChunkTypeName = "iTXt";

    /** The xmp keyword*/
    private static final String xmpKeyword = "XML:com.adobe.xmp";
}
