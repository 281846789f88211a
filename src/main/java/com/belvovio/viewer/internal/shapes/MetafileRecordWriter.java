/*
 * Builds a drawing record's bytes in data, with dataLength3 as their count, and writes them out as
 * type 236. buildRecords and measureRecord put the collection's store records first and then the
 * per-shape records. writeShapeEntry writes one shape, placing either group-relative bounds or a
 * style block after its drawing data. writeTemplate, writeAnchor and writeByteAnchor patch a fixed
 * byte template. writeTo sends the buffer, splitting anything from 8224 bytes up into continuation
 * records.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.support.common.ByteConverter2;
import com.belvovio.viewer.internal.core.office.shapes.support.common.collections.ListUtils;
import java.util.ArrayList;

class MetafileRecordWriter extends DataRecord2 {

    /**
     * When its bytes are non-null, they are added to the size and copied after the last shape
     * record by buildRecords, and they are counted in measureRecord's size.
     */
    RecordWriter4 extraData;

    /**
     * The byte count that writeTo puts in the record header. Each method that allocates data sets
     * it to the new array's length.
     */
    int dataLength3;

    MetafileRecordWriter(RecordWriter4 extraData) {
        // The record type is fixed at construction, and writeTo reads it back through getType5.
        setTypeFromInt(236);
        this.extraData = extraData;
    }

    void setData(byte[] rawData, int start, int length) {
        dataLength3 = length;
        // A new array is always allocated, so later edits to rawData do not affect this record.
        data = new byte[dataLength3];
        System.arraycopy(rawData, start, data, 0, length);
    }

    void reset() {
        dataLength3 = 8;
        // This yields a bare 8-byte header: only bytes 2 and 3 are set, and the length bytes stay
        // zero.
        data = new byte[8];
        data[2] = 13;
        data[3] = -16;
    }

    void buildRecords(ShapeCollection2 shapes) {
        ShapeRecord store = shapes.getStore();
        int storeSize = store.getSize();
        // Each shape reserves 48 bytes plus its options length. Example: store size 100 and two
        // shapes with options of 20 and 30 give 48+68+78=194, a totalSize of 294 and a 302-byte
        // buffer.
        int storeRecordSize = 48;
        for (int i = 0; i < shapes.getCount(); i++) {
            storeRecordSize += 48 + shapes.shapeAt(i).getDrawingData().getOptions().getLength();
        }
        int totalSize = storeSize + storeRecordSize;
        if (extraData != null && extraData.bytes != null) {
            totalSize += extraData.bytes.length;
        }
        this.dataLength3 = totalSize + 8;
        this.data = new byte[totalSize + 8];
        // writeRecords returns the offset where the store records end, and the per-shape records
        // start there.
        int dataIndex = store.writeRecords(this.data, 0, totalSize, storeRecordSize);
        for (Shape2 item : (Iterable<Shape2>) shapes) {
            ShapeData2 shape = (ShapeData2) item;
            this.data[dataIndex + 0] = 15;
            this.data[dataIndex + 2] = 4;
            this.data[dataIndex + 3] = -16;
            // The length written after this shape's 8-byte header is 40 plus its options length, 8
            // less than the 48 reserved per shape.
            System.arraycopy(ByteConverter2.toBytes(40 + shape.getDrawingData().getOptions().getLength()), 0, this.data, dataIndex + 4, 4);
            dataIndex += 8;
            this.data[dataIndex + 0] = -78;
            this.data[dataIndex + 1] = 4;
            this.data[dataIndex + 2] = 10;
            this.data[dataIndex + 3] = -16;
            this.data[dataIndex + 4] = 8;
            dataIndex += 8;
            System.arraycopy(ByteConverter2.toBytes(shape.getDrawingData().getIdentity().getShapeId()), 0, this.data, dataIndex + 0, 4);
            System.arraycopy(ByteConverter2.toBytes(shape.getDrawingData().getIdentity().getFlags()), 0, this.data, dataIndex + 4, 4);
            dataIndex += 8;
            // The options writer returns how many bytes it wrote, so dataIndex moves past a
            // variable-length block.
            dataIndex += shape.getDrawingData().getOptions().write(item, this.data, dataIndex, false);
            this.data[dataIndex + 2] = 16;
            this.data[dataIndex + 3] = -16;
            this.data[dataIndex + 4] = 8;
            dataIndex += 8;
            System.arraycopy(ByteConverter2.toBytes(shape.getWidth()), 0, this.data, dataIndex + 0, 4);
            System.arraycopy(ByteConverter2.toBytes(shape.getHeight()), 0, this.data, dataIndex + 4, 4);
            dataIndex += 8;
        }
        if (extraData != null && extraData.bytes != null) {
            // Copying only runs under the same non-null check that added these bytes to totalSize,
            // so the buffer always has room for them.
            System.arraycopy(extraData.bytes, 0, this.data, dataIndex, extraData.bytes.length);
        }
    }

    int measureRecord(ShapeCollection2 shapes, Shape2 shape) {
        ShapeRecord store = shapes.getStore();
        int storeSize = store.getSize();
        int storeRecordSize = 48;
        // The buffer holds the store, 48 bytes and one shape's record, 8 bytes shorter when the
        // shape omits its header. The shape is left out when the collection is empty.
        this.dataLength3 = 8 + storeSize + storeRecordSize;
        if (shapes.getCount() != 0) {
            this.dataLength3 += shape.getRecordLength();
            if (shape.omitsHeader()) {
                this.dataLength3 -= 8;
            }
        }
        this.data = new byte[this.dataLength3];
        // The mask keeps the low 32 bits of the long measure before it is cast to int.
        int recordSize = (int) (store.measure() & 4294967295L);
        int measuredSize = storeSize + recordSize;
        if (this.extraData != null && this.extraData.bytes != null) {
            measuredSize += this.extraData.bytes.length;
        }
        return store.writeRecords(this.data, 0, measuredSize, recordSize);
    }

    void writeTemplate(int dataIndex, Shape2 shape) {
        byte[] template = {15, 0, 4, -16, 82, 0, 0, 0, -110, 12, 10, -16, 8, 0, 0, 0, 5, 8, 0, 0, 0, 10, 0, 0, 67, 0, 11, -16, 24, 0, 0, 0, 127, 0, 4, 1, 4, 1, -65, 0, 8, 0, 8, 0, -1, 1, 0, 0, 8, 0, -65, 3, 0, 0, 2, 0, 0, 0, 16, -16, 18, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, -16, 0, 0, 0, 0};
        int index = 16;
        // The shape id goes at offset 16 of a fresh copy of the template, so calls never share
        // edited bytes.
        System.arraycopy(ByteConverter2.toBytes(shape.getDrawingData().getIdentity().getShapeId()), 0, template, index, 4);
        // A dataIndex of 0 replaces data with the template. Any other index copies the template
        // into the existing buffer, and dataLength3 is left as it is.
        if (dataIndex == 0) {
            this.data = template;
            this.dataLength3 = template.length;
        } else {
            System.arraycopy(template, 0, this.data, dataIndex, template.length);
        }
    }

    void writeAnchor(Shape2 shape, int dataIndex, int ph, int anchor, int phWidth) {
        if (dataIndex != 0) {
            writeTemplate(dataIndex, shape);
        } else if (this.dataLength3 > 90 || this.data == null) {
            writeTemplate(0, shape);
        } else {
            System.arraycopy(ByteConverter2.toBytes(shape.getDrawingData().getIdentity().getShapeId()), 0, this.data, 16, 4);
        }
        // The anchor fields are placed 24 bytes before dataLength3, not relative to dataIndex, so
        // they land in a copied template only when that template ends the buffer.
        int index = this.dataLength3 - 24;
        this.data[index] = (byte) anchor;
        // Widths above 255 do not fit in the width byte, so the fixed byte 9 is set to 1 and the
        // width byte is left untouched.
        if (phWidth > 255) {
            this.data[9] = 1;
        } else {
            this.data[index + 8] = (byte) phWidth;
        }
        System.arraycopy(ByteConverter2.toBytes(ph), 0, this.data, index + 4, 2);
        // The second position is ph+1 taken from ph's low 16 bits, so ph=5 writes 5 and 6.
        System.arraycopy(ByteConverter2.toBytes((ph & 65535) + 1), 0, this.data, index + 12, 2);
    }

    void writeByteAnchor(Shape2 shape, int dataIndex, int ph, byte anchor) {
        writeTemplate(dataIndex, shape);
        int index = this.dataLength3 - 24;
        this.data[index] = anchor;
        // The anchor is read unsigned before adding one. An anchor of (byte)200 stores 201, and
        // (byte)255 wraps to 0.
        this.data[index + 8] = (byte) ((anchor & 255) + 1);
        this.data[index + 11] = 1;
        int left = ph;
        System.arraycopy(ByteConverter2.toBytes(left), 0, this.data, index + 4, 2);
        System.arraycopy(ByteConverter2.toBytes(left + 1), 0, this.data, index + 12, 2);
    }

    void writeShapeEntry(Shape2 shape, int dataIndex, ArrayList formatList) {
        BoundingBox parent = null;
        // When no buffer exists yet, it is sized for this shape alone, and writing restarts at
        // offset 0.
        if (this.data == null) {
            this.dataLength3 = shape.getRecordLength();
            if (shape.omitsHeader()) {
                this.dataLength3 -= 8;
            }
            this.data = new byte[this.dataLength3];
            dataIndex = 0;
        }
        if (shape.isGroup()) {
            this.data[dataIndex + 0] = 15;
            this.data[dataIndex + 2] = 3;
            this.data[dataIndex + 3] = -16;
            System.arraycopy(ByteConverter2.toBytes(((ContainerNode2) shape).computeLength()), 0, this.data, dataIndex + 4, 4);
            dataIndex += 8;
            parent = ((ContainerNode2) shape).getProperties();
            // The group's properties are pushed onto formatList before its children are written,
            // so children find their parent box at the end of the list.
            ListUtils.add(formatList, parent);
        }
        // the write call returns the next absolute position in the buffer
        dataIndex = shape.getDrawingData().write(this.data, dataIndex, parent);
        if (shape.isInGroup()) {
            BoundingBox boundingBox = null;
            if (shape.isGroup()) {
                // A group has just pushed its own box, so its enclosing group's box is second from
                // the end.
                boundingBox = (BoundingBox) formatList.get(formatList.size() - 2);
            } else {
                boundingBox = (BoundingBox) formatList.get(formatList.size() - 1);
            }
            // Bounds of a grouped shape are written against the enclosing group's box. A top-level
            // shape gets a style block instead.
            dataIndex += writeBounds(shape.getDrawingData().getGraphicsState(), this.data, dataIndex, boundingBox);
        } else {
            dataIndex += writeStyle(shape, this.data, dataIndex);
        }
    }

    int writeStyle(Shape2 shape, byte[] buffer, int pos) {
        buffer[pos + 2] = 16;
        buffer[pos + 3] = -16;
        buffer[pos + 4] = 18;
        pos += 8;
        // Mode 0 writes 3 and mode 1 writes 2. Any other mode writes 1 only when the state is
        // visible, and otherwise leaves the byte as it was.
        switch (shape.getDrawingData().getGraphicsState().getMode()) {
            case 0:
                buffer[pos] = 3;
                break;
            case 1:
                buffer[pos] = 2;
                break;
            default:
                if (shape.getDrawingData().getGraphicsState().isVisible()) {
                    buffer[pos] = 1;
                }
                break;
        }
        // The graphics state is copied before setState(2), and it is restored after the
        // coordinates or fill are written. Any change made to the state while those are produced
        // is therefore undone.
        GraphicsState gs = new GraphicsState(shape.getDrawingData());
        gs.copyFrom(shape.getDrawingData().getGraphicsState());
        shape.setState(2);
        pos += 2;
        if (shape.hasCoordinates()) {
            double[] extents = shape.getCoordinates(false);
            // Adding 0.5 before the int cast rounds halves up for positive values: 3.5 becomes 4.
            // A negative value such as -0.7 becomes 0, because the cast truncates toward zero.
            System.arraycopy(ByteConverter2.toBytes((int) (extents[0] + 0.5)), 0, buffer, pos + 0, 4);
            System.arraycopy(ByteConverter2.toBytes((int) (extents[1] + 0.5)), 0, buffer, pos + 4, 4);
            System.arraycopy(ByteConverter2.toBytes((int) (extents[2] + 0.5)), 0, buffer, pos + 8, 4);
            System.arraycopy(ByteConverter2.toBytes((int) (extents[3] + 0.5)), 0, buffer, pos + 12, 4);
            pos += 16;
        } else {
            pos = writeFillStyle(shape, buffer, pos);
        }
        shape.getDrawingData().getGraphicsState().copyFrom(gs);
        buffer[pos + 2] = 17;
        buffer[pos + 3] = -16;
        pos += 8;
        // The result is a fixed byte count, 8 for the header, 2 for the mode, 16 for the extents
        // and 8 for the trailer, not the final position.
        return 34;
    }

    /**
     * Fills four 4-byte slots. Each slot holds a value's first two bytes and an offset's first two
     * bytes, or a fixed filler when the value is over its limit, so the result is always pos plus
     * 16.
     */
    int writeFillStyle(Shape2 shape, byte[] buffer, int pos) {
        int rgb = shape.getDrawingData().getGraphicsState().getRotation();
        int pct = shape.getLeftOffset();
        // A rotation of 300 exceeds 255, so the slot gets -1, 0, 0, 4, and the left offset is not
        // written.
        if (rgb > 255) {
            buffer[pos + 0] = -1;
            buffer[pos + 1] = 0;
            buffer[pos + 2] = 0;
            buffer[pos + 3] = 4;
        } else {
            System.arraycopy(ByteConverter2.toBytes(rgb), 0, buffer, pos + 0, 2);
            System.arraycopy(ByteConverter2.toBytes(pct), 0, buffer, pos + 2, 2);
        }
        pos += 4;
        int num = shape.getDrawingData().getGraphicsState().getSpacing();
        pct = shape.getTopOffset();
        // Spacing and margin use a limit of 65535, and their filler is -1, -1, 0, 1.
        if (num > 65535) {
            buffer[pos + 0] = -1;
            buffer[pos + 1] = -1;
            buffer[pos + 2] = 0;
            buffer[pos + 3] = 1;
        } else {
            System.arraycopy(ByteConverter2.toBytes(num), 0, buffer, pos + 0, 2);
            System.arraycopy(ByteConverter2.toBytes(pct), 0, buffer, pos + 2, 2);
        }
        pos += 4;
        rgb = shape.getDrawingData().getGraphicsState().getOffset();
        if (rgb > 255) {
            buffer[pos + 0] = -1;
            buffer[pos + 1] = 0;
            buffer[pos + 2] = 0;
            buffer[pos + 3] = 4;
        } else {
            pct = shape.getRightOffset();
            System.arraycopy(ByteConverter2.toBytes(rgb), 0, buffer, pos + 0, 2);
            System.arraycopy(ByteConverter2.toBytes(pct), 0, buffer, pos + 2, 2);
        }
        pos += 4;
        num = shape.getDrawingData().getGraphicsState().getMargin();
        if (num > 65535) {
            buffer[pos + 0] = -1;
            buffer[pos + 1] = -1;
            buffer[pos + 2] = 0;
            buffer[pos + 3] = 1;
        } else {
            pct = shape.getBottomOffset();
            System.arraycopy(ByteConverter2.toBytes(num), 0, buffer, pos + 0, 2);
            System.arraycopy(ByteConverter2.toBytes(pct), 0, buffer, pos + 2, 2);
        }
        pos += 4;
        return pos;
    }

    int writeBounds(GraphicsState gs, byte[] buffer, int pos, BoundingBox parent) {
        buffer[pos + 2] = 15;
        buffer[pos + 3] = -16;
        buffer[pos + 4] = 16;
        pos += 8;
        int l = gs.getRoundedX();
        int t = gs.getRoundedY();
        int r = gs.getRoundedWidth() + l;
        int b = gs.getRoundedHeight() + t;
        // When effects are present, their rectangle replaces the rounded position and size. r and
        // b are right and bottom edges, found by adding width and height.
        if (gs.getEffects() != null) {
            l = gs.getEffects().x;
            t = gs.getEffects().y;
            r = gs.getEffects().width + l;
            b = gs.getEffects().height + t;
        }
        System.arraycopy(ByteConverter2.toBytes(l), 0, buffer, pos + 0, 4);
        System.arraycopy(ByteConverter2.toBytes(t), 0, buffer, pos + 4, 4);
        System.arraycopy(ByteConverter2.toBytes(r), 0, buffer, pos + 8, 4);
        System.arraycopy(ByteConverter2.toBytes(b), 0, buffer, pos + 12, 4);
        pos += 16;
        buffer[pos + 2] = 17;
        buffer[pos + 3] = -16;
        pos += 8;
        // The result is 32, the bytes written: an 8-byte header, four 4-byte edges and an 8-byte
        // trailer.
        return 32;
    }

    @Override
    void writeTo(RecordWriter13 writer) throws Exception {
        int sendLen = 8224;
        byte[] header = new byte[4];
        System.arraycopy(ByteConverter2.toBytes(getType5()), 0, header, 0, 2);
        // data beyond the first 8224 bytes goes into continuation records (type 60)
        if (dataLength3 >= sendLen) {
            // The first record carries this record's own type and a length of 8224.
            System.arraycopy(ByteConverter2.toShortBytes((short) sendLen), 0, header, 2, 2);
            writer.write(header);
            writer.writeRange(data, 0, sendLen);
            int sendLeft = dataLength3 - sendLen;
            int pos = sendLen;
            // Only the type bytes change, so the full-size continuations below keep the 8224
            // length already in bytes 2 and 3.
            System.arraycopy(ByteConverter2.toBytes(15 << 2), 0, header, 0, 2);
            while (true) {
                // Example: 20000 bytes are sent as 8224, then a continuation of 8224, then 3552.
                // Exactly 8224 bytes leave 0, which produces a final empty continuation.
                if (sendLeft < sendLen) {
                    System.arraycopy(ByteConverter2.toBytes(sendLeft), 0, header, 2, 2);
                    writer.write(header);
                    writer.writeRange(data, pos, sendLeft);
                    break;
                } else {
                    writer.write(header);
                    writer.writeRange(data, pos, sendLen);
                    pos += sendLen;
                    sendLeft -= sendLen;
                }
            }
        } else {
            System.arraycopy(ByteConverter2.toBytes(dataLength3), 0, header, 2, 2);
            writer.write(header);
            if (data != null && data.length != 0) {
                writer.write(data);
            }
        }
    }
}
