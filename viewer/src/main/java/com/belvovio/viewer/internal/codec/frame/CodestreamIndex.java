/*
 * Mutable index of a codestream holding data length and offset, layer and packet positions, a
 * block count, a packet Marker array and one FrameHeader per tile, all set and read through
 * accessors with no checks. Both arrays start null and are stored and returned by reference.
 */
package com.belvovio.viewer.internal.codec.frame;

public class CodestreamIndex
{
    private long dataLength;
    private long dataOffset;
    private int layerIndex;
    private Marker[] packets = null;
    private int packetIndex;
    private int blockCount;
    /**
     * tiles must be set, with the tile's slot filled, before PacketReader.addPacket is called for
     * that tile, since it throws otherwise.
     */
    private FrameHeader[] tiles = null;

    public long getDataLength()
    {
        return this.dataLength;
    }

    public void setDataLength(long value)
    {
        this.dataLength = value;
    }

    public void setDataOffset(long value)
    {
        this.dataOffset = value;
    }

    public int getLayerIndex()
    {
        return this.layerIndex;
    }

    public void setLayerIndex(int value)
    {
        this.layerIndex = value;
    }

    public Marker[] getPackets()
    {
        return this.packets;
    }

    public void setPackets(Marker[] value)
    {
        this.packets = value;
    }

    public int getPacketIndex()
    {
        return this.packetIndex;
    }

    public void setPacketIndex(int value)
    {
        this.packetIndex = value;
    }

    public int getBlockCount()
    {
        return this.blockCount;
    }

    public void setBlockCount(int value)
    {
        this.blockCount = value;
    }

    public final FrameHeader[] getTiles()
    {
        return this.tiles;
    }

    public final void setTiles(FrameHeader[] value)
    {
        this.tiles = value;
    }
}
