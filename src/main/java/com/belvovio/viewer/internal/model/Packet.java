/*
 * Plain holder for a byte payload, two offsets, a total size and a Chunk array.
 */
package com.belvovio.viewer.internal.model;

public class Packet {

    public Packet() {
    }

    public byte[] payload;
    public long firstOffset;
    public long lastOffset;
    public long totalSize;
    public Chunk[] chunks;
}
