/*
 * Writes a resource block holding a count followed by layer records, each preceded by its size and
 * padded to a 4-byte boundary. The id comes from the constructor, and the count is written as
 * given rather than derived from the items array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.common.imaging.psd.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public final class ResourceList extends ContentHeader {

    private int typeId;
    private LayerRecord[] items;
    private int count;

    public ResourceList(int typeDWORD, int count, LayerRecord[] items) {
        this.typeId = typeDWORD;
        this.setCount(count);
        this.setItems(items);
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return this.typeId;
    }

    public final int getCount() {
        return this.count;
    }

    private void setCount(int value) {
        this.count = value;
    }

    public final LayerRecord[] getItems() {
        return this.items;
    }

    private void setItems(LayerRecord[] value) {
        this.items = value;
    }

    @Override
    public int getLength() {
        int cbSize = 0;

        // Four bytes for the count; each item then adds 8 plus its size rounded up to 4, so a
        // 10-byte item adds 8 + 10 + 2 = 20.
        cbSize += 4;

        for (LayerRecord iterator : this.getItems()) {
            LayerRecord rd = iterator;

            int partialSize = 8 + rd.getSize();
            partialSize += rd.getSize() % 4 != 0 ? 4 - rd.getSize() % 4 : 0;

            cbSize += partialSize;
        }
        return cbSize;
    }

    @Override
    public void writeBody(Stream writer, int recordTypeDWORD) {
        this.writeDefaultHeader(writer);
        writer.write(ByteConverter2.toBytes(this.getCount()));

        for (LayerRecord rd : this.getItems()) {
            writer.write(ByteConverter2.toUInt32Bytes((long) rd.getSize()));
            rd.write(writer);

            // Zero padding after each record; a 10-byte record gets 2 bytes, a 12-byte one none.
            int end = rd.getSize() % 4 != 0 ? 4 - rd.getSize() % 4 : 0;
            writer.write(new byte[end]);
        }
    }
}
