package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/// <summary>
/// Represents an OLE Stream header.
/// </summary>
public final class OleStreamHeader {
    /// <summary>
    /// Right now it is always equal to 0x02000001.
    /// </summary>
    private int expectedVersion = 0x02000001;

    /// <summary>
    /// Minor version.
    /// 0 if PrimaryBlock is present and SecondaryBlock and TertiaryBlock are absent.
    /// </summary>
    private int minorVersion;

    /// <summary>
    /// Major version number.
    /// </summary>
    private int majorVersion;

    private OleBlock primaryBlock;

    private OleBlock secondaryBlock;

    private OleBlock tertiaryBlock;

    /// <summary>
    /// Magic value -1.
    /// </summary>
    private int clsidIndex = -1;

    private StyleGuid clsid = new StyleGuid();

    private String name;

    private long timestamp1;

    private long timestamp2;

    private long timestamp3;

    private int extraValue;

    /// <summary>
    /// Creates an instance of OleStreamHeader.
    /// </summary>
    public OleStreamHeader() {
    }

    /// <summary>
    /// Creates an instance of OleStreamHeader and reads data from reader.
    /// </summary>
    ///
    /// <param name="reader">The reader.</param>
    public OleStreamHeader(final BinaryReader reader) {
        read(reader);
    }

    ///<summary>
    /// Right now it is always equal to 0x02000001.
    ///</summary>
    public final int getVersion() {
        return expectedVersion;
    }

    ///<summary>
    ///Minor version.
    ///0 if PrimaryBlock is present and SecondaryBlock and TertiaryBlock are absent.
    ///</summary>
    public final int getMinorVersion() {
        return minorVersion;
    }

    public final void setMinorVersion(int value) {
        minorVersion = value;
    }

    ///<summary>
    ///Major version.
    ///</summary>
    public final int getMajorVersion() {
        return majorVersion;
    }

    public final void setMajorVersion(int value) {
        majorVersion = value;
    }

    ///<summary>
    /// Gets size of the primary block if present.
    ///</summary>
    public final long getPrimaryBlockSize() {
        return primaryBlock != null ? primaryBlock.getSize() : 0L;
    }

    public final OleBlock getPrimaryBlock() {
        return primaryBlock;
    }

    ///<summary>
    ///Returns size of the secondary block if present.
    ///</summary>
    public final long getSecondaryBlockSize() {
        return secondaryBlock != null ? secondaryBlock.getSize() : 0L;
    }

    public final OleBlock getSecondaryBlock() {
        return secondaryBlock;
    }

    public final void setSecondaryBlock(OleBlock value) {
        secondaryBlock = value;
    }

    ///<summary>
    /// Returns size of the tertiary block if present.
    ///</summary>
    public final long getTertiaryBlockSize() {
        return tertiaryBlock != null ? tertiaryBlock.getSize() : 0L;
    }

    public final OleBlock getTertiaryBlock() {
        return tertiaryBlock;
    }

    public final void setTertiaryBlock(OleBlock value) {
        tertiaryBlock = value;
    }

    ///<summary>
    /// Magic value -1.
    ///</summary>
    public final int getClsidIndex() {
        return clsidIndex;
    }

    ///<summary>
    ///Class ID.
    ///</summary>
    public final StyleGuid getClsid() {
        return clsid;
    }

    public final void copyClsidTo(StyleGuid clsid) {
        clsid.cloneTo(this.clsid);
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final long getTimestamp1() {
        return timestamp1;
    }

    public final void setTimestamp1(long value) {
        timestamp1 = value;
    }

    public final long getTimestamp2() {
        return timestamp2;
    }

    public final void setTimestamp2(long value) {
        timestamp2 = value;
    }

    public final long getTimestamp3() {
        return timestamp3;
    }

    public final void setTimestamp3(long value) {
        timestamp3 = value;
    }

    public final void read(BinaryReader reader) {
        // Only this version is accepted, and write emits the same constant, so a read header
        // round-trips.
        if (reader.readInt32() != 0x02000001) {
            throw new RecordFormatException("Wrong Version field value in OLEStream.");
        }

        setMinorVersion(reader.readInt32());
        setMajorVersion(reader.readInt32());

        // Reserved1 must be zero; write always writes zero here.
        if (reader.readInt32() != 0x00000000) {
            throw new RecordFormatException("Wrong Reserved1 field value in OLEStream.");
        }

        // A zero size means the primary block is absent.
        if ((reader.readUInt32() & 0xFFFFFFFFL) != 0) {
            primaryBlock = new OleBlock(reader);
        }

        // Minor version 0 ends the header after the primary block. write stops at the same point,
        // so the later fields keep their defaults.
        if (getMinorVersion() == 0) {
            return;
        }

        // The secondary size is kept because the wrapped-block test needs it.
        long secondary = reader.readUInt32();
        if ((secondary & 0xFFFFFFFFL) != 0) {
            secondaryBlock = new OleBlock(reader);
        }

        long tertiary = reader.readUInt32();
        if ((tertiary & 0xFFFFFFFFL) != 0) {
            if (shouldReadSecondaryAsWrapped(reader, secondary, tertiary)) {
                tertiaryBlock = readWrappedBlock(reader);
            } else {
                tertiaryBlock = new OleBlock(reader);
            }
        }

        // The indicator must be -1, which matches the clsidIndex written back.
        if (reader.readInt32() != -1) {
            throw new RecordFormatException("Wrong ClsidIndicator field value in OLEStream.");
        }

        copyClsidTo(new StyleGuid(reader.readBytes(16)));

        // The length counts two-byte characters. With 20 bytes left, at most 10 characters are
        // allowed, and a negative length is rejected.
        final int nameLen = reader.readInt32();
        final long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (nameLen < 0 || nameLen > remaining / 2) {
            throw new RecordFormatException("Wrong Name length field value in OLEStream.");
        }
        // A zero length leaves name null, and write emits 0 for a null name.
        if (nameLen != 0) {
            setName(Encoding3.getUnicode().getString(reader.readBytes(nameLen * 2)));
        }

        extraValue = reader.readInt32();

        setTimestamp1(reader.readInt64());
        setTimestamp2(reader.readInt64());
        setTimestamp3(reader.readInt64());
    }

    public final void write(RecordWriter writer) {
        writer.writeInt32(getVersion());
        writer.writeInt32(getMinorVersion());
        writer.writeInt32(getMajorVersion());
        writer.writeInt32(0); // Reserved1

        writer.writeUInt32(getPrimaryBlockSize());
        if ((getPrimaryBlockSize() & 0xFFFFFFFFL) != 0) {
            getPrimaryBlock().writeTo(writer);
        }

        if (getMinorVersion() == 0) {
            return;
        }

        writer.writeUInt32(getSecondaryBlockSize());
        if ((getSecondaryBlockSize() & 0xFFFFFFFFL) != 0) {
            getSecondaryBlock().writeTo(writer);
        }

        writer.writeUInt32(getTertiaryBlockSize());
        if ((getTertiaryBlockSize() & 0xFFFFFFFFL) != 0) {
            getTertiaryBlock().writeTo(writer);
        }

        writer.writeInt32(getClsidIndex());
        writer.writeBytes(getClsid().toByteArray());

        if (getName() != null) {
            // The length is written in characters, while read expects two bytes per character.
            writer.writeInt32(getName().length());
            writer.writeBytes(Encoding3.getUnicode().getBytes(getName()));
        } else {
            writer.writeInt32(0);
        }

        writer.writeInt32(extraValue);
        writer.writeInt64(getTimestamp1());
        writer.writeInt64(getTimestamp2());
        writer.writeInt64(getTimestamp3());
    }

    /**
     * Wrapped only when a secondary block exists and either the next 16 bytes are not a known
     * moniker, or the tertiary size is at least the stream length and the minor version is 9.
     */
    private boolean shouldReadSecondaryAsWrapped(final BinaryReader reader, long secondary, long tertiary) {
        // Without a secondary block the data is not wrapped.
        if ((secondary & 0xFFFFFFFFL) == 0) {
            return false;
        }

        // Look at the potential class id that follows, then step back.
        StyleGuid clsid = new StyleGuid(reader.readBytes(16));
        // Stepping back leaves the reader at the block start, so either reading path sees the
        // class id again.
        reader.getBaseStream().seek(-16L, 1);

        if (!MonikerFactory.isKnownMoniker(clsid.getValue())) {
            return true; // not a known moniker
        }

        // A tertiary size below the stream length means the block is read as is.
        if ((tertiary & 0xFFFFFFFFL) < reader.getBaseStream().getLength()) {
            return false;
        }

        if (getMinorVersion() != 9) {
            return false;
        }

        return true;
    }

    private OleBlock readWrappedBlock(BinaryReader reader) {
        StyleGuid clsid = new StyleGuid(reader.readBytes(16));
        // The last 52 bytes are left for the trailing fields, assuming an empty name: indicator 4
        // + clsid 16 + name length 4 + extra value 4 + three timestamps 24 = 52.
        byte[] rawData = reader.readBytes((int) (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition() - 52L));
        return new OleBlock(new EncryptedBlock(clsid.getValue(), rawData));
    }
}
