/*
 * Reads and writes a CharacterRecord whose payload is a fixed run of byte and 16-bit fields, then
 * a bounds value, then an integer array present only when isBold() holds. The field order is the
 * same on both sides: four bytes, three 16-bit values, two bytes, the bounds through BoundsIo and
 * then the optional array through IntArrayRecordCodec. The fixed part before the bounds takes 12
 * bytes, and the two methods must stay field-for-field aligned or every later value shifts.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.drawing.records2.CharacterRecord;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.records.EmfPlusRecord;
import com.belvovio.viewer.internal.emf.records2.BoundsIo;
import com.belvovio.viewer.internal.emf.records2.IntArrayRecordCodec;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordReadState;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordWriteState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ShapeRecord extends EmfPlusRecordHandler
{
    @Override
    public boolean readRecord(EmfPlusRecord[] outRecord, InputStreamReader2 reader, RecordReadState state)
    {
        CharacterRecord characterRecord = new CharacterRecord(outRecord[0]);
        // Each single byte goes through TypeHelper.convert with argument 6 before it is stored;
        // the same call is used for all six byte fields.
        characterRecord.setFontFamily(TypeHelper.convert(reader.readByte(), 6));
        characterRecord.setCharset(TypeHelper.convert(reader.readByte(), 6));
        characterRecord.setPitch(TypeHelper.convert(reader.readByte(), 6));
        characterRecord.setOutlinePrecision(TypeHelper.convert(reader.readByte(), 6));
        // Width, height and weight are each read as signed 16-bit values, six bytes in all.
        characterRecord.setWidth(reader.readInt16());
        characterRecord.setHeight(reader.readInt16());
        characterRecord.setWeight(reader.readInt16());
        characterRecord.setItalic(TypeHelper.convert(reader.readByte(), 6));
        characterRecord.setUnderline(TypeHelper.convert(reader.readByte(), 6));
        // The bounds value is stored through setColor, and writeRecord reads it back with
        // getColor, so those two accessors must stay paired.
        characterRecord.setColor(BoundsIo.readBounds(reader));
        // Whether the trailing array is present depends on isBold() for this record; when it is
        // false the payload ends after the bounds.
        if (characterRecord.isBold())
        {
            characterRecord.setFont(IntArrayRecordCodec.readIntArrayRecord(reader));
        }
        outRecord[0] = characterRecord;

        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, RecordWriteState cursor)
    {
        CharacterRecord objectToWriteCharacterRecord = TypeHelper.cast(record, CharacterRecord.class);

        // These byte writes follow exactly the order of the reads above; moving any one of them
        // would misplace every later field on the next read.
        writer.writeByte(objectToWriteCharacterRecord.getFontFamily());
        writer.writeByte(objectToWriteCharacterRecord.getCharset());
        writer.writeByte(objectToWriteCharacterRecord.getPitch());
        writer.writeByte(objectToWriteCharacterRecord.getOutlinePrecision());
        writer.writeShort(objectToWriteCharacterRecord.getWidth());
        writer.writeShort(objectToWriteCharacterRecord.getHeight());
        writer.writeShort(objectToWriteCharacterRecord.getWeight());
        writer.writeByte(objectToWriteCharacterRecord.getItalic());
        writer.writeByte(objectToWriteCharacterRecord.getUnderline());

        BoundsIo.writeBounds(objectToWriteCharacterRecord.getColor(), writer);
        // The same isBold() test as on read keeps the optional array in step, so a record read
        // without the array is written without it.
        if (objectToWriteCharacterRecord.isBold())
        {
            IntArrayRecordCodec.writeIntArrayRecord(objectToWriteCharacterRecord.getFont(), writer);
        }
    }
}
