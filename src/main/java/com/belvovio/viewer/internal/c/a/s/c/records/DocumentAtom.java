package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

/**
 * Document atom record.
 */
public class DocumentAtom extends Record
{
    private int slideSizeX;
    private int slideSizeY;
    private int notesSizeX;
    private int notesSizeY;
    private int masterSizeX;
    private int masterSizeY;
    private long sessionId;
    private long lastSessionId;
    private int slideSizeType;
    private short firstSlideNumber;
    private boolean saveWithFonts;
    private boolean omitTitlePlace;
    private boolean rightToLeft;
    private boolean showComments;

    /**
     * Initializes a new instance of the {@link DocumentAtom} class.
     */
    public DocumentAtom()
    {
        // New atoms get version 1, instance 0 and type 1001.
        this.getHeader().setRecordVersion((byte) 1);
        this.getHeader().setRecordInstance((short) 0);
        this.getHeader().setRecordType(1001);
    }

    /**
     * Reads the body of the record: serialization data.
     *
     * @param reader the reader
     */
    @Override
    protected void readBody(BinaryReader reader)
    {
        // Field order must match writeBody exactly: six 4-byte sizes, two 4-byte session ids, two
        // 2-byte fields and four flag bytes, which is 40 bytes.
        this.slideSizeX = reader.readInt32();
        this.slideSizeY = reader.readInt32();
        this.notesSizeX = reader.readInt32();
        this.notesSizeY = reader.readInt32();
        this.masterSizeX = reader.readInt32();
        this.masterSizeY = reader.readInt32();
        // Session ids are unsigned 32-bit values, held in long so values above 2^31-1 stay
        // positive.
        this.sessionId = reader.readUInt32();
        this.lastSessionId = reader.readUInt32();
        this.slideSizeType = reader.readUInt16();
        this.firstSlideNumber = reader.readInt16();
        // Only the byte value 1 reads as true. 2 or 255 read as false and are written back as 0.
        this.saveWithFonts = (reader.readByte() & 0xff) == 1;
        this.omitTitlePlace = (reader.readByte() & 0xff) == 1;
        this.rightToLeft = (reader.readByte() & 0xff) == 1;
        this.showComments = (reader.readByte() & 0xff) == 1;
    }

    /**
     * Writes the body of the record: data serialization.
     */
    @Override
    public void writeBody(RecordWriter writer)
    {
        writer.writeInt32(this.slideSizeX);
        writer.writeInt32(this.slideSizeY);
        writer.writeInt32(this.notesSizeX);
        writer.writeInt32(this.notesSizeY);
        writer.writeInt32(this.masterSizeX);
        writer.writeInt32(this.masterSizeY);
        // Only the low 32 bits of each id are written.
        writer.writeUInt32((this.sessionId) & 0xFFFFFFFFL);
        writer.writeUInt32((this.lastSessionId) & 0xFFFFFFFFL);
        writer.writeUInt16(CommonUtil.unsignedInt(this.slideSizeType));
        writer.writeInt16((short) this.firstSlideNumber);
        writer.writeByte(this.saveWithFonts ? (byte) 1 : (byte) 0);
        writer.writeByte(this.omitTitlePlace ? (byte) 1 : (byte) 0);
        writer.writeByte(this.rightToLeft ? (byte) 1 : (byte) 0);
        writer.writeByte(this.showComments ? (byte) 1 : (byte) 0);
    }

    /**
     * @return 40 bytes of serialized data.
     */
    @Override
    public int getDataSize()
    {
        // Must equal the bytes writeBody emits: 24 + 8 + 2 + 2 + 4 = 40.
        return 40;
    }

    /**
     * Gets size of the slide.
     *
     * @return Size of the slide.
     */
    public final IntSize getSlideSize()
    {
        // Builds a new IntSize from the stored coordinates on each call.
        return new IntSize(this.slideSizeX, this.slideSizeY);
    }

    /**
     * Sets size of the slide.
     *
     * @param value Size of the slide.
     */
    public final void setSlideSize(IntSize value)
    {
        // Copies width and height at call time; value must not be null.
        this.slideSizeX = value.getWidth();
        this.slideSizeY = value.getHeight();
    }

    /**
     * Gets size of the note.
     *
     * @return Size of the note.
     */
    public final IntSize getNotesSize()
    {
        return new IntSize(this.notesSizeX, this.notesSizeY);
    }

    /**
     * Sets size of the note.
     *
     * @param value Size of the note.
     */
    public final void setNotesSize(IntSize value)
    {
        this.notesSizeX = value.getWidth();
        this.notesSizeY = value.getHeight();
    }

    /**
     * Gets size of the master.
     *
     * @return Size of the master.
     */
    public final IntSize getMasterSize()
    {
        return new IntSize(this.masterSizeX, this.masterSizeY);
    }

    /**
     * Sets size of the master.
     *
     * @param value Size of the master.
     */
    public final void setMasterSize(IntSize value)
    {
        this.masterSizeX = value.getWidth();
        this.masterSizeY = value.getHeight();
    }

    /**
     * Gets session id.
     *
     * @return Session id.
     */
    public final long getSessionId()
    {
        return this.sessionId;
    }

    /**
     * Sets session ID.
     *
     * @param value Session id.
     */
    public final void setSessionId(long value)
    {
        // Only the low 32 bits are written, so 0x100000001 reads back as 1.
        this.sessionId = value;
    }

    /**
     * Gets last session id.
     *
     * @return Last session id.
     */
    public final long getLastSessionId()
    {
        return this.lastSessionId;
    }

    /**
     * Sets last session id.
     *
     * @param value Last session id.
     */
    public final void setLastSessionId(long value)
    {
        this.lastSessionId = value;
    }

    /**
     * Gets slide size type.
     *
     * @return Slide size type.
     */
    public final int getSlideSizeType()
    {
        return this.slideSizeType;
    }

    /**
     * Sets slide size type.
     *
     * @param value Slide size type.
     */
    public final void setSlideSizeType(int value)
    {
        // The field is 16 bits wide on disk.
        this.slideSizeType = value;
    }

    /**
     * Gets first slide number.
     *
     * @return First slide number.
     */
    public final int getFirstSlideNumber()
    {
        // Sign-extended from the stored short, so results lie in -32768..32767.
        return this.firstSlideNumber;
    }

    /**
     * Sets first slide number.
     *
     * @param value First slide number.
     */
    public final void setFirstSlideNumber(int value)
    {
        // Truncated to 16 bits: 70000 is stored and written as 4464.
        this.firstSlideNumber = (short) value;
    }

    /**
     * Gets a value indicating whether this instance is save with
     * fonts.
     *
     * @return Is saved with fonts flag.
     */
    public final boolean isSaveWithFonts()
    {
        return this.saveWithFonts;
    }

    /**
     * Sets a value indicating whether this instance is save with fonts.
     *
     * @param value Is saved with fonts flag.
     */
    public final void setSaveWithFonts(boolean value)
    {
        this.saveWithFonts = value;
    }

    /**
     * Gets a value indicating whether this instance is omit title place.
     *
     * @return Omit title place.
     */
    public final boolean isOmitTitlePlace()
    {
        return this.omitTitlePlace;
    }

    /**
     * Sets a value indicating whether this instance is omit title place.
     *
     * @param value The Omit title place.
     */
    public final void setOmitTitlePlace(boolean value)
    {
        this.omitTitlePlace = value;
    }

    /**
     * Gets a value indicating whether this instance is right to left.
     *
     * @return Is right to left.
     */
    public final boolean isRightToLeft()
    {
        return this.rightToLeft;
    }

    /**
     * Sets a value indicating whether this instance is right to left.
     *
     * @param value Is right to left.
     */
    public final void setRightToLeft(boolean value)
    {
        this.rightToLeft = value;
    }

    /**
     * Gets a value indicating whether this instance is show comments.
     *
     * @return Show comments.
     */
    public final boolean isShowComments()
    {
        return this.showComments;
    }

    /**
     * Sets a value indicating whether this instance is show comments.
     *
     * @param value Show comments.
     */
    public final void setShowComments(boolean value)
    {
        this.showComments = value;
    }
}
