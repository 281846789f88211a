/*
 * Turns a FontControl into a byte array. Types 11 and 12 return early, with null or the stored
 * BinaryElement bytes. Every other type gets the control's 16 header bytes, followed by one or
 * more size-prefixed blocks chosen by type. Each block is opened by writeHeader, filled by
 * writeInt, writeShort and writeByte for each field whose property bit is set, and closed by
 * writeTrailer, which goes back to patch the size. The offset field counts bytes in the current
 * block and drives alignment. String bodies, width and height wait in pendingChunks until the
 * fixed fields end, while picture and icon bytes wait in deferredBlocks until the block is closed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.ByteConverter2;
import com.belvovio.viewer.internal.shapes.runtime.core.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.runtime.core.io.ByteStream;

import java.util.ArrayList;

class BinaryRecordWriter {

    /**
     * Created anew by each serialize call, so the private writers only work when reached from
     * serialize.
     */
    private ByteStream writer;
    /**
     * Byte count of the current block including its 4-byte header; writeHeader resets it to 4,
     * each write adds its length plus any padding, and the size patched in is offset minus 4.
     */
    private int offset;
    private FontControl control;
    /**
     * Picture and mouse icon arrays queued by writeBytes; they are written after the owning block
     * is closed, so their length is not part of that block's size.
     */
    private ArrayList deferredBlocks;
    // zero-filled buffers used to pad string data to a 4-byte boundary, indexed by padding length
    private byte[][] continueBuffers;
    /**
     * Variable-length data held back during the fixed-field pass and written by flushPending;
     * their lengths are added to offset, so they do count toward the block size.
     */
    private ArrayList pendingChunks;

    BinaryRecordWriter(FontControl control) {
        super();

        this.control = control;
    }

    /**
     * Example: a type 8 control yields its header bytes, one style block and any deferred streams,
     * while a type 0 control also gets a trailing font block; any type outside 0 to 12 yields just
     * the 16 header bytes.
     */
    byte[] serialize() throws Exception {
        switch (this.control.getType()) {
            case 11:
                return null;
            case 12:
                return ((BinaryElement) this.control).data;
            default:
                this.writer = new ByteStream();
                this.pendingChunks = new ArrayList();
                this.deferredBlocks = new ArrayList();
                // Slot 0 stays null because writeString queues a buffer only when padding is
                // non-zero.
                this.continueBuffers = new byte[4][];
                this.continueBuffers[1] = new byte[1];
                this.continueBuffers[2] = new byte[2];
                this.continueBuffers[3] = new byte[3];

                this.writer.write(this.control.header, 0, 16);
                switch (this.control.getType()) {
                    case 0:
                    case 7:
                        this.writeFontRecord();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 9:
                        this.writeCellRecord();
                        break;
                    case 5:
                    case 10:
                        this.writeFormatRecord();
                        break;
                    case 8:
                        this.writeStyleRecord();
                        break;
                    default:
                        break;

                }

                this.writer.flush();
                return this.writer.toByteArray();
        }
    }

    /**
     * Fields follow a fixed order that a reader must match; borderColor, borderStyle and
     * specialEffect appear only for type 7, and a separate font block follows the deferred
     * streams.
     */
    private void writeFontRecord() throws Exception {

        CheckRecord fontProps = this.control.record;

        this.writeHeader();
        this.writeInt(this.control.flags);

        if (this.control.hasProperty(3)) {
            this.writeInt(fontProps.foreColor);
        }

        if (this.control.hasProperty(4)) {
            this.writeInt(fontProps.backColor);
        }

        if (this.control.hasProperty(14)) {
            this.writeInt(fontProps.propertyBits);
        }

        if (this.control.hasProperty(16)) {
            this.writeString(fontProps.caption);
        }

        if (this.control.hasProperty(12)) {
            this.writeInt(fontProps.picturePosition);
        }

        if (this.control.hasProperty(8)) {
            this.writeExtraValues();
        }

        if (this.control.hasProperty(5)) {
            this.writeByte(fontProps.mousePointer);
        }

        if (this.control.getType() == 7) {
            if (this.control.hasProperty(2)) {
                this.writeInt(fontProps.borderColor);
            }

            if (this.control.hasProperty(1)) {
                // Only the low byte is kept and widened to a 2-byte field, so a byte of -1 is
                // written as 0x00FF, not 0xFFFF.
                this.writeShort((short) (fontProps.borderStyle & 0xFF));
            }

            if (this.control.hasProperty(7)) {
                this.writeShort((short) (fontProps.specialEffect & 0xFF));
            }
        }

        if (this.control.hasProperty(9)) {
            this.writeBytes(fontProps.picture);
        }

        if (this.control.hasProperty(0)) {
            this.writeShort((short) fontProps.typeCode);
        }

        if (this.control.hasProperty(15)) {
            this.writeBytes(fontProps.mouseIcon);
        }

        // Order matters: the fixed fields are aligned, queued data is appended so offset covers
        // it, the size is patched, and only then are the deferred streams and font block added
        // outside this block.
        this.alignPadding();
        this.flushPending();
        this.writeTrailer();
        this.writeDeferredBlocks();
        this.writeFontInfo();
    }

    /**
     * Writes two mask words, then the present fields, the font block and, when it applies, an
     * extended block.
     */
    private void writeCellRecord() throws Exception {

        FormFieldData cellProps = ((FormFieldData) (this.control.record));

        this.writeHeader(); // Write header
        int flags = this.control.flags;

        boolean hasPrecision = false;

        // property 41 is moved out of the first mask word into the second one
        int precisionMask = FormFieldData.maskFor(41);
        // Only the local copy loses the bit; control.flags keeps it, e.g. flags holding just that
        // bit produce mask words 0 and 1.
        if ((flags & precisionMask) != 0) {
            flags &= ~precisionMask;
            hasPrecision = true;
        }

        this.writeInt(flags); //Write data
        this.writeInt((hasPrecision ? 1 : 0));

        if (this.control.hasProperty(14)) {
            this.writeInt(cellProps.propertyBits);
        }

        if (this.control.hasProperty(4)) {
            this.writeInt(cellProps.backColor);
        }

        if (this.control.hasProperty(3)) {
            this.writeInt((cellProps.foreColor));
        }

        if (this.control.hasProperty(25)) {
            this.writeInt(cellProps.maxLength);
        }

        if (this.control.hasProperty((1))) {
            this.writeByte(cellProps.borderStyle);
        }

        if (this.control.hasProperty(26)) {
            this.writeByte(cellProps.scrollBars);
        }

        if (this.control.hasProperty(27)) {
            this.writeByte(cellProps.displayStyle);
        }

        if (this.control.hasProperty(5)) {
            this.writeByte(cellProps.mousePointer);
        }

        if (this.control.hasProperty(8)) {
            this.writeExtraValues();
        }

        if (this.control.hasProperty(28)) {
            this.writeShort((short) cellProps.passwordChar);
        }

        if (this.control.hasProperty(29)) {
            this.writeInt(cellProps.listWidth);
        }

        if (this.control.hasProperty(30)) {
            this.writeShort((short) cellProps.boundColumn);
        }

        if (this.control.hasProperty(31)) {
            this.writeShort((short) cellProps.textColumn);
        }

        if (this.control.hasProperty(32)) {
            this.writeShort((short) cellProps.columnCount);
        }

        if (this.control.hasProperty(33)) {
            this.writeShort((short) cellProps.listRows);
        }

        if (this.control.hasProperty(34)) {
            this.writeShort((short) cellProps.columnInfoCount);
        }

        if (this.control.hasProperty(35)) {
            this.writeByte(cellProps.matchEntry);
        }

        if (this.control.hasProperty(36)) {
            this.writeByte(cellProps.listStyle);
        }

        if (this.control.hasProperty(37)) {
            this.writeByte(cellProps.showDropButtonWhen);
        }

        if (this.control.hasProperty(38)) {
            this.writeByte(cellProps.dropButtonStyle);
        }

        if (this.control.hasProperty(39)) {
            this.writeByte(cellProps.multiSelect);
        }

        if (this.control.hasProperty(40)) {
            this.writeString(cellProps.value);
        }

        if (this.control.hasProperty(16)) {
            this.writeString(cellProps.caption);
        }

        if (this.control.hasProperty(12)) {
            this.writeInt(cellProps.picturePosition);
        }

        if (this.control.hasProperty(2)) {
            this.writeInt(cellProps.borderColor);
        }

        if (this.control.hasProperty(7)) {
            // Here specialEffect takes a full 4-byte slot as its unsigned low byte, unlike the
            // 2-byte field in writeFontRecord.
            this.writeInt(cellProps.specialEffect & 0xFF);
        }

        if (this.control.hasProperty(15)) {
            this.writeBytes(cellProps.mouseIcon);
        }

        if (this.control.hasProperty(9)) {
            this.writeBytes(cellProps.picture);
        }

        if (this.control.hasProperty(0)) {
            this.writeShort((short) cellProps.typeCode);
        }

        if (this.control.hasProperty(41)) {
            this.writeString(cellProps.groupName);
        }

        this.alignPadding();
        this.flushPending();
        this.writeTrailer();
        this.writeDeferredBlocks();
        this.writeFontInfo();
        this.writeExtendedRecord();
    }

    /**
     * Adds a second small block with extendedId and extendedValue, skipped when extendedValue is
     * -1 or the record lacks property 42; nothing is queued, so no flushPending is needed before
     * the trailer.
     */
    private void writeExtendedRecord() throws Exception {

        FormFieldData cellProps = (FormFieldData) this.control.record;
        if ((cellProps.extendedValue != -1) && cellProps.hasProperty(42)) {
            this.writeHeader();

            this.writeInt(cellProps.extendedId);
            this.writeInt(cellProps.extendedValue);

            this.writeTrailer();
        }
    }

    /**
     * Unlike the other record writers, this one adds no font block after the deferred streams.
     */
    private void writeStyleRecord() throws Exception {

        CheckRecord shapeProps = this.control.record;

        this.writeHeader();
        this.writeInt(this.control.flags);

        if (this.control.hasProperty(2)) {
            this.writeInt(shapeProps.borderColor);
        }

        if (this.control.hasProperty(4)) {
            this.writeInt(shapeProps.backColor);
        }

        if (this.control.hasProperty(1)) {
            this.writeByte(shapeProps.borderStyle);
        }

        if (this.control.hasProperty(5)) {
            this.writeByte(shapeProps.mousePointer);
        }

        if (this.control.hasProperty(6)) {
            this.writeByte(shapeProps.pictureSizeMode);
        }

        if (this.control.hasProperty(7)) {
            this.writeByte(shapeProps.specialEffect);
        }

        if (this.control.hasProperty(8)) {
            this.writeExtraValues();
        }

        if (this.control.hasProperty(9)) {
            this.writeBytes(shapeProps.picture);
        }

        if (this.control.hasProperty(10)) {
            this.writeByte(shapeProps.pictureAlignment);
        }

        if (this.control.hasProperty(14)) {
            this.writeInt(shapeProps.propertyBits);
        }

        if (this.control.hasProperty(15)) {
            this.writeBytes(shapeProps.mouseIcon);
        }

        this.alignPadding();
        this.flushPending();
        this.writeTrailer();
        this.writeDeferredBlocks();
    }

    /**
     * Serves types 5 and 10, which share mask bits but not layout: mousePointer comes early for
     * type 10 and last for type 5, and largeChange and proportionalThumb exist only for type 10.
     */
    private void writeFormatRecord() throws Exception {

        ExtendedRecord formatProps = ((ExtendedRecord) this.control.record);

        this.writeHeader();
        this.writeInt(this.control.flags);

        if (this.control.hasProperty(3)) {
            this.writeInt(formatProps.foreColor);
        }

        if (this.control.hasProperty(4)) {
            this.writeInt(formatProps.backColor);
        }

        if (this.control.hasProperty(14)) {
            this.writeInt(formatProps.propertyBits);
        }

        if (this.control.hasProperty(8)) {
            this.writeExtraValues();
        }

        if ((this.control.getType() == 10) && this.control.hasProperty(5)) {
            this.writeByte(formatProps.mousePointer);
        }

        if (this.control.hasProperty(43)) {
            this.writeInt(formatProps.min);
        }

        if (this.control.hasProperty(44)) {
            this.writeInt(formatProps.max);
        }

        if (this.control.hasProperty(45)) {
            this.writeInt(formatProps.position);
        }

        if (this.control.hasProperty(46)) {
            this.writeInt(formatProps.prevEnabled);
        }

        if (this.control.hasProperty(47)) {
            this.writeInt(formatProps.nextEnabled);
        }

        if (this.control.hasProperty(48)) {
            this.writeInt(formatProps.smallChange);
        }

        if ((this.control.getType() == 10) && this.control.hasProperty(49)) {
            this.writeInt(formatProps.largeChange);
        }

        if (this.control.hasProperty(50)) {
            // An orientation of 3 is encoded as -1; any other value keeps only its low byte, e.g.
            // 1 stays 1 and -2 becomes 254.
            this.writeInt(formatProps.orientation == 3 ? -1 : formatProps.orientation & 0xFF);
        }

        if ((this.control.getType() == 10) && this.control.hasProperty(51)) {
            this.writeShort((short) (formatProps.proportionalThumb));
        }

        if (this.control.hasProperty(52)) {
            this.writeInt((formatProps.delay));
        }

        if (this.control.hasProperty(15)) {
            this.writeBytes(formatProps.mouseIcon);
        }

        if ((this.control.getType() == 5) && this.control.hasProperty(5)) {
            this.writeByte(formatProps.mousePointer);
        }

        this.alignPadding();
        this.flushPending();
        this.writeTrailer();
        this.writeDeferredBlocks();
        this.writeFontInfo();
    }

    /**
     * The mask word depends on which optional fields get written, so a zero placeholder is written
     * first and each written field adds its ControlType.flagFor bit, ids 17 to 23, for the final
     * patch.
     */
    private void writeFontInfo() throws Exception {

        FontInfo3 f = this.control.getFont();
        this.writeHeader();

        int flags = 0;

        // placeholder for the property mask, patched at the end
        this.writeInt(0);

        if (f.hasAttribute(2)) {
            this.writeString(f.getName());
            flags |= ControlType.flagFor(17);
        }

        // Packs bold as 1, italic as 2, non-zero escapement as 4 and strikeout as 8, so bold
        // italic gives 3; a value of 0 means no style field and no flag.
        int font_style = 0;

        if (f.isBold()) {
            font_style |= 0x01;
        }

        if (f.isItalic()) {
            font_style |= 0x02;
        }

        if (f.getEscapement() != 0) {
            font_style |= 0x04;
        }

        if (f.isStrikeout()) {
            font_style |= 0x08;
        }

        if (font_style != 0) {
            this.writeInt(font_style);
            flags |= ControlType.flagFor(18);
        }

        if (f.hasAttribute(1)) {
            this.writeInt(f.getCharset());
            flags |= ControlType.flagFor(19);
        }

        if (f.hasAttribute(10)) {
            this.writeByte((byte) f.getPitchAndFamily());
            flags |= ControlType.flagFor(20);
        }

        if (f.hasAttribute(9)) {
            this.writeInt(f.colorIndex);
            flags |= ControlType.flagFor(21);
        }

        // Alignment comes from the control's record rather than the font, and 0 leaves the field
        // out.
        if (this.control.record.textAlign != 0) {
            this.writeInt(this.control.record.textAlign);
            flags |= ControlType.flagFor(22);
        }

        if (f.hasAttribute(4)) {
            this.writeShort((short) f.getWeight());
            flags |= ControlType.flagFor(23);
        }

        this.alignPadding();
        this.flushPending();

        // go back to the block header, write size and property mask, then return to the end
        this.writer.writeNumber(-(this.offset - 2), 1);
        // Trace: a block ending at offset 20 goes back 18 to just past the two leading bytes, gets
        // size 16, then the mask over the placeholder, leaving it 8 bytes in, and moving forward
        // 12 returns to the end.
        this.writer.write(ByteConverter2.toBytes((short) (this.offset - 4)), 0, 2);
        this.writer.write(ByteConverter2.toBytes(flags), 0, 4);
        this.writer.writeNumber((this.offset - 8), 1);
    }

    /**
     * Starts a block with the bytes 0 and 2 and two reserved size bytes; offset restarts at 4
     * because alignment is measured from the block start, not from the stream.
     */
    private void writeHeader() throws Exception {

        this.writer.writeByte((byte) 0);
        this.writer.writeByte((byte) 2);
        // leave room for the block size
        this.writer.writeNumber(2L, 1);

        this.offset = 4;
    }

    /**
     * Must follow flushPending so queued data is counted. Example: offset 12 goes back 10, writes
     * size 8 in 2 bytes, then moves forward 8 to the block end.
     */
    private void writeTrailer() throws Exception {

        // go back to the block header, write the block size, then return to the end
        this.writer.writeNumber(-(this.offset - 2), 1);
        this.writer.write(ByteConverter2.toBytes((short) (this.offset - 4)), 0, 2);
        this.writer.writeNumber((this.offset - 4), 1);
    }

    /**
     * Width and height are queued rather than written inline, so they land after the fixed fields
     * and after any strings queued earlier.
     */
    private void writeExtraValues() {
        ListUtils.add(this.pendingChunks, ByteConverter2.toBytes(this.control.record.width));
        ListUtils.add(this.pendingChunks, ByteConverter2.toBytes(this.control.record.height));
    }

    /**
     * A 2-byte -1 stands in the block where the data would be; the bytes themselves follow as a
     * separate stream after the trailer.
     */
    private void writeBytes(byte[] data) throws Exception {

        this.writeShort((short) -1);
        ListUtils.add(this.deferredBlocks, data);
    }

    /**
     * Each queued array becomes the 16-byte ControlType.signature, the int 29804, the data length
     * and the data, in the order writeBytes queued them.
     */
    private void writeDeferredBlocks() throws Exception {

        for (byte[] deferredBlock : (ArrayList<byte[]>) deferredBlocks) {
            this.writer.write(ControlType.signature, 0, 16);

            this.writer.write(ByteConverter2.toBytes(29804), 0, 4);
            this.writer.write(ByteConverter2.toBytes(deferredBlock.length), 0, 4);
            this.writer.write(deferredBlock, 0, deferredBlock.length);
        }
    }

    /**
     * Null entries are skipped, and the list is cleared so the next block starts with nothing
     * queued.
     */
    private void flushPending() throws Exception {
        for (byte[] chunk : (ArrayList<byte[]>) this.pendingChunks) {
            if (chunk == null) {
                continue;
            }

            this.writer.write(chunk, 0, chunk.length);
            this.offset += chunk.length;
        }

        this.pendingChunks.clear();
    }

    /**
     * Pads by ControlType.paddingFor(offset, 4) before the value, e.g. at offset 5 three pad bytes
     * go first and the int ends at offset 12.
     */
    private void writeInt(int value) throws Exception {
        int padding = ControlType.paddingFor(this.offset, 4);

        if (padding != 0) {
            this.writer.writeNumber(padding, 1);
            this.offset += padding;
        }

        this.writer.write(ByteConverter2.toBytes(value), 0, 4);
        this.offset += 4;
    }

    /**
     * Aligns the end of the fixed fields so the queued data that flushPending appends starts on
     * the same boundary.
     */
    private void alignPadding() throws Exception {
        int padding = ControlType.paddingFor(this.offset, 4);

        if (padding != 0) {
            this.writer.writeNumber(padding, 1);
            this.offset += padding;
        }
    }

    /**
     * Same as writeInt but with 2-byte alignment.
     */
    private void writeShort(short value) throws Exception {
        int padding = ControlType.paddingFor(this.offset, 2);

        if (padding != 0) {
            this.writer.writeNumber(padding, 1);
            this.offset += padding;
        }

        this.writer.write(ByteConverter2.toBytes(value), 0, 2);
        this.offset += 2;
    }

    /**
     * No alignment here; the next int or short takes up any misalignment through its own padding.
     */
    private void writeByte(byte value) throws Exception {
        this.writer.writeByte(value);
        this.offset++;
    }

    /**
     * Only the length word is written inline. If toCompressedBytes gives one byte per char, the
     * word is the char count with the high bit set, otherwise it is the byte count; five chars
     * give 0x80000005 or 10. The pad buffer depends only on the data length, so 5 bytes get a
     * 3-byte buffer.
     */
    private void writeString(String data) throws Exception {

        byte[] wide = StringUtil.toCompressedBytes(data);

        boolean w = wide.length == data.length();
        int size = data.length();
        // the high bit marks a compressed (one byte per char) string
        int compressed = w ? Integer.MIN_VALUE | size : size + size;

        this.writeInt(compressed);
        ListUtils.add(this.pendingChunks, wide);

        int padding = ControlType.paddingFor(wide.length, 4);
        if (padding != 0) {
            ListUtils.add(this.pendingChunks, this.continueBuffers[padding]);
        }

    }

}
