/*
 * Decodes and re-encodes a record whose body is an 80-byte fixed header, up to two optional groups
 * of int32 fields and an optional UTF-16 text placed by an offset in the header. parseRecord
 * builds an EncryptionInfo, rewrapping it as BinaryObject and then ExtendedBinaryObject as more
 * fields fit, and read stores the result in stack[0]. tryReadHeader walks the same layout with
 * seeks and checks two fixed values along the way. write emits the fields in the order parseRecord
 * reads them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BinaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EncryptionInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ExtendedBinaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records3.ExtendedIndexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PairRecord;

/**
 * Reads and writes a record with a fixed header, optional extensions and an optional UTF-16 text.
 */
public class BitmapRecordHandler2 extends BlockHandler {
    /**
     * When parseRecord returns null, stack[0] is left unchanged and false is returned.
     */
    @Override
    public boolean read(MetafileRecordBase[] stack, BinaryReader reader, ReadContext context) {
        EncryptionInfo base = parseRecord(stack[0], reader);
        if (base != null) {
            stack[0] = base;
            return true;
        }
        return false;
    }

    /**
     * The reader must sit just past the 8-byte record header. Null is returned for records under
     * 88 bytes (8 header plus 80 fixed) or on any RuntimeException; otherwise the stream ends at
     * the record's end.
     */
    public static EncryptionInfo parseRecord(MetafileRecordBase record, BinaryReader reader) {
        try {
            if ((record.getSize() < 88)) {
                return null;
            }

            int innerSize = record.getSize();
            // The 8-byte record header precedes the current position.
            long recordStart = reader.getBaseStream().getPosition() - 8;

            EncryptionInfo result = new EncryptionInfo(record);

            Rectangle2 fourthRow = new Rectangle2();
            fourthRow.setLeft(reader.readInt32());
            fourthRow.setTop(reader.readInt32());
            fourthRow.setRight(reader.readInt32());
            fourthRow.setBottom(reader.readInt32());

            Rectangle2 fifthRow = new Rectangle2();
            fifthRow.setLeft(reader.readInt32());
            fifthRow.setTop(reader.readInt32());
            fifthRow.setRight(reader.readInt32());
            fifthRow.setBottom(reader.readInt32());

            ExtendedHeader owner = new ExtendedHeader();
            owner.setMatrix(fourthRow);
            owner.setInverseMatrix(fifthRow);
            // After the two 16-byte rectangles come four int32, two int16, three int32 and two
            // sizes: 48 bytes, ending the fixed part at body byte 80.
            owner.setSequence(reader.readInt32());
            owner.checkBlockSize(reader.readInt32());
            owner.setPitch(reader.readInt32());
            owner.setRowBytes(reader.readInt32());
            owner.setRevisionNumber(reader.readInt16());
            owner.setSourceId(reader.readInt16());
            owner.setPayloadSize(reader.readInt32());
            owner.setChecksum(reader.readInt32());
            owner.setTrailer(reader.readInt32());
            owner.setBounds(new Size2(reader.readInt32(), reader.readInt32()));
            owner.setExtents(new Size2(reader.readInt32(), reader.readInt32()));

            // The checksum field serves as the text's offset from the record start, and the
            // payload size as its length in UTF-16 units. If the offset is at least 88 and the
            // text fits, innerSize drops to the offset, so the extensions stop where the text
            // begins. Example: size 120, offset 108 and length 6 give 108 + 12 = 120, so innerSize
            // is 108 and both groups are read.
            if ((owner.getChecksum() >= 88) && (owner.getChecksum() + (owner.getPayloadSize() * 2)) <= record.getSize()) {
                innerSize = owner.getChecksum();
            }

            // Byte 100 is 88 plus three int32, and byte 108 adds two more; each threshold rewraps
            // result so it can carry the extra fields.
            if (innerSize >= 100) {
                BinaryObject ext = new BinaryObject(result);
                result = ext;
                TypeHelper.<BinaryObject>cast(result, BinaryObject.class).getBinaryRef().setFirstValue(reader.readInt32());
                TypeHelper.<BinaryObject>cast(result, BinaryObject.class).getBinaryRef().setSecondValue(reader.readInt32());
                TypeHelper.<BinaryObject>cast(result, BinaryObject.class).getBinaryRef().setThirdValue(reader.readInt32());
                if (innerSize >= 108) {
                    ExtendedBinaryObject extNested = new ExtendedBinaryObject((BinaryObject) result);
                    result = extNested;
                    TypeHelper.<ExtendedBinaryObject>cast(result, ExtendedBinaryObject.class).getPair().setFirst(reader.readInt32());
                    TypeHelper.<ExtendedBinaryObject>cast(result, ExtendedBinaryObject.class).getPair().setSecond(reader.readInt32());
                }

                // The text is read only inside the first group's branch, from the absolute offset
                // recordStart + checksum, at 2 bytes per unit.
                if (owner.getPayloadSize() > 0) {
                    reader.getBaseStream().seek(recordStart + owner.getChecksum(), 0);
                    byte[] stringData = reader.readBytes(owner.getPayloadSize() * 2);
                    result.setPassword(TextEncodingFactory.getInstance().decode(stringData));
                }
            }

            // Skip the bytes of the record that were not read.
            int unread = (int) (recordStart + record.getSize() - reader.getBaseStream().getPosition());
            // A positive gap to recordStart + size is skipped so the next record starts aligned;
            // reading past that end, for example text lying beyond the record, throws.
            if (unread > 0) {
                reader.getBaseStream().seek(unread, 1);
            } else if (unread < 0) {
                throw new ImagingException("Readed more bytes than the record size.");
            }

            result.setOwner(owner);
            return result;
        } catch (RuntimeException e) {
            Logger2.error(StringUtils.join(new String[]{TypeHelper.getType(EncryptionInfo.class).getName(), " Exception: ", e.getMessage()}));
            return null;
        }
    }

    /**
     * Validates the layout with seeks instead of decoding it, keeping only the sequence, payload
     * size and checksum on the header. Returns null on a size under 88, a failed check, an overrun
     * or a RuntimeException; unlike parseRecord, it does not skip any remaining gap.
     */
    public static EncryptionInfo tryReadHeader(MetafileRecordBase record, BinaryReader reader) {
        try {
            if ((record.getSize() < 88)) {
                return null;
            }

            int innerSize = record.getSize();
            Stream2 recordReader = reader.getBaseStream();
            long recordStart = recordReader.getPosition() - 8;

            EncryptionInfo result = new EncryptionInfo(record);
            ExtendedHeader owner = new ExtendedHeader();

            recordReader.seek(32L, 1);
            owner.setSequence(reader.readInt32());
            // The record is rejected unless getRows returns the fixed value here and the next
            // int32 is 65536.
            if (owner.getRows() != 1179469088) {
                return null;
            }

            if (reader.readInt32() != 65536) {
                return null;
            }

            // Skips pitch, row bytes and the two int16 fields: 4 + 4 + 2 + 2 = 12 bytes.
            recordReader.seek(12L, 1);

            owner.setPayloadSize(reader.readInt32());
            owner.setChecksum(reader.readInt32());

            // Skips the trailer and both sizes, 4 + 8 + 8 = 20 bytes, reaching body byte 80; the
            // innerSize rule matches parseRecord.
            recordReader.seek(20L, 1);
            if ((owner.getChecksum() >= 88) && (owner.getChecksum() + (owner.getPayloadSize() * 2)) <= record.getSize()) {
                innerSize = owner.getChecksum();
            }

            if (innerSize >= 100) {
                // The group widths of 12 and 8 bytes, and 2 bytes per text unit, match what
                // parseRecord reads.
                recordReader.seek(12L, 1);
                if (innerSize >= 108) {
                    recordReader.seek(8L, 1);
                }

                if (owner.getPayloadSize() > 0) {
                    recordReader.seek(recordStart + owner.getChecksum(), 0);
                    recordReader.seek(owner.getPayloadSize() * 2L, 1);
                }
            }

            int unread = (int) (recordStart + record.getSize() - recordReader.getPosition());
            if (unread < 0) {
                return null;
            }

            result.setOwner(owner);
            return result;
        } catch (RuntimeException e) {
            Logger2.error(StringUtils.join(new String[]{TypeHelper.getType(BitmapRecordHandler2.class).getName(), ".TryRead throw exception: ", e.getMessage()}));
            return null;
        }
    }

    /**
     * Writes only the body, not the 8-byte record header, taking the rectangles from getFourthRow
     * and getFifthRow.
     */
    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        EncryptionInfo div = TypeHelper.<EncryptionInfo>cast(record, EncryptionInfo.class);

        ExtendedHeader owner = div.getOwner();
        Rectangle2 fourthRow = owner.getFourthRow();
        writer.writeInt32(fourthRow.getLeft());
        writer.writeInt32(fourthRow.getTop());
        writer.writeInt32(fourthRow.getRight());
        writer.writeInt32(fourthRow.getBottom());

        Rectangle2 fifthRow = owner.getFifthRow();
        writer.writeInt32(fifthRow.getLeft());
        writer.writeInt32(fifthRow.getTop());
        writer.writeInt32(fifthRow.getRight());
        writer.writeInt32(fifthRow.getBottom());

        writer.writeInt32(owner.getRows());
        writer.writeInt32(owner.getBlockSize());
        writer.writeInt32(owner.getPitch());
        writer.writeInt32(owner.getRowBytes());
        writer.writeInt16(owner.getRevisionNumber());
        writer.writeInt16(owner.getSourceId());
        writer.writeInt32(owner.getPayloadSize());
        writer.writeInt32(owner.getChecksum());
        writer.writeInt32(owner.getTrailer());
        writer.writeInt32(owner.getBounds().getWidth());
        writer.writeInt32(owner.getBounds().getHeight());
        writer.writeInt32(owner.getExtents().getWidth());
        writer.writeInt32(owner.getExtents().getHeight());

        // Extension groups are written only when the cast yields a BinaryObject, and the pair only
        // for an ExtendedBinaryObject, matching the read thresholds.
        BinaryObject eoObj = TypeHelper.<BinaryObject>cast(div, BinaryObject.class);
        if (eoObj != null) {
            ExtendedIndexRecord extOptiAux = eoObj.getBinaryRef();
            writer.writeInt32(extOptiAux.getFirstRow());
            writer.writeInt32(extOptiAux.getSecondRow());
            writer.writeInt32(extOptiAux.getThirdRow());

            ExtendedBinaryObject xobj = TypeHelper.<ExtendedBinaryObject>cast(eoObj, ExtendedBinaryObject.class);
            if (xobj != null) {
                PairRecord pair = xobj.getPair();
                writer.writeInt32(pair.getFirst());
                writer.writeInt32(pair.getSecond());
            }

            // The text follows the extension fields directly, while parseRecord finds it at the
            // checksum offset, so that field must equal this position for the record to read back.
            if (owner.getPayloadSize() > 0) {
                writer.write(TextEncodingFactory.getInstance().encode(div.getPassword()));
            }
        }
    }
}
