package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.TextFont;
import com.belvovio.viewer.internal.visio.system.base.ByteConverter;
import com.belvovio.viewer.internal.visio.system.base.EncodedStringSource;
import com.belvovio.viewer.internal.visio.system.base.collections.IndexFinder;
import com.belvovio.viewer.internal.visio.system.base.io.ByteBuffer2;

import java.util.ArrayList;

/**
 * Writes an ActiveX control's persisted data as a storage holding a header stream and a "contents" stream.
 */
class ParagraphFormatImpl {
    private ByteBuffer2 stream;
    private int offset;
    private ActiveXControl shape;
    private ArrayList pendingChunks;
    private ArrayList blocks;
    private byte[][] padBuffers;

    ParagraphFormatImpl(ActiveXControl shape) {
        this.shape = shape;
    }

    byte[] serialize() throws Exception {
        EncodedStringSource clsid = FileFormatUtil.getClassId(shape.getType());
        PackageStorage storage = new PackageStorage(clsid);
        byte[] header = buildHeader();
        ByteBuffer2 headerStream = new ByteBuffer2();
        headerStream.write(header, 0, header.length);
        storage.addStream("", headerStream);
        ByteBuffer2 contentStream = new ByteBuffer2();
        byte[] content = buildContent();
        contentStream.write(content, 0, content.length);
        storage.addStream("contents", contentStream);
        ChunkReader2 reader = new ChunkReader2(storage);
        ByteBuffer2 result = new ByteBuffer2();
        reader.save(result);
        result.setPosition(0L);
        return result.toArray();
    }

    private byte[] buildContent() throws Exception {
        stream = new ByteBuffer2();

        switch (shape.getType()) {
            case 0:
            case 7:
                writeTextShape();
                break;
            case 1:
            case 2:
            case 4:
            case 6:
            case 9:
                writeCoreShape();
                break;
            case 3:
                writeSimpleShape();
                break;
            case 5:
            case 10:
                writeSheetShape();
                break;
            case 8:
                writeFlagShape();
                break;
        }

        stream.flush();
        return stream.toArray();
    }

    private void writeCoreShape() throws Exception {
        ShapeFormatFlags flags = shape.formatFlags;
        FormatFlags fmtFlags = (FormatFlags) shape.formatFlags;

        writeRecordStart();

        int d = shape.propertyMask;
        int sealBit = FormatFlags.bitForCode(41);
        boolean hasSeal = (d & sealBit) != 0;
        if (hasSeal) {
            d &= ~sealBit;
        }
        writeInt(d);
        writeInt(hasSeal ? 1 : 0);

        if (shape.hasProperty(14)) {
            writeInt(flags.variousPropertyBits);
        }
        if (shape.hasProperty(4)) {
            writeInt(flags.backColor);
        }
        if (shape.hasProperty(3)) {
            writeInt(flags.foreColor);
        }
        if (shape.hasProperty(1)) {
            writeByte(flags.borderStyle);
        }
        if (shape.hasProperty(26)) {
        }
        if (shape.hasProperty(27)) {
            writeInt(fmtFlags.displayStyle & 0xFF);
        }
        if (shape.hasProperty(5)) {
            writeInt(flags.mousePointer);
        }
        if (shape.hasProperty(8)) {
            writeLineShape();
        }
        if (shape.hasProperty(12)) {
            writeInt(flags.picturePosition);
        }
        if (shape.hasProperty(2)) {
            writeInt(flags.borderColor);
        }
        if (shape.hasProperty(7)) {
            writeInt(flags.specialEffect & 0xFF);
        }
        if (shape.hasProperty(15)) {
            writeInt(flags.mouseIcon);
        }
        if (shape.hasProperty(9)) {
            writeInt(flags.picture);
        }
        if (shape.hasProperty(0)) {
            writeShort((short) flags.accelerator);
        }

        writeInt(-2147483647); // 0x80000001
        alignPadding();
        writeInt(-2147483638); // 0x8000000A

        flushPendingChunks();

        if ("1".equals(fmtFlags.value)) {
            writeInt(49);
        } else {
            writeInt(48);
        }

        if (shape.hasProperty(16)) {
            writeString(flags.caption);
            writeInt(0);
        }

        writeLengthTrailer();
        writeDataBlocks();
        writeTransformBlock();
        writeOptionalTrailer();
    }

    private void writeSimpleShape() throws Exception {
        ShapeFormatFlags flags = shape.formatFlags;

        writeRecordStart();
        writeInt(shape.propertyMask);
        writeInt(0);

        writeInt(515);
        writeInt(2540);
        writeInt(2540);

        if (shape.hasProperty(3)) {
        }
        if (shape.hasProperty(4)) {
        }
        if (shape.hasProperty(14)) {
            writeInt(flags.variousPropertyBits);
        }
        if (shape.hasProperty(16)) {
            writeNullableString(flags.caption);
        }
        if (shape.hasProperty(12)) {
            writeInt(flags.picturePosition);
        }
        if (shape.hasProperty(8)) {
            writeLineShape();
        }
        if (shape.hasProperty(5)) {
            writeInt(flags.mousePointer);
        }
        if (shape.getType() == 7) {
            if (shape.hasProperty(2)) {
                writeInt(flags.borderColor);
            }
            if (shape.hasProperty(1)) {
                writeShort((short) (flags.borderStyle & 0xFF));
            }
            if (shape.hasProperty(7)) {
                writeShort((short) (flags.specialEffect & 0xFF));
            }
        }
        if (shape.hasProperty(9)) {
            writeInt(flags.picture);
        }
        if (shape.hasProperty(0)) {
            writeShort((short) flags.accelerator);
        }
        if (shape.hasProperty(15)) {
            writeInt(flags.mouseIcon);
        }

        alignPadding();
        flushPendingChunks();

        writeLengthTrailer();
        writeDataBlocks();
        writeCompactTransform();
    }

    private void writeSheetShape() throws Exception {
        ScrollFormatFlags flags = (ScrollFormatFlags) shape.formatFlags;

        writeRecordStart();
        writeInt(shape.propertyMask);
        writeInt(21532); // 0x541C

        if (shape.hasProperty(3)) {
            writeInt(flags.foreColor);
        }
        if (shape.hasProperty(4)) {
            writeInt(flags.backColor);
        }
        if (shape.hasProperty(14)) {
            writeInt(flags.variousPropertyBits);
        }

        if (shape.hasProperty(8)) {
            IndexFinder.add(pendingChunks, new byte[0]);
            IndexFinder.add(pendingChunks, new byte[0]);
        }
        if (shape.getType() == 10 && shape.hasProperty(5)) {
            writeInt(flags.mousePointer);
        }

        if (shape.hasProperty(43)) {
            writeInt(flags.min);
        }
        if (shape.hasProperty(44)) {
            writeInt(flags.max);
        }
        if (shape.hasProperty(45)) {
        }
        if (shape.hasProperty(46)) {
            writeInt(flags.prevEnabled);
        }
        if (shape.hasProperty(47)) {
            writeInt(flags.nextEnabled);
        }
        if (shape.hasProperty(48)) {
            writeInt(flags.smallChange);
        }
        if (shape.getType() == 10 && shape.hasProperty(49)) {
            writeInt(flags.largeChange);
        }
        if (shape.hasProperty(50)) {
            writeInt(flags.orientation == 3 ? -1 : flags.orientation & 0xFF);
        }
        if (shape.getType() == 10 && shape.hasProperty(51)) {
            writeShort((short) flags.proportionalThumb);
        }
        if (shape.hasProperty(52)) {
            writeInt(flags.delay);
        }

        if (shape.hasProperty(15)) {
            writeInt(flags.mouseIcon);
        }
        if (shape.getType() == 5 && shape.hasProperty(5)) {
            writeInt(flags.mousePointer);
        }

        alignPadding();
        flushPendingChunks();

        writeLengthTrailer();
        writeDataBlocks();
        writeCompactTransform();
    }

    private void writeFlagShape() throws Exception {
        ShapeFormatFlags flags = shape.formatFlags;

        writeRecordStart();
        writeInt(shape.propertyMask);

        if (shape.hasProperty(2)) {
            writeInt(flags.borderColor);
        }
        if (shape.hasProperty(4)) {
            writeInt(flags.backColor);
        }
        if (shape.hasProperty(1)) {
            writeByte(flags.borderStyle);
        }
        if (shape.hasProperty(5)) {
            writeInt(flags.mousePointer);
        }
        if (shape.hasProperty(6)) {
            writeInt(flags.pictureSizeMode);
        }
        if (shape.hasProperty(7)) {
            writeByte(flags.specialEffect);
        }
        if (shape.hasProperty(8)) {
            writeLineShape();
        }
        if (shape.hasProperty(9)) {
            writeInt(flags.picture);
        }
        if (shape.hasProperty(10)) {
            writeInt(flags.pictureAlignment);
        }
        if (shape.hasProperty(14)) {
            writeInt(flags.variousPropertyBits);
        }
        if (shape.hasProperty(15)) {
            writeInt(flags.mouseIcon);
        }

        alignPadding();
        flushPendingChunks();

        writeLengthTrailer();
        writeDataBlocks();
    }

    private void writeTextShape() throws Exception {
        ShapeFormatFlags flags = shape.formatFlags;

        writeRecordStart();
        writeInt(shape.propertyMask);

        if (shape.hasProperty(3)) { }
        if (shape.hasProperty(4)) { }
        if (shape.hasProperty(16)) { writeNullableString(flags.caption); }
        if (shape.hasProperty(12)) { writeInt(flags.picturePosition); }
        if (shape.hasProperty(8)) { writeLineShape(); }
        if (shape.hasProperty(5)) { writeInt(flags.mousePointer); }

        if (shape.getType() == 7) {
            if (shape.hasProperty(2)) { writeInt(flags.borderColor); }
            if (shape.hasProperty(1)) { }
            if (shape.hasProperty(7)) { writeShort((short) (flags.specialEffect & 0xFF)); }
        }

        if (shape.hasProperty(9)) { writeInt(flags.picture); }
        if (shape.hasProperty(0)) { writeShort((short) flags.accelerator); }
        if (shape.hasProperty(15)) { writeInt(flags.mouseIcon); }

        alignPadding();
        flushPendingChunks();

        writeLengthTrailer();
        writeDataBlocks();
        writeCompactTransform();
    }

    // ======================== Header building ========================

    private byte[] buildHeader() throws Exception {
        if (shape.getType() == 11) {
            return ((BinaryShape) shape).data;
        }

        stream = new ByteBuffer2();

        pendingChunks = new ArrayList();
        blocks = new ArrayList();

        padBuffers = new byte[4][];
        padBuffers[1] = new byte[1];
        padBuffers[2] = new byte[2];
        padBuffers[3] = new byte[3];

        stream.write(GridDataSource.headerBytes, 0, 12);
        stream.write(shape.classId, 0, 16);

        switch (shape.getType()) {
            case 0:
            case 7:
                writeFlagShape2();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 9:
                writeExtendedShape();
                break;
            case 5:
            case 10:
                writeNamedShape();
                break;
            case 8:
                writeMinimalShape();
                break;
        }

        stream.flush();
        return stream.toArray();
    }

    private void writeFlagShape2() throws Exception {
        ShapeFormatFlags flags = shape.formatFlags;

        writeRecordStart();
        writeInt(shape.propertyMask);

        if (shape.hasProperty(3)) {
            writeInt(flags.foreColor);
        }
        if (shape.hasProperty(4)) {
            writeInt(flags.backColor);
        }
        if (shape.hasProperty(14)) {
            writeInt(flags.variousPropertyBits);
        }
        if (shape.hasProperty(16)) {
            writeNullableString(flags.caption);
        }
        if (shape.hasProperty(12)) {
            writeInt(flags.picturePosition);
        }
        if (shape.hasProperty(8)) {
            writeLineShape();
        }
        if (shape.hasProperty(5)) {
            writeInt(flags.mousePointer);
        }

        if (shape.getType() == 7) {
            if (shape.hasProperty(2)) {
                writeInt(flags.borderColor);
            }
            if (shape.hasProperty(1)) {
                writeShort((short) (flags.borderStyle & 0xFF));
            }
            if (shape.hasProperty(7)) {
                writeShort((short) (flags.specialEffect & 0xFF));
            }
        }

        if (shape.hasProperty(9)) {
            writeInt(flags.picture);
        }
        if (shape.hasProperty(0)) {
            writeShort((short) flags.accelerator);
        }
        if (shape.hasProperty(15)) {
            writeInt(flags.mouseIcon);
        }

        alignPadding();
        flushPendingChunks();

        writeLengthTrailer();
        writeDataBlocks();
        writeCompactTransform();
    }

    private void writeExtendedShape() throws Exception {
        FormatFlags flags = (FormatFlags) shape.formatFlags;

        int d = shape.propertyMask;
        int sealBit = FormatFlags.bitForCode(41);
        boolean hasSeal = (d & sealBit) != 0;
        if (hasSeal) {
            d &= ~sealBit;
        }

        if (shape.hasProperty(14)) {
            writeInt(flags.variousPropertyBits);
        }
        if (shape.hasProperty(4)) {
            writeInt(flags.backColor);
        }
        if (shape.hasProperty(3)) {
            writeInt(flags.foreColor);
        }
        if (shape.hasProperty(25)) {
            writeInt(flags.maxLength);
        }
        if (shape.hasProperty(1)) {
            writeByte(flags.borderStyle);
        }
        if (shape.hasProperty(26)) {
            writeInt(flags.scrollBars);
        }
        if (shape.hasProperty(5)) {
            writeInt(flags.mousePointer);
        }
        if (shape.hasProperty(28)) {
            writeShort((short) flags.passwordChar);
        }
        if (shape.hasProperty(29)) {
            writeInt(flags.listWidth);
        }
        if (shape.hasProperty(30)) {
            writeShort((short) flags.boundColumn);
        }
        if (shape.hasProperty(31)) {
            writeShort((short) flags.textColumn);
        }
        if (shape.hasProperty(32)) {
            writeShort((short) flags.columnCount);
        }
        if (shape.hasProperty(33)) {
            writeShort((short) flags.listRows);
        }
        if (shape.hasProperty(34)) {
            writeShort((short) flags.columnInfoCount);
        }
        if (shape.hasProperty(35)) {
            writeInt(flags.matchEntry);
        }
        if (shape.hasProperty(36)) {
            writeInt(flags.listStyle);
        }
        if (shape.hasProperty(37)) {
            writeInt(flags.showDropButtonWhen);
        }
        if (shape.hasProperty(38)) {
            writeInt(flags.dropButtonStyle);
        }
        if (shape.hasProperty(39)) {
            writeInt(flags.multiSelect);
        }
        if (shape.hasProperty(40)) {
            writeNullableString(flags.value);
        }
        if (shape.hasProperty(16)) {
            writeNullableString(flags.caption);
        }
        if (shape.hasProperty(12)) {
            writeInt(flags.picturePosition);
        }
        if (shape.hasProperty(2)) {
            writeInt(flags.borderColor);
        }
        if (shape.hasProperty(7)) {
            writeInt(flags.specialEffect & 0xFF);
        }
        if (shape.hasProperty(15)) {
            writeInt(flags.mouseIcon);
        }
        if (shape.hasProperty(9)) {
            writeInt(flags.picture);
        }
        if (shape.hasProperty(0)) {
            writeShort((short) flags.accelerator);
        }
        if (shape.hasProperty(41)) {
            writeNullableString(flags.groupName);
        }

        alignPadding();
        flushPendingChunks();

        writeLengthTrailer();
        writeDataBlocks();
        writeOptionalTrailer();
    }

    private void writeOptionalTrailer() throws Exception {
        FormatFlags flags = (FormatFlags) shape.formatFlags;

        if (flags.columnWidth != -1 && flags.hasFlag(42)) {
            writeRecordStart();
            writeInt(flags.columnInfoMask);
            writeInt(flags.columnWidth);
            writeLengthTrailer();
        }
    }

    private void writeMinimalShape() throws Exception {
        ShapeFormatFlags flags = shape.formatFlags;

        writeRecordStart();
        writeInt(shape.propertyMask);

        if (shape.hasProperty(2)) {
            writeInt(flags.borderColor);
        }
        if (shape.hasProperty(4)) {
            writeInt(flags.backColor);
        }
        if (shape.hasProperty(1)) {
            writeByte(flags.borderStyle);
        }
        if (shape.hasProperty(5)) {
            writeInt(flags.mousePointer);
        }
        if (shape.hasProperty(6)) {
            writeInt(flags.pictureSizeMode);
        }
        if (shape.hasProperty(7)) {
            writeByte(flags.specialEffect);
        }
        if (shape.hasProperty(8)) {
            writeLineShape();
        }
        if (shape.hasProperty(9)) {
            writeInt(flags.picture);
        }
        if (shape.hasProperty(10)) {
            writeInt(flags.pictureAlignment);
        }
        if (shape.hasProperty(14)) {
            writeInt(flags.variousPropertyBits);
        }
        if (shape.hasProperty(15)) {
            writeInt(flags.mouseIcon);
        }

        alignPadding();
        flushPendingChunks();

        writeLengthTrailer();
        writeDataBlocks();
    }

    private void writeNamedShape() throws Exception {
        ScrollFormatFlags flags = (ScrollFormatFlags) shape.formatFlags;

        writeRecordStart();
        writeInt(shape.propertyMask);

        if (shape.hasProperty(3)) { writeInt(flags.foreColor); }
        if (shape.hasProperty(4)) { writeInt(flags.backColor); }
        if (shape.hasProperty(14)) { writeInt(flags.variousPropertyBits); }

        if (shape.hasProperty(8)) { writeLineShape(); }
        if (shape.getType() == 10 && shape.hasProperty(5)) { writeInt(flags.mousePointer); }

        if (shape.hasProperty(43)) { writeInt(flags.min); }
        if (shape.hasProperty(44)) { writeInt(flags.max); }
        if (shape.hasProperty(45)) { writeInt(flags.position); }
        if (shape.hasProperty(46)) { writeInt(flags.prevEnabled); }
        if (shape.hasProperty(47)) { writeInt(flags.nextEnabled); }
        if (shape.hasProperty(48)) { writeInt(flags.smallChange); }

        if (shape.getType() == 10 && shape.hasProperty(49)) { writeInt(flags.largeChange); }
        if (shape.hasProperty(50)) {
            writeInt(flags.orientation == 3 ? -1 : flags.orientation & 0xFF);
        }
        if (shape.getType() == 10 && shape.hasProperty(51)) { writeShort((short) flags.proportionalThumb); }

        if (shape.hasProperty(52)) { writeInt(flags.delay); }
        if (shape.hasProperty(15)) { writeInt(flags.mouseIcon); }
        if (shape.getType() == 5 && shape.hasProperty(5)) { writeInt(flags.mousePointer); }

        alignPadding();
        flushPendingChunks();

        writeLengthTrailer();
        writeDataBlocks();
        writeCompactTransform();
    }

    // ======================== Font blocks ========================

    private void writeTransformBlock() throws Exception {
        TextFont font = shape.getFont();

        writeRecordStart();
        writeInt(53);
        writeInt(shape.formatFlags.borderColor);

        int bits = 0;
        bits |= GridDataSource.bitFor(17);

        int style = 0;
        if (font.isBold()) style |= 1;
        if (font.isItalic()) style |= 2;
        if (font.isUnderline()) style |= 4;
        if (font.isStrikeout()) style |= 8;
        if (style != 0) {
            writeInt(style);
            bits |= GridDataSource.bitFor(18);
        }

        float size = font.getSize();
        if (size > 0) {
            writeInt((int) (size / 2.42));
            bits |= GridDataSource.bitFor(19);
        }
        if (shape.formatFlags.textAlign != 0) {
            writeInt(shape.formatFlags.textAlign);
            bits |= GridDataSource.bitFor(22);
        }
        if (font.isBold()) {
            writeShort((short) 400);
            bits |= GridDataSource.bitFor(23);
        }

        alignPadding();
        flushPendingChunks();

        writeInt(197120); // 0x00030200

        writeString(font.getName());
        writeShort((short) 0);

        stream.seek(-(offset - 2), 1);
        stream.write(ByteConverter.getShortBytes((short) (offset - 4)), 0, 2);
        stream.seek(offset - 8, 1);
    }

    private void writeCompactTransform() throws Exception {
        TextFont font = shape.getFont();

        writeRecordStart();
        writeInt(117);
        writeInt(shape.formatFlags.borderColor);

        int bits = 0;
        bits |= GridDataSource.bitFor(17);

        int style = 0;
        if (font.isBold()) style |= 1;
        if (font.isItalic()) style |= 2;
        if (font.isUnderline()) style |= 4;
        if (font.isStrikeout()) style |= 8;
        if (style != 0) {
            writeInt(style);
            bits |= GridDataSource.bitFor(18);
        }

        float size = font.getSize();
        if (size > 0) {
            writeInt((int) size);
            bits |= GridDataSource.bitFor(19);
        }
        if (shape.formatFlags.textAlign != 0) {
            writeInt(shape.formatFlags.textAlign);
            bits |= GridDataSource.bitFor(22);
        }
        if (font.isBold()) {
            writeShort((short) 400);
            bits |= GridDataSource.bitFor(23);
        }

        alignPadding();
        flushPendingChunks();

        writeInt(197120); // 0x00030200

        writeString(font.getName());
        writeShort((short) 0);

        stream.seek(-(offset - 2), 1);
        stream.write(ByteConverter.getShortBytes((short) (offset - 4)), 0, 2);
        stream.seek(offset - 8, 1);
    }

    // ======================== Helpers ========================

    // Two version bytes, then two bytes left free for the record length.
    private void writeRecordStart() throws Exception {
        stream.writeByte((byte) 0);
        stream.writeByte((byte) 2);
        stream.seek(2L, 1);
        offset = 4;
    }

    // Steps back to the reserved length field, fills it in and returns to the end.
    private void writeLengthTrailer() throws Exception {
        stream.seek(-(offset - 2), 1);
        stream.write(ByteConverter.getShortBytes((short) (offset - 4)), 0, 2);
        stream.seek(offset - 4, 1);
    }

    private void writeLineShape() {
        IndexFinder.add(pendingChunks, ByteConverter.getIntBytes(shape.formatFlags.width));
        IndexFinder.add(pendingChunks, ByteConverter.getIntBytes(shape.formatFlags.height));
    }

    private void queueBlock(byte[] data) throws Exception {
        writeShort((short) -1);
        IndexFinder.add(blocks, data);
    }

    private void writeDataBlocks() throws Exception {
        for (Object obj : blocks) {
            byte[] block = (byte[]) obj;
            stream.write(GridDataSource.pictureClassId, 0, 16);
            stream.write(ByteConverter.getIntBytes(29804), 0, 4);
            stream.write(ByteConverter.getIntBytes(block.length), 0, 4);
            stream.write(block, 0, block.length);
        }
    }

    private void flushPendingChunks() throws Exception {
        for (Object obj : pendingChunks) {
            byte[] chunk = (byte[]) obj;
            if (chunk == null) {
                continue;
            }
            stream.write(chunk, 0, chunk.length);
            offset += chunk.length;
        }
        pendingChunks.clear();
    }

    private void writeInt(int value) throws Exception {
        int padding = GridDataSource.paddingFor(offset, 4);
        if (padding != 0) {
            stream.seek(padding, 1);
            offset += padding;
        }
        stream.write(ByteConverter.getIntBytes(value), 0, 4);
        offset += 4;
    }

    private void alignPadding() throws Exception {
        int padding = GridDataSource.paddingFor(offset, 4);
        if (padding != 0) {
            stream.seek(padding, 1);
            offset += padding;
        }
    }

    private void writeShort(short value) throws Exception {
        int padding = GridDataSource.paddingFor(offset, 2);
        if (padding != 0) {
            stream.seek(padding, 1);
            offset += padding;
        }
        stream.write(ByteConverter.getShortBytes(value), 0, 2);
        offset += 2;
    }

    private void writeByte(byte value) throws Exception {
        stream.writeByte(value);
        offset++;
    }

    private void writeString(String str) throws Exception {
        byte[] encoded = StringEncoder.encode(str);
        boolean ascii = encoded.length == str.length();
        str.length();
        stream.write(encoded, 0, encoded.length);
        offset += encoded.length;
    }

    private void writeNullableString(String str) throws Exception {
        if (str == null) {
            return;
        }
        byte[] encoded = StringEncoder.encode(str);
        boolean ascii = encoded.length == str.length();
        int prefix = str.length() | 0x80000000;
        writeInt(prefix);
        stream.write(encoded, 0, encoded.length);
        offset += encoded.length;
    }
}
