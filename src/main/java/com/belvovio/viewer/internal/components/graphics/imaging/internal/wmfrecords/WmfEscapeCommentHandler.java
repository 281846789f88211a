/*
 * Parses and writes an escape comment that carries a fixed header followed by embedded data, and
 * checks the header before trusting its data length. read takes the header fields in stream order
 * and validates them with isValidHeader plus a size cap. It reads the payload only when both
 * checks pass, and it records the outcome in the record's checked flag. write emits the same
 * layout, but takes the size and data length from the payload the record actually holds rather
 * than from the stored fields.
 */
package com.belvovio.viewer.internal.components.graphics.imaging.internal.wmfrecords;

import com.belvovio.viewer.internal.components.graphics.imaging.fileformats.wmf.objects.RecordContext;
import com.belvovio.viewer.internal.components.graphics.imaging.fileformats.wmf.objects.comments.CommentRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.fileformats.wmf.objects.comments.EscapeCommentRecord;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

/**
 * Handler for the WMF escape comment record that carries an enhanced metafile.
 */
public class WmfEscapeCommentHandler extends CommentDataHandler
{

    public static final int CommentIdentifier = 0x43464D57;
    public static final int CommentType = 0x0001;
    public static final int ExpectedFlags = 0x0000;

    /**
     * Counts the bytes that follow the size field before the payload: eight 32-bit fields and one
     * 16-bit field give 8*4+2 = 34 bytes.
     */
    public static final int BaseHeaderSize = 34;
    
    public static final int ExpectedVersion = 0x00010000;

    /**
     * Upper limit for the declared payload length; a larger value marks the record unchecked, and
     * the payload is then not read.
     */
    public static final int MaxDataSize = 8192;

    /**
     * Reads the record from WMF file
     */
    @Override
    public CommentRecord read(WmfBinaryReader reader, RecordContext recordContext)
    {
        EscapeCommentRecord commentRecord = new EscapeCommentRecord();

        // The header is read in exactly this order, and write mirrors it, so reordering either
        // side breaks round trips.
        commentRecord.setRecordSize(reader.readUInt16());
        commentRecord.setCommentIdentifier(reader.readUInt32());
        commentRecord.setCommentType(reader.readUInt32());
        commentRecord.setVersion(reader.readUInt32());
        commentRecord.setReserved(reader.readUInt16());
        commentRecord.setFlags(reader.readUInt32());
        commentRecord.setFieldAfterFlags(reader.readUInt32());
        commentRecord.setDataSize(reader.readUInt32());
        commentRecord.setFieldAfterDataSize(reader.readUInt32());
        commentRecord.setLastHeaderField(reader.readUInt32());
        commentRecord.setChecked(this.isValidHeader(commentRecord));
        // The checked flag ends true only if the header passes and the declared length is at most
        // 8192, so 8192 is accepted and 8193 is not.
        commentRecord.setChecked(commentRecord.getChecked() && (commentRecord.getDataSize() <= MaxDataSize));

        if (commentRecord.getChecked())
        {
            // When the record is unchecked, nothing past the header is consumed here and the
            // escape data stays unset.
            commentRecord.setEscapeData(reader.readBytes(commentRecord.getDataSize()));
        }

        return commentRecord;
    }

    /**
     * writes details to WMF file
     */
    @Override
    public void write(CommentRecord record, RecordWriter writer)
    {
        // A null result from tryCast, as for a record that is not an escape comment, is rejected
        // with an ArgumentException naming both types.
        EscapeCommentRecord commentRecord = TypeHelper.tryCast(record, EscapeCommentRecord.class);
        if (commentRecord == null)
        {
            throw new ArgumentException(
                    StringHelper.concat(new String[] { TypeNames.getType(this).getName(), " don't write object ", TypeNames.getType(record).getName() }));
        }

        // A null payload counts as zero bytes, and the size field then covers the header alone;
        // for example, 100 payload bytes give 134, and no payload gives 34.
        int size = commentRecord.getEscapeData() != null ? commentRecord.getEscapeData().length : 0;
        // RecordSize
        writer.writeInt16(size + BaseHeaderSize);
        // CommentIdentifier
        writer.writeUInt32(commentRecord.getCommentIdentifier());
        // CommentType
        writer.writeUInt32(commentRecord.getCommentType());
        // Version
        writer.writeUInt32(commentRecord.getVersion());
        // Reserved
        writer.writeInt16(commentRecord.getReserved());
        // Flags
        writer.writeUInt32(commentRecord.getFlags());
        // FieldAfterFlags
        writer.writeUInt32(commentRecord.getFieldAfterFlags());
        // DataSize
        writer.writeUInt32(size);
        // FieldAfterDataSize
        writer.writeUInt32(commentRecord.getFieldAfterDataSize());
        // LastHeaderField
        writer.writeUInt32(commentRecord.getLastHeaderField());

        // With no payload only the header is written, so a null array is never passed to
        // writeBytes.
        if (size > 0)
        {
            writer.writeBytes(commentRecord.getEscapeData());
        }
    }

    /**
     * checks validity of header
     */
    private boolean isValidHeader(EscapeCommentRecord commentRecord)
    {
        // The checks run in the order identifier, type, version, flags; the first mismatch logs
        // its value against the expected one and returns false, and the reserved and other header
        // fields are never checked here.
        if (commentRecord.getCommentIdentifier() != CommentIdentifier)
        {
            Debug2.writeMessage(StringHelper.concat(new String[] { "WmfEscapeEnhancedMetafile.CommentIdentifier = 0x",
                    IntFormatter.format(commentRecord.getCommentIdentifier(), "X4"), ", must be 0x",
                    IntFormatter.format(CommentIdentifier, "X4") }));
            return false;
        }

        if (commentRecord.getCommentType() != CommentType)
        {
            Debug2.writeMessage(StringHelper.concat(new String[] { "WmfEscapeEnhancedMetafile.CommentType = 0x",
                    IntFormatter.format(commentRecord.getCommentType(), "X4"), ", must be 0x",
                    IntFormatter.format(CommentType, "X4") }));
            return false;
        }

        if (commentRecord.getVersion() != ExpectedVersion)
        {
            Debug2.writeMessage(StringHelper.concat(new String[] { "WmfEscapeEnhancedMetafile.Version = 0x",
                    IntFormatter.format(commentRecord.getVersion(), "X4"), ",  must be 0x",
                    IntFormatter.format(ExpectedVersion, "X4") }));
            return false;
        }

        if (commentRecord.getFlags() != ExpectedFlags)
        {
            Debug2.writeMessage(StringHelper.concat(new String[] { "WmfEscapeEnhancedMetafile.Flags = 0x",
                    IntFormatter.format(commentRecord.getFlags(), "X4"), ",  must be 0x",
                    IntFormatter.format(ExpectedFlags, "X4") }));
            return false;
        }

        return true;
    }
}
