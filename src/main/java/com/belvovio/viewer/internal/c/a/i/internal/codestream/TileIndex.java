/*
 * Holds a code stream index: start, end and size values, part, packet and layer counts, and two
 * arrays, packets and tiles, both null until set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

public class TileIndex {
    private long start;
    private long end;
    private long size;
    private int partCount;
    private int packetCount;
    private int layerCount;
    /**
     * Separate from the per-tile marker lists that recordPacket fills; nothing here keeps
     * packetCount equal to this array's length.
     */
    private CategoryItem[] packets = null;
    private LegendLayout[] tiles = null;

    public long getStart() {
        return this.start;
    }

    public void setStart(long value) {
        this.start = value;
    }

    public long getEnd() {
        return this.end;
    }

    public void setEnd(long value) {
        this.end = value;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public int getPartCount() {
        return this.partCount;
    }

    public void setPartCount(int value) {
        this.partCount = value;
    }

    public CategoryItem[] getPackets() {
        return this.packets;
    }

    public void setPackets(CategoryItem[] value) {
        this.packets = value;
    }

    public int getPacketCount() {
        return this.packetCount;
    }

    public void setPacketCount(int value) {
        this.packetCount = value;
    }

    public int getLayerCount() {
        return this.layerCount;
    }

    public void setLayerCount(int value) {
        this.layerCount = value;
    }

    /**
     * PacketReader.recordPacket reads this array, throws when it is null and may replace an
     * entry's marker array; the getter returns the stored array itself.
     */
    public final LegendLayout[] getTiles() {
        return this.tiles;
    }

    public final void setTiles(LegendLayout[] value) {
        this.tiles = value;
    }
}
