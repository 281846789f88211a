/*
 * Builds the byte body of a record that describes one drawing shape, and writes that body plus any
 * overflow buffers to a RecordWriter13. writeNode picks a writer from shape.getObjectType(). Each
 * writer first adds up a total length with setDataLengthFromInt, then allocates the inherited data
 * array at that size. It then calls writeRecordHeader, which fills the common 22 leading bytes,
 * and appends sub-records at fixed offsets, followed by the shape's rawData and its stored
 * subRecords. Picture shapes with embedded image data also push their image bytes into the
 * instance's stream and record where they landed. The length sums and the byte-filling code are
 * separate, so any layout change must update both or the writes fall outside or short of the
 * array.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.shapes.system.util.ArrayHelper;
import com.belvovio.viewer.internal.shapes.system.util.ByteConverter;
import com.belvovio.viewer.internal.shapes.system.util.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.system.util.io.OutputStream2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one record body in the inherited data array; each write method replaces data, so an
 * instance describes only the last shape written.
 */
class BinaryRecordWriter2 extends DataRecord2
{
    /**
     * Receives embedded image bytes in encodeStreamRecord; when it is null, writeNode skips the
     * linked-data path and writeRecordHeader keeps absolute shape ids.
     */
    private OutputStream2 stream;
    /**
     * Stays null until writeStringList runs out of room in data; each element is then a full
     * buffer with a 4-byte head that writeTo emits after the main record.
     */
    private ArrayList continuations;

    BinaryRecordWriter2(OutputStream2 stream)
    {
        // The record type is fixed at construction; writeTo puts it into the first two bytes of
        // the output.
        setTypeFromInt(0x5d);
        this.stream = stream;
    }

    /**
     * Writes an Obj record.
     */
    void writeRecord(Shape2 shape, int objIndex)
    {
        // The first call builds a complete 70-byte body; later calls, with data already set, only
        // patch objIndex into bytes 6..7, which is where writeRecordHeader puts the shape id.
        if (data == null)
        {
            // The budget is 22 header bytes plus a 24-byte range sub-record, giving 46, plus the
            // 20 bytes copied for type 20, giving 66; the last 4 bytes stay zero.
            setDataLengthFromInt(70);
            data = new byte[getDataLength()];
            int pos = writeRecordHeader(shape);
            // These two assignments overwrite the flag bytes that writeRecordHeader built from
            // isLocked, isPrintable and the object-data flags.
            data[8] = 0x01;
            data[9] = 0x21;
            // writeSimpleRange always reports 24 bytes written, whatever pos is.
            pos += writeSimpleRange(pos, 100, 10);
            // Only type 20 gets extra bytes, and the block chosen depends on the owner's class;
            // any other type or owner leaves those bytes zero.
            switch (shape.getObjectType())
            {
                case 20:
                    Object owner = ((ComboBox) shape).getOwner();
                    if (owner instanceof PageLayout)
                    {
                        byte[] temp = new byte[] {
                                0x0013, 0x0000, (byte) 0xee, 0x001f, 0x0000, 0x0000, 0x0000, 0x0000,
                                0x0004, 0x0000, 0x0001, 0x0003, 0x0000, 0x0000, 0x0002, 0x0000,
                                0x0008, 0x0000, 0x006c, 0x0000,
                        };
                        System.arraycopy(temp, 0, data, pos, temp.length);
                    }
                    else if (owner instanceof DataValidationCollection)
                    {
                        byte[] temp = new byte[] {
                                0x0013, 0x0000, (byte) 0xee, 0x001f, 0x0000, 0x0000, 0x0000, 0x0000,
                                0x0001, 0x0000, 0x0001, 0x0006, 0x0000, 0x0000, 0x0002, 0x0000,
                                0x0008, 0x0000, 0x0040, 0x0000,
                        };
                        System.arraycopy(temp, 0, data, pos, temp.length);
                    }
                    else if (owner instanceof PivotView)
                    {
                        byte[] temp = new byte[] {
                                0x0013, 0x0000, (byte) 0xee, 0x001f, 0x0000, 0x0000, 0x0000, 0x0000,
                                0x0000, 0x0000, 0x0001, 0x0001, 0x0000, 0x0000, 0x0002, 0x0000,
                                0x0008, 0x0000, 0x0000, 0x0000
                        };
                        System.arraycopy(temp, 0, data, pos, temp.length);
                    }
                    break;
            }
            return;
        }
        // Copies the first two bytes of ByteConverter.getBytes(objIndex); the rest of the existing
        // body is left as it is.
        System.arraycopy(ByteConverter.getBytes(objIndex), 0, data, 6, 2);
    }

    /**
     * Handles OLE picture shapes. If there are no stored sub-records, it either copies rawData
     * through writeGeneric or builds a minimal body. Otherwise it rewrites matching sub-records in
     * place and hands the node to writeGeneric.
     */
    void writeData(PictureShape node)
    {
        if (node.getObjectData().subRecords == null || node.getObjectData().subRecords.size() == 0)
        {
            if (node.objectData.rawData != null)
            {
                writeGeneric(node);
            }
            else
            {
                // 26 bytes is the 22-byte header plus 4 trailing zero bytes; a formula sub-record,
                // when present, is inserted between them.
                setDataLengthFromInt(26);
                byte[] buffer = null;
                if (node.pictureFormula != null)
                {

                    // appendSubRecord is called with a null base, so it returns a fresh sub-record
                    // holding only the formula block.
                    buffer = appendSubRecord(null, node.pictureFormula);
                    setDataLengthFromInt(getDataLength() + (short) buffer.length);
                }

                data = new byte[getDataLength()];
                int pos = writeRecordHeader(node);

                // The formula sub-record is copied right after the header, so the 4 zero bytes end
                // up after it.
                if (buffer != null)
                {
                    System.arraycopy(buffer, 0, data, pos, buffer.length);
                }
            }

        }
        else
        {
            if (node.pictureFormula != null)
            {
                // Only sub-records whose first byte is 9 are replaced. The new array is stored
                // back into the shape's own list, so later writes see the rebuilt version.
                for (int i = 0; i < node.getObjectData().subRecords.size(); i++)
                {
                    byte[] temp;
                    byte[] buffer = (byte[]) node.getObjectData().subRecords.get(i);
                    // appendSubRecord swaps out the old formula block and keeps the rest of the
                    // buffer, so running this again on its own output does not grow it.
                    if (buffer[0] == 9)
                    {
                        temp = this.appendSubRecord(buffer, node.pictureFormula);
                        node.getObjectData().subRecords.set(i, temp);
                    }
                }
            }
            writeGeneric(node);
        }


    }

    /**
     * Builds a sub-record with id byte 9 whose body starts with a length-prefixed formula block
     * made from node. It then appends whatever followed the old formula block in buffer, if buffer
     * is given. A null node returns buffer unchanged, which may itself be null.
     */
    byte[] appendSubRecord(byte[] buffer, byte[] node)
    {
        if (node == null)
            return buffer;

        int pad = 0;
        // Odd formula lengths get one zero pad byte so the block stays even. For a 5-byte formula,
        // pad is 1 and the block is 2+5+6+1 = 14 bytes.
        pad = node.length % 2;
        byte[] langFtSubBuffer = new byte[2 + node.length + 6 + pad];

        int pos = 0;

        //Length of langFtSubBuffer
        System.arraycopy(ByteConverter.getBytes(langFtSubBuffer.length - 2), 0, langFtSubBuffer, pos, 2);
        pos += 2;

        //Length of the data
        System.arraycopy(ByteConverter.getBytes(langFtSubBuffer.length - 2 - 6 - pad), 0, langFtSubBuffer, pos, 2);
        pos += 2;

        // Four zero bytes sit between the length fields and the formula bytes.
        pos += 4;

        System.arraycopy(node, 0, langFtSubBuffer, pos, node.length);

        byte[] temp = null;
        int tempLength = 0;
        int oldOffset = 0;
        if (buffer != null)
        {
            //skip the part of the old buffer that gets replaced
            oldOffset = 6 /* header */ + ByteConverter.toInt16(buffer, 4);
            // Size = old buffer + new 4-byte head + new block − skipped prefix. Rebuilding an
            // 18-byte buffer with a 14-byte block gives 18+4+14−18 = 18.
            tempLength = buffer.length + 4/*header*/ + langFtSubBuffer.length - oldOffset;
            temp = new byte[tempLength];
        }
        else
        {
            // With no base, the result is only the 4-byte head and the block: 4+14 = 18 bytes in
            // the example.
            temp = new byte[4 + langFtSubBuffer.length];
        }
        pos = 0;
        // Byte 0 is the sub-record id and byte 1 stays zero; bytes 2..3 hold the size of
        // everything after this 4-byte head, 14 in the example.
        temp[pos] = 0x09;
        pos += 2;

        System.arraycopy(ByteConverter.getBytes(temp.length - 4), 0, temp, pos, 2);
        pos += 2;

        System.arraycopy(langFtSubBuffer, 0, temp, pos, langFtSubBuffer.length);
        pos += langFtSubBuffer.length;

        if (buffer != null)
        {
            // Any bytes that followed the old formula block are kept, in order, after the new
            // block.
            int leftLength = buffer.length - oldOffset;
            if (leftLength > 0)
                System.arraycopy(buffer, oldOffset, temp, pos, buffer.length - oldOffset);
        }
        return temp;
    }

    /**
     * Handles non-OLE pictures whose image bytes are embedded; writeNode calls it only when stream
     * and the image data are non-null. Each call appends the image to stream again.
     */
    private void writeLinkedData(PictureShape node) throws Exception
    {
        if (node.getObjectData().subRecords == null || node.getObjectData().subRecords.size() == 0)
        {
            if (node.objectData.rawData != null)
            {
                writeGeneric(node);
            }
            else
            {
                // 38 bytes = 22 header + two 6-byte sub-records + 4 trailing zero bytes. The
                // stream sub-record from encodeStreamRecord is added on top.
                setDataLengthFromInt(38);

                // This runs before data is allocated; it writes the image into stream and fixes
                // the stream offset stored in the returned sub-record.
                byte[] buffer = encodeStreamRecord(node);

                byte[] langFtSubBuffer = {
                        0x07, 0x00, 0x02, 0x00, 0x02, 0x00
                };

                byte[] CommonObjectDataBuffer = {0x08, 0x00, 0x02, 0x00, 0x00, 0x00};
                // The 16-bit field at offset 4 of this sub-record takes the node's pioFlags with
                // bit 0x0020 forced on.
                ByteWriter.writeInt16(CommonObjectDataBuffer, 4, (short) (node.pioFlags | 0x0020));

                if (buffer != null)
                    setDataLengthFromInt(getDataLength() + (short) buffer.length);

                data = new byte[getDataLength()];
                int pos = writeRecordHeader(node);

                ArrayHelper.copy(langFtSubBuffer, 0, data, pos, langFtSubBuffer.length);
                pos += langFtSubBuffer.length;

                ArrayHelper.copy(CommonObjectDataBuffer, 0, data, pos, CommonObjectDataBuffer.length);
                pos += CommonObjectDataBuffer.length;

                if (buffer != null)
                    ArrayHelper.copy(buffer, 0, data, pos, buffer.length);
            }
        }
        else
        {
            // Rewrites the shape's stored sub-records in place: id 9 entries are swapped for a
            // freshly encoded stream record, and id 8 entries get bit 0x20 set in byte 4.
            for (int i = 0; i < node.getObjectData().subRecords.size(); i++)
            {

                byte[] buffer = (byte[]) node.getObjectData().subRecords.get(i);

                if (buffer[0] == 9)
                {
                    byte[] temp = null;
                    temp = this.encodeStreamRecord(node);
                    node.getObjectData().subRecords.set(i, temp);
                }
                else if (buffer[0] == 8)
                {
                    // This changes the byte array held in the shape's list directly, so the bit
                    // persists after this call.
                    buffer[4] |= 0x0020;
                }
            }
            writeGeneric(node);
        }
    }

    /**
     * Builds a sub-record with id 9: 4-byte head, a 2-byte inner size, 12 flag bytes, the data
     * name, a 12-byte block holding the stream offset and image length, then two optional formula
     * blocks. As a side effect, it writes the image bytes to stream.
     */
    private byte[] encodeStreamRecord(PictureShape node) throws Exception
    {
        byte[] pictFlagBuffer = {5, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 3};

        String dataName = node.getDataName();
        byte[] tempUserDefData = StringUtil.toCompressedBytes(dataName);
        int pad = 0;

        // The name area is 3 bytes plus the encoded name, rounded up to even. A 4-byte encoded
        // name gives 7, padded to 8.
        int dataSize = 3 + tempUserDefData.length;
        pad = dataSize % 2;
        dataSize += pad;

        // Fixed parts are 4 head + 2 inner size + 12 flags + name + 12 offset block + 2 + 2 empty
        // optional slots. With the 8-byte name, that totals 42.
        int totlaBufferSize = 2 /*id*/ + 2/*length*/ + 2 + pictFlagBuffer.length + dataSize + 12
                + 2 + 2;

        if (node.linkFormula != null)
        {
            // A present formula takes 8 header bytes, its bytes and a pad byte if odd; 6 is added
            // here because its 2-byte empty slot is already counted.
            totlaBufferSize += 6 + node.linkFormula.length + (node.linkFormula.length % 2);
        }
        if (node.sourceFormula != null)
        {
            totlaBufferSize += 6 + node.sourceFormula.length + (node.sourceFormula.length % 2);
        }

        byte[] buffer = new byte[totlaBufferSize];

        int pos = 0;
        buffer[pos] = (byte) 0x09;
        pos += 2;

        ByteWriter.writeInt16(buffer, pos, (short) (buffer.length - 4));
        pos += 2;

        // The inner size covers only the flag bytes and the padded name, 12+8 = 20 in the example.
        ByteWriter.writeInt16(buffer, pos, (short) (pictFlagBuffer.length + dataSize));
        pos += 2;

        ArrayHelper.copy(pictFlagBuffer, 0, buffer, pos, pictFlagBuffer.length);
        pos += pictFlagBuffer.length;

        //write data name
        StringUtil.writeString(buffer, pos, tempUserDefData, dataName);
        // The cursor moves by the padded size, so the pad byte after the name stays as allocated.
        pos += dataSize;

        byte[] compressedBytes = node.getImageData().getData();

        //position of the data in the stream
        ByteWriter.writeInt32(buffer, pos, (int) this.stream.getPosition());

        //Cb
        ByteWriter.writeInt32(buffer, pos + 4, compressedBytes.length);

        // Skips the whole 12-byte block: 4-byte offset, 4-byte length and 4 zero bytes.
        pos += 6 + 4 + 2;

        this.stream.write(compressedBytes, 0, compressedBytes.length);

        pos = writeOptionalBlock(buffer, node.linkFormula, pos);

        pos = writeOptionalBlock(buffer, node.sourceFormula, pos);

        return buffer;
    }

    /**
     * Writes one optional formula block at pos and returns the position after it. A null source
     * leaves a 2-byte zero slot. Otherwise it writes a 2-byte size (6 + length + pad), a 2-byte
     * length, 4 zero bytes, the bytes, and one more byte when the length is odd.
     */
    private int writeOptionalBlock(byte[] destination, byte[] source, int pos)
    {
        if (source == null)
        {
            pos += 2;
            return pos;
        }
        ByteWriter.writeInt16(destination, pos, (short) (6 + source.length + (source.length % 2)));
        pos += 2;
        ByteWriter.writeInt16(destination, pos, (short) source.length);
        pos += 6;
        ArrayHelper.copy(source, 0, destination, pos, source.length);
        pos += source.length;
        if ((source.length % 2) != 0)
        {
            destination[pos] = source[source.length - 2];
            pos += source.length % 2;
        }
        return pos;
    }

    void writeNode(Shape2 shape) throws Exception
    {
        // Picks a writer by object type. Cases that return are fully handled. Type 8 without OLE
        // or embedded data, type 24 without a formula, and every other type fall through to the
        // generic logic below.
        switch (shape.getObjectType())
        {
            case 8:
                {
                    PictureShape spc = (PictureShape) shape;
                    if (spc.isOleObject)
                    {
                        writeData((PictureShape) shape);
                        return;
                    }
                    // The linked path needs both a stream to receive the image and non-null image
                    // bytes.
                    if (stream != null && spc.hasEmbeddedData() && spc.getImageData() != null
                            && spc.getImageData().getData() != null)
                    {
                        writeLinkedData(spc);
                        return;
                    }
                    break;
                }
            case 11:
                writeOption((LineElement) shape);
                return;
            case 12:
                writeCheckBox((CheckboxField) shape);
                return;
            case 16:
            case 17:
                writeControl(shape);
                return;
            case 18:
                writeListBox((ListBox) shape);
                return;
            case 20:
                // A combo box is rebuilt from its fields unless its control settings are marked
                // preserved; in that case its stored raw bytes and sub-records are copied through
                // writeGeneric.
                if (!shape.getShapeOptions().getControlSettings().isPreserved())
                {
                    writeComboBox((ComboBox) shape);
                }
                else
                {
                    writeGeneric(shape);
                }
                return;
            case 24:
                // Type 24 without a formula continues below and, when it has no stored bytes,
                // still reaches writeFormulaCell in the second switch.
                if (((Item2) shape).hasFormula())
                {
                    writeFormulaCell((Item2) shape);
                    return;
                }
                break;
            default:
                break;
        }

        // The minimal path runs only when there is neither rawData nor any stored sub-record. It
        // sets a 26-byte base (22 header + 4 zero) that writeSmallRecord and writeBoolRecord add
        // their own bytes to.
        if (shape.objectData.rawData == null
                && (shape.getObjectData().subRecords == null || shape.getObjectData().subRecords.size() == 0))
        {
            setDataLengthFromInt(26);
            switch (shape.getObjectType())
            {
                case 0:
                    writeSmallRecord((ContainerNode2) shape);
                    break;
                case 19:
                    writeBoolRecord((PropertyHolder) shape);
                    break;
                case 24:
                    writeFormulaCell((Item2) shape);
                    break;
                default:
                    {
                        data = new byte[getDataLength()];
                        writeRecordHeader(shape);
                        break;
                    }
            }
        }
        else
        {
            writeGeneric(shape);
        }
    }

    /**
     * Copies a shape through unchanged: the 22-byte header, then rawData, then each stored
     * sub-record in list order. A shape with no stored sub-records gets 4 trailing zero bytes
     * instead; one with 10 bytes of rawData and no sub-records comes to 36 bytes.
     */
    void writeGeneric(Shape2 shape)
    {
        setDataLengthFromInt(22);


        if (shape.objectData.rawData != null)
            setDataLengthFromInt(getDataLength() + (short) shape.objectData.rawData.length);

        if (shape.getObjectData().subRecords == null || shape.getObjectData().subRecords.size() == 0)
            setDataLengthFromInt(getDataLength() + 4);
        else
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
                setDataLengthFromInt(getDataLength() + (short) buffer.length);

        // data is allocated only after every length is added, so the copies below must match those
        // sums exactly.
        data = new byte[getDataLength()];
        int pos = writeRecordHeader(shape);

        if (shape.objectData.rawData != null)
        {
            System.arraycopy(shape.objectData.rawData, 0, data, pos, shape.objectData.rawData.length);
            pos += shape.objectData.rawData.length;
        }

        if (shape.getObjectData().subRecords != null && shape.getObjectData().subRecords.size() != 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
            {
                System.arraycopy(buffer, 0, data, pos, buffer.length);
                pos += buffer.length;
            }
        }
    }

    /**
     * Expects the caller to have set the 26-byte base; it adds 10, giving 36: header, a 10-byte
     * sub-record with id 0x0f and size 6, then the base's 4 zero bytes.
     */
    void writeBoolRecord(PropertyHolder shape)
    {
        setDataLengthFromInt(getDataLength() + 10);
        data = new byte[getDataLength()];

        int pos = writeRecordHeader(shape);

        data[pos] = 0x0f;

        pos += 2;

        data[pos] = 0x06;
        pos += 2;

        // The byte at offset 4 of the 6-byte body is set only for shapes without shading.
        if (!shape.hasShading())
        {
            data[pos + 4] = 0x01;
        }

        pos += 6;
    }

    /**
     * Writes shape with no properties
     */
    void writeSmallRecord(ContainerNode2 shape)
    {
        // Expects the 26-byte base; adding 6 gives 32: header, a sub-record with id 6, size 2 and
        // two zero body bytes, then 4 zero bytes.
        setDataLengthFromInt((getDataLength() + 6));
        data = new byte[getDataLength()];

        int pos = writeRecordHeader(shape);

        data[pos] = 6;
        pos += 2;

        data[pos] = 2;
        pos += 4;
    }

    /**
     * Lays out the 72-byte base as header 22, a 0x0a sub-record of 16 (to 38), a 0x0b sub-record
     * of 10 (to 48), a 0x12 sub-record of 12 (to 60), a 0x11 sub-record of 8 (to 68), and 4 zero
     * bytes. The optional link blob, rawData and stored sub-records add to this.
     */
    void writeCheckBox(CheckboxField shape)
    {
        setDataLengthFromInt(72);

        byte[] checkBoxData = shape.linkFormula;
        if (checkBoxData != null)
        {
            // writeTaggedBlob reports 11 + length bytes, so the same amount is reserved here.
            setDataLengthFromInt(getDataLength() + (short) (11 + checkBoxData.length));
        }


        if (shape.objectData.rawData != null)
            setDataLengthFromInt(getDataLength() + (short) shape.objectData.rawData.length);

        if (shape.getObjectData().subRecords != null && shape.getObjectData().subRecords.size() > 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
                setDataLengthFromInt(getDataLength() + (short) buffer.length);
        }

        data = new byte[getDataLength()];
        int pos = writeRecordHeader(shape);

        data[pos] = 0x0a;
        pos += 2;

        data[pos] = 0x0c;
        pos += 2;

        boolean isChecked = shape.isChecked();
        //Data Flags
        if (isChecked)
        {
            // The first body byte of the 0x0a sub-record mirrors the checked state; the
            // link-related bytes below are set only when a link formula exists.
            data[pos] = 0x01;
        }
        if (checkBoxData != null)
        {
            data[pos + 2] = 0x0c;
            data[pos + 4] = 0x6c;
            data[pos + 5] = 0x01;
        }
        data[pos + 10] = 0x03;

        // Steps over the 12-byte body of the 0x0a sub-record, which the writes above filled by
        // offset.
        pos += 4;
        pos += 4;
        pos += 4;

        data[pos] = 0x0b;
        //Size
        data[pos + 2] = 0x06;

        pos += 4;

        // The 6-byte body of the 0x0b sub-record has two alternative leading byte pairs chosen by
        // the checked state, followed by three fixed bytes.
        if (isChecked)
        {
            data[pos] = 0x58;
            data[pos + 1] = 0x0e;
        }
        else
        {
            data[pos] = (byte) 0xf0;
            data[pos + 1] = 0x25;
        }
        data[pos + 2] = (byte) 0xca;
        data[pos + 3] = 0x01;
        data[pos + 4] = 0x01;

        pos += 6;

        if (checkBoxData != null)
        {
            // The tagged blob sits between the 0x0b and 0x12 sub-records, so everything after it
            // shifts by 11 + length.
            pos += writeTaggedBlob(pos, checkBoxData);
        }

        data[pos] = 0x12;
        //Size
        data[pos + 2] = 0x08;

        pos += 4;

        if (isChecked)
        {
            data[pos] = 0x01; //checked
        }


        // Byte 6 of the 0x12 body is 0x02 when isSelectedState is true and 0x03 otherwise.
        if (shape.isSelectedState())
        {
            data[pos + 6] = 0x02;
        }
        else
        {
            data[pos + 6] = 0x03;
        }

        pos += 8;

        data[pos] = 0x11;
        //Size
        data[pos + 2] = 0x04;

        pos += 4;

        data[pos + 2] = 0x01;


        pos += 4;

        // rawData and then the stored sub-records follow the fixed layout and fill the base's last
        // 4 bytes' place onward.
        if (shape.objectData.rawData != null)
        {
            System.arraycopy(shape.objectData.rawData, 0, data, pos, shape.objectData.rawData.length);
            pos += shape.objectData.rawData.length;
        }

        if (shape.getObjectData().subRecords != null && shape.getObjectData().subRecords.size() > 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
            {
                System.arraycopy(buffer, 0, data, pos, buffer.length);
                pos += (short) buffer.length;
            }
        }
    }

    /**
     * Adds 54 to the length already set rather than replacing it. From zero, that covers header
     * 22, a 0x0a sub-record of 16, a 0x12 sub-record of 12 and 4 zero bytes. The link blob and
     * rawData go between the 0x0a and 0x12 sub-records, and the stored sub-records go after them.
     */
    void writeOption(LineElement shape)
    {
        setDataLengthFromInt(getDataLength() + 22 + 4 + 28);

        int groupName = shape.getCheckedState();

        byte[] cmoData = shape.linkFormula;
        if (cmoData != null)
        {
            setDataLengthFromInt(getDataLength() + (short) (11 + cmoData.length));
        }


        if (shape.objectData.rawData != null)
            setDataLengthFromInt(getDataLength() + (short) shape.objectData.rawData.length);

        if (shape.getObjectData().subRecords != null && shape.getObjectData().subRecords.size() > 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
                setDataLengthFromInt(getDataLength() + (short) buffer.length);
        }

        data = new byte[getDataLength()];
        int pos = writeRecordHeader(shape);

        data[pos] = 0x0a;
        pos += 2;
        data[pos] = 0x0c;
        pos += 2;

        // The low byte of getCheckedState() is written both here and as the first byte of the 0x12
        // body below.
        data[pos] = (byte) groupName;

        if (cmoData != null)
        {
            data[pos + 2] = 0x0c;
            data[pos + 4] = (byte) 0xc9;
            data[pos + 5] = 0x01;
        }

        pos += 4;
        pos += 4;
        pos += 4;

        if (cmoData != null)
        {
            pos += writeTaggedBlob(pos, cmoData);
        }

        if (shape.objectData.rawData != null)
        {
            System.arraycopy(shape.objectData.rawData, 0, data, pos, shape.objectData.rawData.length);
            pos += shape.objectData.rawData.length;
        }

        data[pos] = 0x12;
        //Size
        data[pos + 2] = 0x08;

        pos += 4;

        data[pos] = (byte) groupName;
        // Shading picks 0x02, otherwise 0x03, at byte 6 of the 0x12 body.
        if (shape.hasShading())
        {
            data[pos + 6] = 0x02;
        }
        else
        {
            data[pos + 6] = 0x03;
        }

        pos += 8;

        if (shape.getObjectData().subRecords != null && shape.getObjectData().subRecords.size() > 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
            {
                System.arraycopy(buffer, 0, data, pos, buffer.length);
                pos += buffer.length;
            }
        }
    }

    /**
     * The 70-byte base is header 22, a 24-byte range and a 24-byte list block without a list
     * formula. The list block is written last, after rawData, the link blob and stored
     * sub-records; combo-box items are appended at its end.
     */
    void writeComboBox(ComboBox shape)
    {
        setDataLengthFromInt(70);

        if (shape.objectData.rawData != null)
            setDataLengthFromInt(getDataLength() + (short) shape.objectData.rawData.length);

        if (shape.getObjectData().subRecords != null && shape.getObjectData().subRecords.size() > 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
                setDataLengthFromInt(getDataLength() + (short) buffer.length);
        }

        byte[] shapedata = shape.linkFormula;

        if (shapedata != null)
        {
            setDataLengthFromInt(getDataLength() + (short) (11 + shapedata.length));
        }

        byte[] shapeList = null;
        int lstCount = 0;
        lstCount = 0;
        shapeList = shape.sourceFormula;

        if (shapeList != null)
        {
            lstCount = shape.getItemCount();
            // A list formula grows the list block from 4 to 11 + length bytes, hence 7 more.
            setDataLengthFromInt(getDataLength() + (short) (7 + shapeList.length));
        }

        int strLen = 0;

        if (shape.items != null)
        {
            // Each item costs a 2-byte length, a flag byte and two bytes per character, so "Red"
            // takes 3+6 = 9 bytes. Counting stops at the first item that would push the total past
            // 8224; writeStringList then moves that item and all later ones into continuations.
            for (int i = 0; i < shape.items.length; i++)
            {
                strLen = (short) (3 + (shape.items[i].length() * 2));
                if (getDataLength() + strLen > 8224)
                {
                    break;
                }
                setDataLengthFromInt(getDataLength() + strLen);
            }
        }

        data = new byte[getDataLength()];
        int pos = writeRecordHeader(shape);
        // The range is written with fixed arguments 0 and 8, not taken from the shape.
        pos += writeSimpleRange(pos, 0, 8);

        if (shape.objectData.rawData != null)
        {
            System.arraycopy(shape.objectData.rawData, 0, data, pos, shape.objectData.rawData.length);
            pos += shape.objectData.rawData.length;
        }

        if (shapedata != null)
        {
            pos += writeBlob(pos, shapedata);
        }

        if (shape.getObjectData().subRecords != null && shape.getObjectData().subRecords.size() > 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
            {
                System.arraycopy(buffer, 0, data, pos, buffer.length);
                pos += buffer.length;
            }
        }

        // writeStringList gets the combo box's line count, so the 10-byte line block is written;
        // its selection bitmap branch is skipped because the type byte is 0.
        pos += writeStringList(pos, shapeList, lstCount, shape.getSelectedIndex(), shape.isAvailable(), (byte) 0,
                shape.getLineCount(), null, shape.items);
    }

    /**
     * The 60-byte base is header 22, a 24-byte range with flag and a 14-byte list block with no
     * line block. This writer appends neither rawData nor stored sub-records.
     */
    void writeListBox(ListBox shape)
    {
        setDataLengthFromInt(60);
        byte[] shapedata = shape.linkFormula;

        if (shapedata != null)
        {
            setDataLengthFromInt(getDataLength() + (short) (11 + shapedata.length));
        }

        byte[] shapeList = null;
        int lstCount = 0;
        lstCount = 0;
        shapeList = shape.sourceFormula;

        if (shapeList != null)
        {
            lstCount = shape.getItemCount();
            setDataLengthFromInt(getDataLength() + (short) (7 + shapeList.length));
            // Non-zero selection types reserve one byte per item for the selection bitmap that
            // writeStringList fills; the byte is reserved only when a list formula exists.
            if (shape.getSelectionType() != 0)
            {
                setDataLengthFromInt(getDataLength() + (short) lstCount);
            }
        }

        data = new byte[getDataLength()];
        int pos = writeRecordHeader(shape);

        pos += writeRangeWithFlag(pos, shape.getScrollValue(), shape.getScrollMin(), shape.getScrollMax(),
                shape.getScrollStep(), shape.getScrollPage(), shape.hasShading());

        if (shapedata != null)
        {
            pos += writeBlob(pos, shapedata);
        }

        pos += writeStringList(pos, shapeList, lstCount, shape.getSelectedIndex(), shape.hasShading(),
                (byte) shape.getSelectionType(), -1, shape.getSelectedIndices(), null);
    }

    /**
     * Used for types 16 and 17. The 50-byte base is header 22, a 24-byte range and 4 zero bytes,
     * with the link blob and rawData inserted before those zeros. Stored sub-records are not
     * included.
     */
    void writeControl(Shape2 shape)
    {
        setDataLengthFromInt(50);
        byte[] shapedata = shape.linkFormula;

        if (shapedata != null)
        {
            setDataLengthFromInt(getDataLength() + (short) (11 + shapedata.length));
        }

        if (shape.objectData.rawData != null)
            setDataLengthFromInt(getDataLength() + (short) shape.objectData.rawData.length);

        data = new byte[getDataLength()];
        int pos = writeRecordHeader(shape);
        // Type 17 is read through ScrollBar's change and tracking getters; type 16 through
        // ScrollBarData's step, page and visibility getters. Both fill the same offsets.
        if (shape.getObjectType() == 17)
        {
            pos += this.writeValueRangeExt(pos, (ScrollBar) shape);
        }
        else
        {
            pos += writeValueRange(pos, (ScrollBarData) shape);
        }

        if (shapedata != null)
        {
            pos += writeBlob(pos, shapedata);

        }

        if (shape.objectData.rawData != null)
        {
            System.arraycopy(shape.objectData.rawData, 0, data, pos, shape.objectData.rawData.length);
            pos += shape.objectData.rawData.length;
        }
    }

    /**
     * Write a scroll bar
     */
    private int writeValueRange(int pos, ScrollBarData shape)
    {
        data[pos] = 0x0c;
        pos += 2;
        //length of full record
        data[pos] = 0x14;
        pos += 2;
        //value
        pos += 4;

        System.arraycopy(ByteConverter.getBytes(shape.getValue()), 0, data, pos, 2);
        System.arraycopy(ByteConverter.getBytes(shape.getMin()), 0, data, pos + 2, 2);
        System.arraycopy(ByteConverter.getBytes(shape.getMax()), 0, data, pos + 4, 2);
        System.arraycopy(ByteConverter.getBytes(shape.getStep()), 0, data, pos + 6, 2);
        System.arraycopy(ByteConverter.getBytes(shape.getPageSize()), 0, data, pos + 8, 2);

        if (shape.isVisible())
        {
            data[pos + 10] = 0x01;
        }

        data[pos + 12] = 0x10;

        // The last byte is 0x01 when isSelectedState is true and 0x09 otherwise.
        if (shape.isSelectedState())
            data[pos + 14] = 0x01;
        else
            data[pos + 14] = 0x09;
        return 0x18;
    }

    /**
     * Same 24-byte layout as writeValueRange, but the fields come from the small change, large
     * change, tracking and enabled getters.
     */
    private int writeValueRangeExt(int pos, ScrollBar shape)
    {
        data[pos] = 0x0c;
        pos += 2;
        //length of full record
        data[pos] = 0x14;
        pos += 2;
        //value
        pos += 4;

        System.arraycopy(ByteConverter.getBytes(shape.getValue()), 0, data, pos, 2);
        System.arraycopy(ByteConverter.getBytes(shape.getMin()), 0, data, pos + 2, 2);
        System.arraycopy(ByteConverter.getBytes(shape.getMax()), 0, data, pos + 4, 2);
        System.arraycopy(ByteConverter.getBytes(shape.getSmallChange()), 0, data, pos + 6, 2);
        System.arraycopy(ByteConverter.getBytes(shape.getLargeChange()), 0, data, pos + 8, 2);

        if (shape.isTracking())
        {
            data[pos + 10] = 0x01;
        }

        data[pos + 12] = 0x10;

        if (shape.isEnabled())
            data[pos + 14] = 0x01;
        else
            data[pos + 14] = 0x09;
        return 0x18;

    }


    /**
     * Writes the same 24-byte 0x0c sub-record. It places min at offset 12, 0x01 at 14, max at 16,
     * 0x10 at 20 and 0x01 at 22, relative to pos, with offsets 4..11 left zero.
     */
    private int writeSimpleRange(int pos, int min, int max)
    {
        data[pos] = 0x0c;
        pos += 2;
        //length
        data[pos] = 0x14;
        pos += 2;
        pos += 8;


        System.arraycopy(ByteConverter.getBytes(min), 0, data, pos, 2);

        pos += 2;

        data[pos] = 0x01;

        pos += 2;

        System.arraycopy(ByteConverter.getBytes(max), 0, data, pos, 2);

        pos += 4;
        data[pos] = 0x10;
        pos += 2;
        data[pos] = 0x01;
        return 0x18;
    }

    /**
     * Fills value, min, max, step and pageSize at offsets 8..17 of a 24-byte 0x0c sub-record, 0x10
     * at 20, and at 22 writes 0x01 when light is true, else 0x09.
     */
    private int writeRangeWithFlag(int pos, int value, int min, int max, int step, int pageSize, boolean light)
    {
        data[pos] = 0x0c;
        pos += 2;
        //length
        data[pos] = 0x14;
        pos += 2;

        //Value
        pos += 4;

        System.arraycopy(ByteConverter.getBytes(value), 0, data, pos, 2);
        System.arraycopy(ByteConverter.getBytes(min), 0, data, pos + 2, 2);

        System.arraycopy(ByteConverter.getBytes(max), 0, data, pos + 4, 2);
        System.arraycopy(ByteConverter.getBytes(step), 0, data, pos + 6, 2);
        System.arraycopy(ByteConverter.getBytes(pageSize), 0, data, pos + 8, 2);

        data[pos + 12] = 0x10;
        // After this step, pos + 12 points at offset 22 of the sub-record, not 20.
        pos += 2;

        if (light)
            data[pos + 12] = 0x01;
        else
            data[pos + 12] = 0x09;

        return 0x18;
    }

    /**
     * Writes a sub-record with id 0x0e that holds a formula: 4-byte head, 2-byte length, 4 fixed
     * bytes, then the bytes. Size and length are each written as one low byte with the high byte
     * left zero. It returns 11 + length, which counts one zero byte after the data; a 5-byte
     * formula takes 16 bytes.
     */
    private int writeBlob(int pos, byte[] shapedata)
    {
        data[pos] = 0x0e;
        pos += 2;
        //length
        data[pos] = (byte) (7 + shapedata.length);
        pos += 2;

        //data size
        data[pos] = (byte) shapedata.length;
        pos += 2;
        data[pos] = 0x68;
        pos += 1;
        data[pos] = 0x2a;
        pos += 1;
        data[pos] = (byte) 0xca;
        pos += 1;
        data[pos] = 0x01;
        pos += 1;
        System.arraycopy(shapedata, 0, data, pos, shapedata.length);
        return 11 + shapedata.length;
    }

    /**
     * Same layout as writeBlob but with id 0x14 and different fixed bytes; it also returns 11 +
     * length.
     */
    private int writeTaggedBlob(int pos, byte[] shapedata)
    {
        //ids
        data[pos] = 0x14;
        pos += 2;
        //ft size
        data[pos] = (byte) (7 + shapedata.length);
        pos += 2;

        //length
        data[pos] = (byte) (shapedata.length);
        pos += 2;
        data[pos] = (byte) 0xb8;
        pos += 1;
        data[pos] = 0x2c;
        pos += 1;

        //grbit
        data[pos] = (byte) 0xca;
        pos += 1;
        data[pos] = 0x01;
        pos += 1;
        System.arraycopy(shapedata, 0, data, pos, shapedata.length);
        pos += shapedata.length;
        return 11 + shapedata.length;
    }

    /**
     * Writes the list sub-record starting at pos and returns the bytes it used in data; bytes sent
     * to continuations are not counted. Parts in order: 4-byte head, formula or count part, a
     * 6-byte selection/flags part, an optional 10-byte line part, inline items, then an optional
     * selection bitmap.
     */
    private int writeStringList(int pos, byte[] shapeList, int lstCount, int selectedId, boolean light, byte type, int lineCount, ArrayList selectionRectangles, String[] items)
    {
        // Kept so the size field can be patched on overflow and the return value measured from the
        // sub-record's start.
        int lengthPos = pos;
        //Fts ids
        data[pos] = 0x13;
        pos += 2;

        //Fts ft size
        data[pos] = (byte) 0xee;
        data[pos + 1] = 0x1f;
        pos += 2;

        // With a list formula, this part is 2-byte size (length + 7), 2-byte length, 4 fixed
        // bytes, the formula, one 0xf0 byte and a 2-byte item count, 11 + length in total. A zero
        // count leaves those two bytes zero.
        if (shapeList != null)
        {
            //sub data size
            System.arraycopy(ByteConverter.getBytes(shapeList.length + 7), 0, data, pos, 2);

            pos += 2;
            //length
            System.arraycopy(ByteConverter.getBytes(shapeList.length), 0, data, pos, 2);

            pos += 2;
            data[pos] = 0x68;
            pos += 1;
            data[pos] = 0x2a;
            pos += 1;

            //grbit
            data[pos] = (byte) 0xc0;
            pos += 1;
            data[pos] = 0x01;
            pos += 1;

            System.arraycopy(shapeList, 0, data, pos, shapeList.length);
            pos += shapeList.length;

            data[pos] = (byte) 0xf0;
            pos += 1;
            if (lstCount != 0)
            {//count of items
                System.arraycopy(ByteConverter.getBytes(lstCount), 0, data, pos, 2);
            }
            pos += 2;
        }
        else
        {
            // Without a list formula, this part is 4 bytes, and bytes 2..3 carry the inline item
            // count when items are given.
            if (items != null)
                System.arraycopy(ByteConverter.getBytes(items.length), 0, data, pos + 2, 2);
            pos += 4;

        }

        // Only type 0 stores a selected index, 1-based, so index 2 is written as 3; -1 leaves the
        // field zero.
        if (type == 0 && selectedId != -1)
        {
            //selected item
            System.arraycopy(ByteConverter.getBytes(selectedId + 1), 0, data, pos, 2);
        }

        // The type goes in bits 4 to 7, bit 1 marks inline items with no list formula, and bit 3
        // marks light false. Type 1 with light false and no items gives 0x10 | 0x08 = 0x18.
        int grbit = (type & 0xff) << 4;

        if (items != null && shapeList == null)
            grbit |= 2;

        if (!light)
            grbit |= 8;

        data[pos + 2] = (byte) grbit;

        pos += 6;

        // A line count of -1 means no line part; writeListBox passes -1 and writeComboBox passes
        // the shape's count.
        if (lineCount != -1)
        {

            System.arraycopy(ByteConverter.getBytes(lineCount), 0, data, pos + 2, 2);

            pos += 6;

            pos += 4;
        }

        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                // Reaching the allocated length means writeComboBox's 8224 cap excluded this item,
                // so this one and all later ones move to continuation buffers and the outer loop
                // ends with them.
                if (pos >= this.getDataLength())
                {
                    // the remaining items go into continuation records
                    System.arraycopy(ByteConverter.getBytes(this.getDataLength() - (lengthPos + 4) - 1), 0, data, lengthPos + 2, 2);
                    continuations = new ArrayList();
                    // Each buffer is 8228 bytes: a 4-byte head plus up to 8224 bytes of items.
                    // Byte 0 is the record type, and bytes 2..3 get the used size when the buffer
                    // fills or the list ends.
                    byte[] localbuffer = new byte[8228];
                    localbuffer[0] = 0x3c;
                    ListUtils.add(continuations, localbuffer);
                    int localPos = 4;
                    for (; i < items.length; i++)
                    {
                        // An item that would run past this buffer starts a new one; the full
                        // buffer's size is fixed first.
                        if (localPos + 3 + 2 * items[i].length() > localbuffer.length)
                        {
                            System.arraycopy(ByteConverter.getBytes(localPos - 4), 0, localbuffer, 2, 2);
                            localbuffer = new byte[8228];
                            localbuffer[0] = 0x3c;
                            ListUtils.add(continuations, localbuffer);
                            localPos = 4;
                        }
                        // Each item is a 2-byte character count, flag byte 0x01, then two bytes
                        // per character from the Unicode encoder.
                        System.arraycopy(ByteConverter.getBytes(items[i].length()), 0, localbuffer, localPos, 2);
                        localbuffer[localPos + 2] = 0x01;
                        System.arraycopy(Encoding2.forUnicode().encode4(items[i]), 0, localbuffer, localPos + 3, items[i].length() * 2);
                        localPos += 3 + items[i].length() * 2;
                    }

                    // writeTo uses this stored size to decide how much of each 8228-byte buffer to
                    // emit.
                    if (localPos > 4)
                    {
                        System.arraycopy(ByteConverter.getBytes(localPos - 4), 0, localbuffer, 2, 2);
                    }
                }
                else
                {
                    System.arraycopy(ByteConverter.getBytes(items[i].length()), 0, data, pos, 2);
                    data[pos + 2] = 0x01;
                    System.arraycopy(Encoding2.forUnicode().encode4(items[i]), 0, data, pos + 3, items[i].length() * 2);
                    pos += 3 + items[i].length() * 2;
                }
            }
        }

        // For non-zero types, one byte per item marks selection: each index in selectionRectangles
        // sets its byte to 0x01. Indices 0 and 2 with lstCount 4 give 01 00 01 00, and pos moves
        // by lstCount.
        if (type != 0)
        {
            if (selectionRectangles != null && selectionRectangles.size() != 0)
            {
                Iterator iterator = selectionRectangles.iterator();
                while (iterator.hasNext())
                {
                    int index = (int) iterator.next();
                    data[pos + (index & 0xffff)] = 0x01;
                }
                pos += lstCount;
            }
        }

        return pos - lengthPos;
    }

    /**
     * Builds header 22, sub-records 0x07 and 0x08 of 6 bytes each, an optional formula sub-record,
     * then rawData and stored sub-records. The base's 4 zero bytes end the body. An array formula
     * uses a fixed 20-byte block; otherwise the text formula is written only for linked cells.
     */
    void writeFormulaCell(Item2 shape) throws Exception
    {
        setDataLengthFromInt(26);
        int formulaLength = 0;
        byte[] formulaBlock = null;
        boolean shouldPad = false;
        int pad = 0;
        byte[] temp = null;
        boolean tryArray = shape.isArrayFormula();
        // The array block is used only when both first row and first column are known; if either
        // is -1, the text form is used instead.
        if (tryArray)
        {
            temp = new byte[]{0x09, 0x00, 0x10, 0x00, 0x0e, 0x00, 0x07, 0x00, (byte) 0xe8, 0x48, (byte) 0xe6, 0x04, 0x59, 0x00, 0x00, 00, 00, 00, 00, 00};
            int firstRow = shape.getFirstRow();
            if (firstRow != -1)
            {
                int firstCol = shape.getFirstColumn();
                if (firstCol != -1 && firstRow != -1)
                {
                    // Row goes at offset 13 and column + 1 at offset 15; formulaLength excludes
                    // the block's own 4-byte head, giving 16.
                    System.arraycopy(ByteConverter.getBytes(firstRow), 0, temp, 13, 2);
                    System.arraycopy(ByteConverter.getBytes((firstCol + 1)), 0, temp, 15, 2);
                    formulaLength = temp.length - 4;
                }
                else
                    tryArray = false;
            }
            else
                tryArray = false;
        }

        if (!tryArray)
        {
            formulaBlock = StringUtil.toCompressedBytes(shape.getFormulaText());
            // The text form needs 21 fixed bytes plus the compressed formula, rounded up to even.
            // A 6-byte formula gives 27, padded to 28.
            formulaLength = 21 + (formulaBlock == null ? 0 : formulaBlock.length);

            shouldPad = formulaLength % 2 != 0;
            pad = shouldPad ? 1 : 0;
            formulaLength += pad;
        }

        // Adds the two 6-byte sub-records, the formula body and its 4-byte head. For the 28-byte
        // example, the total is 26 + 12 + 28 + 4 = 70.
        setDataLengthFromInt(getDataLength() + (short) (12 + formulaLength + 4));

        if (shape.objectData.rawData != null)
        {
            setDataLengthFromInt(getDataLength() + (short) shape.objectData.rawData.length);
        }
        if (shape.objectData.subRecords != null && shape.objectData.subRecords.size() != 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.objectData.subRecords)
                setDataLengthFromInt(getDataLength() + (short) buffer.length);
        }
        data = new byte[getDataLength()];
        int pos = writeRecordHeader(shape);

        data[pos] = 0x07;
        data[pos + 2] = 0x02;
        data[pos + 4] = 0x02;
        pos += 6;

        data[pos] = 0x08;
        data[pos + 2] = 0x02;
        // Only the low byte of getPioFlags() is kept in the 0x08 sub-record.
        System.arraycopy(ByteConverter.getBytes((short) (shape.getPioFlags() & 0xff)), 0, data, pos + 4, 2);
        pos += 6;


        if (tryArray)
        {
            System.arraycopy(temp, 0, data, pos, temp.length);
            pos += temp.length;
        }
        else if (shape.isLinked() || shape.linkedCell != null)
        {
            data[pos] = 0x09;

            // The size field holds formulaLength, and the inner size below is formulaLength − 6,
            // which is 22 for the example.
            System.arraycopy(ByteConverter.getBytes(formulaLength), 0, data, pos + 2, 2);
            pos += 4;

            //cb size of data
            System.arraycopy(ByteConverter.getBytes(formulaLength - 6), 0, data, pos, 2);

            pos += 2;

            temp = new byte[]{0x05, 0x00, (byte) 0x94, 0x0e, (byte) 0xca, 0x01, 0x02, (byte) 0xdc, 0x13, (byte) 0xa8, 0x01, 0x03};
            System.arraycopy(temp, 0, data, pos, temp.length);
            pos += temp.length;

            // Stores the character count of the formula text, which can differ from the compressed
            // byte count.
            System.arraycopy(ByteConverter.getBytes(shape.getFormulaText().length()), 0, data, pos, 2);

            if (formulaBlock != null)
            {
                // The flag byte is 1 when the compressed byte count differs from the character
                // count, otherwise 0.
                int varDataSize = formulaBlock.length != shape.getFormulaText().length() ? 1 : 0;

                data[pos + 2] = (byte) varDataSize;
            }

            pos += 3;

            if (formulaBlock != null)
            {
                System.arraycopy(formulaBlock, 0, data, pos, formulaBlock.length);
                pos += formulaBlock.length;
            }

            // Skips the pad byte counted in formulaLength so the stream position lands at the
            // sub-record's last 4 bytes.
            if (shouldPad)
            {
                pos++;
            }

            System.arraycopy(ByteConverter.getBytes(shape.getStreamPosition()), 0, data, pos, 4);
            pos += 4;
        }

        if (shape.objectData.rawData != null)
        {
            System.arraycopy(shape.objectData.rawData, 0, data, pos, shape.objectData.rawData.length);
            pos += shape.objectData.rawData.length;
        }

        if (shape.objectData.subRecords != null && shape.objectData.subRecords.size() != 0)
        {
            for (byte[] buffer : (ArrayList<byte[]>) shape.getObjectData().subRecords)
            {
                System.arraycopy(buffer, 0, data, pos, buffer.length);
                pos += buffer.length;
            }
        }
    }


    /**
     * Writes the OBJ header and returns the offset after it.
     */
    int writeRecordHeader(Shape2 shape)
    {
        // Writes a sub-record with id 0x15 and size 0x12, 22 bytes in all: object type at 4, shape
        // id at 6, flags at 8..9 and 12 reserved zero bytes. It returns 22, where every caller
        // starts writing.
        int pos = 0;

        // OBJ mark
        data[pos] = 0x15;
        pos += 2;

        data[pos] = 0x12;
        pos += 2;

        switch (shape.getObjectType())
        {
            // Type 24 is written as 8. Types 31 to 35 become 0x1e, or 0x08 for a picture frame
            // whose property 16644 is greater than zero. Other types are written as their own
            // value.
            case 24:
                data[pos] = 0x08;
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                {
                    int objectType = 0x1e;
                    if (shape.isPictureFrame())
                    {
                        int pictFlag = shape.getShapeOptions().getPropertyTable().getInt(16644, 0);
                        if (pictFlag > 0)
                        {
                            objectType = 0x08; // picture
                        }
                    }
                    data[pos] = (byte) objectType;
                    break;
                }
            default:
                data[pos] = (byte) shape.getObjectType();
                break;
        }
        pos += 2;

        // The absolute id is kept when there is no stream, the id is 1024 or less, or
        // drawingContainer is null.
        if (stream == null || shape.getShapeId() <= 1024 || shape.drawingContainer == null)
        {
            System.arraycopy(ByteConverter.getBytes(shape.getShapeId()), 0, data, pos, 2);
        }
        else
        {
            // ids of shapes written to a stream are relative to the base id
            int refData = shape.getShapeId() - shape.getDrawing().getIdCluster().getBaseShapeId();
            if (refData > 0)
                System.arraycopy(ByteConverter.getBytes(refData), 0, data, pos, 2);
            else
                System.arraycopy(ByteConverter.getBytes(shape.getShapeId() & 0xff), 0, data, pos, 2);
        }
        pos += 2;

        // Byte 8 carries locked (0x01) and printable (0x10); byte 9 carries the UI-object (0x01),
        // auto-fill (0x20) and auto-line (0x40) flags.
        if (shape.isLocked())
        {
            data[pos] |= 0x01; //LOCKED BIT
        }
        if (shape.isPrintable())
        {
            data[pos] |= 0x10;
        }

        if (shape.getObjectData().isUiObject())
        {
            data[pos + 1] |= 0x01;
        }

        if (shape.getObjectData().isAutoFill())
        {
            data[pos + 1] |= 0x20;
        }

        if (shape.getObjectData().isAutoLine())
        {
            data[pos + 1] |= 0x40;
        }
        pos += 2;
        //Reserved
        pos += 12;
        return pos;
    }

    /**
     * Emits a 4-byte head, made of the type and getDataLength(), followed by data, then each
     * continuation buffer cut to its stored size plus its 4-byte head. The length field matches
     * data only when data was allocated from getDataLength(), as every writer here does.
     */
    @Override
    void writeTo(RecordWriter13 writer) throws Exception
    {
        // Sized from the actual array, so the whole body is written even if the length field
        // disagrees.
        byte[] buffer = new byte[data.length + 4];

        //record type
        System.arraycopy(ByteConverter.getBytes(getType5()), 0, buffer, 0, 2);
        //length of the data
        System.arraycopy(ByteConverter.getBytes(getDataLength()), 0, buffer, 2, 2);
        //data
        System.arraycopy(data, 0, buffer, 4, data.length);
        //write byte array

        writer.write(buffer);

        //write continuation records
        if (continuations != null)
            for (int i = 0; i < continuations.size(); i++)
            {
                byte[] con = (byte[]) continuations.get(i);
                // Writes only the used part of each 8228-byte buffer, as recorded in its bytes
                // 2..3 by writeStringList.
                writer.write(con, ByteConverter.toInt16(con, 2) + 4);
            }
    }
}
