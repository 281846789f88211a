/*
 * Parses the metafile header record into an EmfHeaderRecord, reading after the caller has consumed
 * the 8-byte record type and size. That record may be replaced by an AlphaRecord and then a
 * PathRecord as larger headers are detected. The fixed 80 bytes of fields are read first, and the
 * description offset then bounds how much header extension exists. The description text is read by
 * seeking to it, and the stream is finally advanced to the record's end. Any runtime failure is
 * logged and rethrown as InvalidStateException.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.diagnostics2.LogFacade;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.records.AlphaRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.records.EmfHeaderRecord;
import com.belvovio.viewer.internal.metafile.records8.PathRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.text.Encoding;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * This reader is used only for reading the EmfHeader record, including its optional extensions.
 * It always returns false.
 */
public class EmfHeaderReader {
    public static boolean readEmfHeader(DocumentObject[] ref, AsyncStream stream) {
        try {
            // 88 bytes is the 8-byte record prefix plus the 80 bytes of fixed fields read below;
            // smaller records are left untouched and nothing is read.
            if (ref[0].getSize() >= 88) {
                // Header size defaults to the whole record, so without a usable description offset
                // every extension that fits is read.
                long headerSize = ref[0].getSize() & 0xFFFFFFFFl;
                long recordStartPos = stream.getPosition() - 8;

                EmfHeaderRecord record = new EmfHeaderRecord(ref[0]);

                BinaryReader binReader = new BinaryReader(stream);

                record.getHeader().getBounds().setLeft(binReader.readInt32()); // L
                record.getHeader().getBounds().setTop(binReader.readInt32()); // T
                record.getHeader().getBounds().setRight(binReader.readInt32()); // R
                record.getHeader().getBounds().setBottom(binReader.readInt32()); // B

                record.getHeader().getFrame().setLeft(binReader.readInt32()); // L
                record.getHeader().getFrame().setTop(binReader.readInt32()); // T
                record.getHeader().getFrame().setRight(binReader.readInt32()); // R
                record.getHeader().getFrame().setBottom(binReader.readInt32()); // B

                record.getHeader().setSignature(binReader.readInt32()); // Signature

                record.getHeader().setVersion(binReader.readUInt32()); // Version

                record.getHeader().setBytes(binReader.readUInt32()); // Bytes

                record.getHeader().setRecords(binReader.readUInt32()); // Records

                record.getHeader().setHandles(binReader.readUInt16()); // Handles

                record.getHeader().setReserved(binReader.readUInt16()); // Reserved

                record.getHeader().setDescriptionLength(binReader.readUInt32()); // nDescription

                record.getHeader().setDescriptionOffset(binReader.readUInt32()); // OffDescription

                record.getHeader().setPaletteEntries(binReader.readUInt32()); // NumPalEntries

                //32bit
                record.getHeader().getDevice().setCx(binReader.readUInt32()); // Cx

                record.getHeader().getDevice().setCy(binReader.readUInt32()); // Cy

                //32bit
                record.getHeader().getMillimeters().setCx(binReader.readUInt32()); // Cx

                record.getHeader().getMillimeters().setCy(binReader.readUInt32()); // Cy

                // A description offset inside the record marks where the header fields stop; e.g.
                // with size 200, offset 108 and 40 characters, 108 + 80 = 188 fits, so the header
                // size becomes 108.
                if ((record.getHeader().getDescriptionOffset() & 0xFFFFFFFFl) >= 88) {
                    if (((record.getHeader().getDescriptionOffset() & 0xFFFFFFFFl) + ((record.getHeader().getDescriptionLength() & 0xFFFFFFFFl) * 2 & 0xFFFFFFFFl) & 0xFFFFFFFFl) <= ref[0].getSize()) {
                        headerSize = record.getHeader().getDescriptionOffset();
                    }
                }

                // 100 is 88 plus three 32-bit pixel format fields, and 108 adds two more 32-bit
                // micrometer fields; each step wraps the record built so far.
                if ((headerSize & 0xFFFFFFFFl) >= 100) {
                    // Header extension with pixel format data
                    record = new AlphaRecord(record);

                    TypeUtil.cast(record, AlphaRecord.class).getPixelFormatInfo().setPixelFormatSize(binReader.readUInt32());

                    TypeUtil.cast(record, AlphaRecord.class).getPixelFormatInfo().setPixelFormatOffset(binReader.readUInt32());

                    TypeUtil.cast(record, AlphaRecord.class).getPixelFormatInfo().setOpenGl(binReader.readUInt32());

                    if ((headerSize & 0xFFFFFFFFl) >= 108) {
                        record = new PathRecord((AlphaRecord) record);
                        TypeUtil.cast(record, PathRecord.class).getPath().setMicrometersX(binReader.readUInt32());

                        TypeUtil.cast(record, PathRecord.class).getPath().setMicrometersY(binReader.readUInt32());
                    }
                }

                // Reading Description
                if ((record.getHeader().getDescriptionOffset() & 0xFFFFFFFFl) > 0) {
                    long descriptionOffset = record.getHeader().getDescriptionOffset() & 0xFFFFFFFFl;
                    // The length counts two-byte characters.
                    long descriptionBytes = (record.getHeader().getDescriptionLength() & 0xFFFFFFFFl) * 2L;
                    // Checked in 64-bit arithmetic; the exception is caught below and rethrown as
                    // InvalidStateException.
                    if (descriptionOffset + descriptionBytes > (ref[0].getSize() & 0xFFFFFFFFl)) {
                        throw new MetafileStateException("Description exceeds the record size.");
                    }
                    // The offset counts from the record start, not from the current position.
                    stream.seek(recordStartPos + descriptionOffset, 0);
                    byte[] bytes = binReader.readBytes((int) descriptionBytes);
                    String description = Encoding.getUnicode().decode(bytes);
                    record.setDescription(description);
                } else {
                    // Offset zero means no description, so an empty string is stored instead of
                    // null.
                    record.setDescription("");
                }

                // set position for the end of the record
                int bytesToSkip = (int) (recordStartPos + ref[0].getSize() - stream.getPosition());
                if (bytesToSkip > 0) {
                    stream.seek(bytesToSkip, 1);
                } else if (bytesToSkip < 0) {
                    throw new MetafileStateException("Readed more bytes than the record size.");
                }

                ref[0] = record;
            }

        } catch (RuntimeException ex) {
            // total error reading record
            LogFacade.writeMessage(StringUtil.concat("Exception at EmfHeaderReader ", ex.getMessage()));
            // Every runtime failure, including the MetafileStateException thrown above, surfaces
            // with this fixed message, and the original text only reaches the log.
            throw new InvalidStateException("EmfHeaderReaderException");

        }
        return false;
    }
}
