/*
 * Pairs a RecordHeader, built from a kind and optionally a subKind, with the attribute holder and
 * shape collection it belongs to. It finds the header's type among the holder's attribute entries,
 * drops its reference and removes its record from a shape's context, estimates sizes, and writes a
 * fixed run of small blocks into a byte buffer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.render.shapes.common.system.ByteConverter2;
import java.util.ArrayList;

class ShapeRecord {
    private RecordHeader record;
    private ExtraInfo extra;
    private AttributeHolder container;
    private ShapeCollection2 items;

    ShapeRecord(ShapeCollection2 items, AttributeHolder container, int kind) {
        this.container = container;
        this.items = items;
        this.record = new RecordHeader(kind);
    }

    ShapeRecord(ShapeCollection2 items, AttributeHolder container, int kind, int subKind) {
        this.container = container;
        this.items = items;
        this.record = new RecordHeader(kind, subKind);
    }

    AttributeHolder getContainer() {
        return this.container;
    }

    RenderContext2 getOwnerDocument() {
        return this.items.getDocument();
    }

    int indexOfType() {
        ArrayList list = this.container.getHelper().getAttributes();

        for(int i = 0; i < list.size(); ++i) {
            // Entry types are compared with the low 16 bits of the header type; -1 means no entry
            // matches.
            if (((Entry)list.get(i)).type == (this.getRecord().getType() & '\uffff')) {
                return i;
            }
        }

        return -1;
    }

    void attachTo(int index) {
        this.getRecord().attach(this, this.getContainer(), index);
    }

    int writeBody(Shape2 shape, byte[] buf) {
        // Drops one reference in the container and removes the record keyed by the header's second
        // value, as release does; a non-null buffer then yields the looked-up entry position plus
        // one, and null yields 0.
        this.getRecord().dropRef(this.getContainer(), 1);
        shape.getContext().getRecords().removeRecord(this.getRecord().getSecondValue());
        return buf != null? this.container.lookupEntry(buf, null) + 1: 0;
    }

    void release(Shape2 shape) {
        this.getRecord().dropRef(this.getContainer(), 1);
        shape.getContext().getRecords().removeRecord(this.getRecord().getSecondValue());
    }

    RecordHeader getRecord() {
        return this.record;
    }

    ExtraInfo getExtra() {
        // Created on first request; getSize counts it only once it exists.
        if (this.extra == null) {
            this.extra = new ExtraInfo();
        }

        return this.extra;
    }

    long measure() {
        // Starts at 48 and adds 90 for each locked shape, or 90 per page or item for a locked
        // kind-20 shape owned by a PageLayout or PivotView, and the shape's own size for each
        // unlocked one. A locked kind-20 shape on a 3-page layout adds 270.
        long total = 48L;

        for (Shape2 shape : (Iterable<Shape2>) items) {
            if (shape.isLocked()) {
                switch (shape.getKind()) {
                    case 20:
                        Object o = ((ComboBox) shape).getOwner();
                        if (o instanceof PageLayout) {
                            total += (long) (((PageLayout) o).getPageCount() * 90);
                        } else if (o instanceof PivotView) {
                            total += (long) (((PivotView) o).getItems().getCount() * 90);
                        } else {
                            total += 90L;
                        }
                        break;
                    default:
                        total += 90L;
                        break;
                }
            } else {
                total += (long) shape.getSize();
            }
        }

        return total;
    }

    int getSize() {
        // Header size plus 16, plus the extra info's size once it exists.
        int i = this.getRecord().getSize() + 8 + 8;
        if (this.extra != null) {
            i += this.extra.getSize();
        }

        return i;
    }

    int getShapeOffset() {
        ArrayList list = this.container.getHelper().getAttributes();

        for(int i = 0; i < list.size(); ++i) {
            if (((Entry)list.get(i)).type == (this.getRecord().getType() & '\uffff')) {
                // Position of the first entry matching the header's low 16 bits, plus one, times
                // 1024: index 2 gives 3072, and no match gives 1024, the same as index 0.
                return (i + 1) * 1024;
            }
        }

        return 1024;
    }

    int writeRecords(byte[] buf, int offset, int shapeId, int blipId) {
        // Writes eight consecutive blocks from offset, setting only the listed bytes and leaving
        // the rest of buf as it was; offset grows by 8 per block except 24 for the sixth, 80 in
        // all, and the new offset is returned.
        buf[offset] = 15;
        buf[offset + 2] = 2;
        buf[offset + 3] = -16;
        System.arraycopy(ByteConverter2.toBytes(shapeId), 0, buf, offset + 4, 4);
        offset += 8;
        // Two bytes of the header type shifted left by 4, so the low four bits are zero.
        System.arraycopy(ByteConverter2.toBytes(0 | this.getRecord().getType() << 4), 0, buf, offset, 2);
        buf[offset + 2] = 8;
        buf[offset + 3] = -16;
        buf[offset + 4] = 8;
        offset += 8;
        System.arraycopy(ByteConverter2.toBytes(this.getRecord().getFirstValue()), 0, buf, offset, 4);
        System.arraycopy(ByteConverter2.toBytes(this.getRecord().getSecondValue()), 0, buf, offset + 4, 4);
        offset += 8;
        buf[offset] = 15;
        buf[offset + 2] = 3;
        buf[offset + 3] = -16;
        System.arraycopy(ByteConverter2.toBytes(blipId), 0, buf, offset + 4, 4);
        offset += 8;
        buf[offset] = 15;
        buf[offset + 2] = 4;
        buf[offset + 3] = -16;
        buf[offset + 4] = 40;
        offset += 8;
        buf[offset] = 1;
        buf[offset + 2] = 9;
        buf[offset + 3] = -16;
        buf[offset + 4] = 16;
        offset += 24;
        buf[offset] = 2;
        buf[offset + 2] = 10;
        buf[offset + 3] = -16;
        buf[offset + 4] = 8;
        offset += 8;
        System.arraycopy(ByteConverter2.toBytes(this.getShapeOffset()), 0, buf, offset, 4);
        buf[offset + 4] = 5;
        offset += 8;
        return offset;
    }
}
