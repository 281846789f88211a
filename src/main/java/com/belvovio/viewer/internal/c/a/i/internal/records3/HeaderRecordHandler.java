/*
 * Parses and writes a metafile header record: two rectangles, a run of counts and sizes, and up to
 * two optional trailing blocks chosen by how much room lies before the description text.
 * readHeader fills every field and decodes the description at two bytes per character.
 * tryReadHeader walks the same layout mostly by seeking, checks signature and version, and keeps
 * only a few fields. Both return null instead of throwing, and read turns that null into false.
 * write emits the fields in read order and appends the optional blocks according to the record's
 * runtime type.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bundled.lib.imaging.errors.common.InvalidStateException;
import com.belvovio.viewer.internal.metafile.records6.DeviceSize;
import com.belvovio.viewer.internal.metafile.records6.MetafileExtension;
import com.belvovio.viewer.internal.metafile.records6.MetafileHeader;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.HeaderExtension2Record;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.HeaderExtensionRecord;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.HeaderRecord;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class HeaderRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext ctx) {
        // readHeader returns null for a short record or any runtime failure, so slot 0 keeps the
        // original box when false is returned.
        HeaderRecord result = readHeader(records[0], reader);
        if (result != null)
        {
            records[0] = result;
            return true;
        }
        return false;
    }

    public static HeaderRecord readHeader(Box source, BinaryReader reader) {
        try {
            // The fixed part ends at byte 88: an 8-byte prefix, two 16-byte rectangles, four ints,
            // two shorts, three ints and two int pairs.
            if (source.getSize() < 88)
                return null;

            // Defaults to the whole record and is narrowed below when a description starts inside
            // it.
            int endOffset = source.getSize();
            // The position is just past the 8-byte prefix, so this is the record's first byte; the
            // description offset is measured from here.
            long startOffset = reader.getStream().getPosition() - 8L;

            HeaderRecord record = new HeaderRecord(source);

            Rectangle2 bounds = new Rectangle2();
            bounds.setLeft(reader.readInt());
            bounds.setTop(reader.readInt());
            bounds.setRight(reader.readInt());
            bounds.setBottom(reader.readInt());

            Rectangle2 frame = new Rectangle2();
            frame.setLeft(reader.readInt());
            frame.setTop(reader.readInt());
            frame.setRight(reader.readInt());
            frame.setBottom(reader.readInt());

            MetafileHeader header = new MetafileHeader();
            header.copyBoundsTo(bounds);
            header.copyFrameTo(frame);

            header.setSignature(reader.readInt());
            header.setVersion(reader.readInt());
            header.setRecordCount(reader.readInt());
            header.setByteCount(reader.readInt());
            header.setHandleCount(reader.readShort());
            header.setReserved(reader.readShort());
            header.setDescriptionSize(reader.readInt());
            header.setDescriptionOffset(reader.readInt());
            header.setPaletteEntryCount(reader.readInt());
            header.copyDeviceSizeTo(new Size2(reader.readInt(), reader.readInt()));
            header.copyMillimeterSizeTo(new Size2(reader.readInt(), reader.readInt()));

            // A description that starts at or after 88 and fits inside the record caps the space
            // for the optional blocks. Example: with size 120, offset 100 and 10 characters, 100 +
            // 20 = 120 fits, so the end becomes 100: the first extension is read and the second is
            // not.
            if (header.getDescriptionOffset() >= 88 && header.getDescriptionOffset() + header.getDescriptionSize() * 2 <= source.getSize())
                endOffset = header.getDescriptionOffset();

            // 100 and 108 are where the three-int extension and the following two-int block end,
            // counted from the record start. The record object is rewrapped in the richer type at
            // each step.
            if (endOffset >= 100)
            {
                record = new HeaderExtensionRecord(record);
                MetafileExtension ext = TypeHelper.<HeaderExtensionRecord>cast(record, HeaderExtensionRecord.class).getExtension();
                ext.setWidth(reader.readInt());
                ext.setHeight(reader.readInt());
                ext.setDepth(reader.readInt());

                if (endOffset >= 108)
                {
                    record = new HeaderExtension2Record((HeaderExtensionRecord)record);
                    DeviceSize deviceSize = TypeHelper.<HeaderExtension2Record>cast(record, HeaderExtension2Record.class).getDeviceSize();
                    deviceSize.setWidth(reader.readInt());
                    deviceSize.setHeight(reader.readInt());
                }

                if (header.getDescriptionSize() > 0)
                {
                    // Origin 0 makes this an absolute seek to the record start plus the stored
                    // description offset.
                    reader.getStream().seek(startOffset + header.getDescriptionOffset(), 0 /*begin*/);
                    byte[] description = reader.readBytes(header.getDescriptionSize() * 2);
                    record.setDescription(Encoding2.getUnicode().convert(description));
                }

            }

            // This counts the bytes left between the current position and the record end. Leftover
            // bytes are skipped relative to the current position, so reading continues at the
            // record's end. An overrun throws, and the catch below turns it into null.
            int available = (int)(startOffset + source.getSize() - reader.getStream().getPosition());
            if (available > 0)
                reader.getStream().seek(available, 1 /*current*/);
            else if (available < 0)
                throw new InvalidStateException("Readed more bytes than the record size.");

            record.setHeader(header);
            return record;
        }
        catch (RuntimeException e)
        {
            // A header that cannot be parsed is reported and treated as missing
            Debug2.writeMessage(StringHelper.concat(new String[]{(TypeHelper.getInfo(HeaderRecord.class).getName()), " Exception: ", e.getMessage()}));
            return null;
        }
    }

    /**
     * Checks the same layout more cheaply, seeking past most fields instead of reading them. It
     * returns null when the signature or version differs from the expected constants. Of the
     * header fields, only the signature and the description size and offset are filled.
     */
    public static HeaderRecord tryReadHeader(Box source, BinaryReader reader) {
        try  {
            if(source.getSize() < 88)
                return null;

            int endOffset = source.getSize();

            Stream2 stream = reader.getStream();

            final long startOffset = stream.getPosition() - 8;
            HeaderRecord record = new HeaderRecord(source);
            MetafileHeader header = new MetafileHeader();

            // Skips both 16-byte rectangles to reach the signature.
            stream.seek(32, 1 /*current*/);
            header.setSignature(reader.readInt());

            if (header.getSignature() != 0x464D4520)
                return null;

            if (reader.readInt() != 0x10000)
                return null;

            // Skips record count, byte count and the two shorts: 4 + 4 + 2 + 2 = 12 bytes.
            stream.seek(12, 1 /*current*/);
            header.setDescriptionSize(reader.readInt());
            header.setDescriptionOffset(reader.readInt());
            // Skips the palette entry count and the two size pairs, 4 + 8 + 8 = 20 bytes, which
            // reaches offset 88.
            stream.seek(20, 1 /*current*/);

            if (header.getDescriptionOffset() >= 88 && header.getDescriptionOffset() + header.getDescriptionSize() * 2 <= source.getSize())
                endOffset = header.getDescriptionOffset();

            if (endOffset >= 100)
            {
                stream.seek(12, 1 /*current*/);

                if (endOffset >= 108)
                    stream.seek(8, 1 /*current*/);

                if (header.getDescriptionSize() > 0)
                {
                    stream.seek(startOffset + header.getDescriptionOffset(), 0 /*begin*/);
                    // Moves over the description at two bytes per character without decoding it.
                    stream.seek(header.getDescriptionSize() * 2L, 1 /*current*/);
                }

            }

            int available = (int)(startOffset + source.getSize() - stream.getPosition());
            // Only an overrun rejects the record here; trailing bytes are not skipped, so the
            // stream stays where the walk ended.
            if (available < 0)
                return null;

            record.setHeader(header);
            return record;
        } catch (RuntimeException e) {
            Debug2.writeMessage(StringHelper.concat(new String[]{(TypeHelper.getInfo(HeaderRecordHandler.class).getName()), ".TryRead throw exception: ", e.getMessage()}));
            return null;
        }
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext ctx) {
        HeaderRecord res = TypeHelper.cast(record, HeaderRecord.class);

        MetafileHeader header = res.getHeader();

        Rectangle2 bounds = header.getBounds();
        writer.writeInt(bounds.getLeft());
        writer.writeInt(bounds.getTop());
        writer.writeInt(bounds.getRight());
        writer.writeInt(bounds.getBottom());

        Rectangle2 frame = header.getFrame();
        writer.writeInt(frame.getLeft());
        writer.writeInt(frame.getTop());
        writer.writeInt(frame.getRight());
        writer.writeInt(frame.getBottom());

        writer.writeInt(header.getSignature());
        writer.writeInt(header.getVersion());
        writer.writeInt(header.getRecordCount());
        writer.writeInt(header.getByteCount());
        writer.writeShort(header.getHandleCount());
        writer.writeShort(header.getReserved());
        writer.writeInt(header.getDescriptionSize());
        writer.writeInt(header.getDescriptionOffset());
        writer.writeInt(header.getPaletteEntryCount());
        writer.writeInt(header.getDeviceSize().getWidth());
        writer.writeInt(header.getDeviceSize().getHeight());
        writer.writeInt(header.getMillimeterSize().getWidth());
        writer.writeInt(header.getMillimeterSize().getHeight());

        // The extension block is written only when this cast yields a non-null result, and the
        // second block is handled the same way below. This matches which blocks readHeader found.
        HeaderExtensionRecord recordExt = TypeHelper.cast(res, HeaderExtensionRecord.class);

        if (recordExt != null)
        {
            MetafileExtension ext = recordExt.getExtension();
            writer.writeInt(ext.getWidth());
            writer.writeInt(ext.getHeight());
            writer.writeInt(ext.getDepth());

            HeaderExtension2Record recordExt2 = TypeHelper.cast(recordExt, HeaderExtension2Record.class);
            if (recordExt2 != null)
            {
                DeviceSize deviceSize = recordExt2.getDeviceSize();
                writer.writeInt(deviceSize.getWidth());
                writer.writeInt(deviceSize.getHeight());
            }

            // The description bytes follow directly after the last block written.
            if (header.getDescriptionSize() > 0)
            {
                byte[] bytes = Encoding2.getUnicode().convert(res.getDescription());
                writer.write(bytes);
            }
        }
    }
}
