/*
 * Builds the byte body of a record of type 176 from a ChartSeriesData and its PivotView context,
 * all inside the constructor. fillRecord sizes the buffer at 44 fixed bytes plus the two encoded
 * strings. It then writes two-byte fields in this order: data-area extents, index and range
 * values, a style index, two trend fields, five point counts, width and height, masked flags,
 * order, the two string lengths and finally the strings. Each step advances dataOffset by the
 * bytes it wrote, so the fields must stay in this order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.ByteConverter2;

class SheetLayoutRecord extends DataRecord2 {
    private ChartSeriesData data5 = null;

    SheetLayoutRecord(ChartSeriesData data) {
        super();
        this.setTypeFromInt(176);
        this.data5 = data;
        this.fillRecord();
    }

    /**
     * Writes four two-byte fields and returns 8 so the caller can advance its offset; an end row
     * above 255 is written as 255, so 300 becomes 255.
     */
    int writeExtents(byte[] buffer, int offset, CellArea extents) {
        System.arraycopy(ByteConverter2.getBytes(extents.startColumn), 0, buffer, offset, 2);
        System.arraycopy(ByteConverter2.getBytes(extents.endColumn), 0, buffer, offset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(extents.startRow), 0, buffer, offset + 4, 2);
        if (extents.endRow > 255) {
            System.arraycopy(ByteConverter2.getBytes(255), 0, buffer, offset + 6, 2);
        } else {
            System.arraycopy(ByteConverter2.getBytes(extents.endRow), 0, buffer, offset + 6, 2);
        }

        return 8;
    }

    void fillRecord() {
        // The fixed part is 8 extent bytes plus 6, 4, 4, 2, 8, 4, 2, 2, 2 and 2 bytes of later
        // fields, 44 in all.
        this.setDataLength((short)(44 + (StringRecordCodec.encodedLength(this.data5.seriesName) + StringRecordCodec.encodedLength(this.data5.label))));
        this.data = new byte[this.getDataLength()];
        int dataOffset = 0;
        PivotView context = this.data5.context;
        dataOffset += this.writeExtents(this.data, dataOffset, context.getDataArea());
        CellArea size = context.getRangeArea();
        int endColumn = size.startColumn + 1;
        int startRow = size.endColumn + 1;
        if (this.data5.trendPoints.getCount() != 0 && this.data5.primaryPoints.getCount() != 0 && this.data5.secondaryPoints.getCount() == 0) {
            startRow = size.endColumn + 1;
        }

        System.arraycopy(ByteConverter2.getBytes(context.index), 0, this.data, dataOffset, 2);
        System.arraycopy(ByteConverter2.getBytes(startRow), 0, this.data, dataOffset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes(size.startRow), 0, this.data, dataOffset + 4, 2);
        dataOffset += 6;
        // With no style, these two bytes keep the zero they got when the array was created.
        if (context.style != null) {
            System.arraycopy(ByteConverter2.getBytes((short) context.style.getIndex()), 0, this.data, dataOffset, 2);
        }

        System.arraycopy(ByteConverter2.getBytes((short)0), 0, this.data, dataOffset + 2, 2);
        dataOffset += 4;
        short factor;
        int intercept;
        // Fewer than two trend points writes factor 1 and 65535. Otherwise the active field's
        // position is used, and for kinds 1 and 2 the last row or column field position becomes
        // -1, which is also written as 65535. Any other kind writes factor 0 with the position.
        if (this.data5.trendPoints.getCount() < 2) {
            factor = 1;
            intercept = '￿';
        } else {
            PivotField trend = context.getActiveField();
            factor = 0;
            intercept = trend.getPosition();
            switch (trend.kind) {
                case 1:
                    factor = 1;
                    if (intercept == context.getRowFields().getCount() - 1) {
                        intercept = -1;
                    }
                    break;
                case 2:
                    factor = 2;
                    if (intercept == context.getColumnFields().getCount() - 1) {
                        intercept = -1;
                    }
            }
        }

        System.arraycopy(ByteConverter2.getBytes(factor), 0, this.data, dataOffset, 2);
        if (intercept == -1) {
            System.arraycopy(ByteConverter2.getBytes(65535), 0, this.data, dataOffset + 2, 2);
        } else {
            System.arraycopy(ByteConverter2.getBytes(intercept), 0, this.data, dataOffset + 2, 2);
        }

        dataOffset += 4;
        System.arraycopy(ByteConverter2.getBytes((short)this.data5.categoryPoints.getCount()), 0, this.data, dataOffset, 2);
        dataOffset += 2;
        System.arraycopy(ByteConverter2.getBytes((short)this.data5.primaryPoints.getCount()), 0, this.data, dataOffset, 2);
        System.arraycopy(ByteConverter2.getBytes((short)this.data5.secondaryPoints.getCount()), 0, this.data, dataOffset + 2, 2);
        System.arraycopy(ByteConverter2.getBytes((short)this.data5.errorPoints.getCount()), 0, this.data, dataOffset + 4, 2);
        System.arraycopy(ByteConverter2.getBytes((short)this.data5.trendPoints.getCount()), 0, this.data, dataOffset + 6, 2);
        dataOffset += 8;
        int[] sizes = new int[]{context.getWidth(), context.getHeight()};
        // A zero width or height is written as 1.
        sizes[0] = sizes[0] == 0 ? 1 : sizes[0];
        sizes[1] = sizes[1] == 0 ? 1 : sizes[1];
        System.arraycopy(ByteConverter2.getBytes((short)sizes[0]), 0, this.data, dataOffset, 2);
        System.arraycopy(ByteConverter2.getBytes((short)sizes[1]), 0, this.data, dataOffset + 2, 2);
        dataOffset += 4;
        // The mask clears the bit with value 4 and keeps only the low 16 bits.
        System.arraycopy(ByteConverter2.getBytes(this.data5.flags & '\ufffb'), 0, this.data, dataOffset, 2);
        dataOffset += 2;
        System.arraycopy(ByteConverter2.getBytes(this.data5.order), 0, this.data, dataOffset, 2);
        dataOffset += 2;
        // These are character counts from length(), separate from the encoded sizes used for the
        // buffer length.
        System.arraycopy(ByteConverter2.getBytes((short)this.data5.seriesName.length()), 0, this.data, dataOffset, 2);
        dataOffset += 2;
        System.arraycopy(ByteConverter2.getBytes((short)this.data5.label.length()), 0, this.data, dataOffset, 2);
        dataOffset += 2;
        dataOffset += StringRecordCodec.writeOptionalString(this.data, dataOffset, this.data5.seriesName);
        dataOffset += StringRecordCodec.writeOptionalString(this.data, dataOffset, this.data5.label);
    }
}
