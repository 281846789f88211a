/*
 * Plain holder for header fields: four shorts named version, reserved, sequence and length, two
 * bytes for kind and subkind, and a data byte array. No setter checks its argument. Length is not
 * tied to the array, so a caller that replaces data must update length itself. Bytes are signed,
 * so setKind((byte) 0xFF) reads back as -1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

public class HeaderRecord extends CopyableObject {
    private short version;
    private short reserved;
    private short sequence;
    private short length;
    private byte kind;
    private byte subkind;
    /**
     * Starts null and is stored and returned by reference.
     */
    private byte[] data;

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    public short getReserved() {
        return this.reserved;
    }

    public void setReserved(short value) {
        this.reserved = value;
    }

    public short getSequence() {
        return this.sequence;
    }

    public void setSequence(short value) {
        this.sequence = value;
    }

    public short getLength() {
        return this.length;
    }

    public void setLength(short value) {
        this.length = value;
    }

    public byte getKind() {
        return this.kind;
    }

    public void setKind(byte value) {
        this.kind = value;
    }

    public byte getSubkind() {
        return this.subkind;
    }

    public void setSubkind(byte value) {
        this.subkind = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }
}
