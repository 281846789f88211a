/*
 * Raw data record holding a table of fixed-size elements after a 6-byte header of three
 * little-endian 16-bit fields: element count, a capacity, and the element size. The public
 * constructor sizes the buffer and fills the header, while readContent parses the header from a
 * stream and then resizes the buffer and reads the element bytes. getElement and setElement move
 * one element between the buffer and a 64-bit value. They use stride(), so an element size of
 * 0xFFF0 takes 4 bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.engine.core.office.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.engine.core.office.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ElementTableRecord extends RawDataRecord {
    private int count;
    private int elementSize;

    public ElementTableRecord(int recordType, int count, int elementSize) {
        // The buffer is 6 header bytes plus count times stride, with stride worked out inline
        // because the fields are not set yet; for example, count 3 with size 0xFFF0 gives 6 + 3 *
        // 4 = 18 bytes.
        super(recordType, 6 + ((count & 0xffff)) * (((elementSize & 0xffff) != 0xfff0 ? elementSize : 4) & 0xffff));
        this.count = count;
        this.elementSize = elementSize;

        ByteUtils.writeUInt16Le(getData(), 0, count & 0xffff);

        // Capacity starts at 4 and doubles until it is at least the count, capped at 0xFFFF; a
        // count of 5 gives 8, a count of 9 gives 16, and a count of 0 leaves 4.
        int max = 4;
        while ((max & 0xffff) < (count & 0xffff)) {
            max = Math.min((max & 0xffff) * 2, 0xffff);
        }

        ByteUtils.writeUInt16Le(getData(), 2, CommonUtil.unsignedInt(max) & 0xffff);
        ByteUtils.writeUInt16Le(getData(), 4, CommonUtil.unsignedInt(elementSize) & 0xffff);
    }

    public final int getCount() {
        return this.count;
    }

    public final int getElementSize() {
        return this.elementSize;
    }

    /**
     * The index is checked against the unsigned count, and then the element's stride bytes at
     * offset 6 + index * stride are copied into a zero-filled 8-byte array and read as one 64-bit
     * value.
     */
    public final long getElement(int index) {
        if (index < 0 || index >= (getCount() & 0xffff)) {
            throw new ArgumentOutOfRangeException2("index");
        }

        // Sizes outside 1 to 8 are rejected unless they equal 0xFFF0, because an element has to
        // fit the 8-byte scratch array.
        if ((getElementSize() & 0xffff) < 1 || (getElementSize() & 0xffff) > 8) {
            if (getElementSize() != 0xfff0)
                throw new ImageFormatException(
                        StringUtil.format("Size of element is {0}, but should be between 1 and 8 or 0xFFF0.", elementSize));
        }

        int stride = stride();
        // The array starts at zero, so any bytes beyond the element's stride contribute nothing to
        // the value read.
        byte[] bytes = {0, 0, 0, 0, 0, 0, 0, 0};
        System.arraycopy(getData(), 6 + index * (stride & 0xffff), bytes, 0, stride & 0xffff);
        return TypeUtil.castToInt64(ByteUtils.readInt64(bytes), 11);
    }

    public final void setElement(int index, long value) {
        if (index < 0 || index >= (getCount() & 0xffff)) {
            throw new ArgumentOutOfRangeException2("index");
        }

        if ((getElementSize() & 0xffff) < 1 || (getElementSize() & 0xffff) > 8) {
            if (getElementSize() != 0xfff0) {
                throw new ImageFormatException(
                        StringUtil.format("Size of element is {0}, but should be between 1 and 8 or 0xFFF0.", elementSize));
            }
        }

        int stride = stride();
        byte[] bytes = {0, 0, 0, 0, 0, 0, 0, 0};
        // The value is encoded little-endian, and only its first stride bytes are copied back, so
        // higher bytes are dropped for elements shorter than 8.
        ByteUtils.writeInt64Le(bytes, 0, value);
        System.arraycopy(bytes, 0, getData(), 6 + index * (stride & 0xffff), stride & 0xffff);
    }

    /**
     * Unlike getElement, this does no index or size check; it copies the raw stride bytes found at
     * the element's offset.
     */
    public final byte[] getElementBytes(int index) {
        int stride = stride();
        byte[] buffer = new byte[stride & 0xffff];
        System.arraycopy(getData(), 6 + index * (stride & 0xffff), buffer, 0, stride & 0xffff);
        return buffer;
    }

    ElementTableRecord(int recordType, int length) {
        // A zero length stays zero and marks an empty record that readContent skips; any other
        // length gets the 6 header bytes added.
        super(recordType, length == 0 ? length : length + 6);
    }

    @Override
    void readContent(BinaryReader reader) {
        if (getDataLength() == 0) {
            return;
        }

        // The header is read first because its count and element size decide how many bytes
        // follow.
        reader.readInto(getData(), 0, 6);
        count = ByteUtils.readUInt16Le(getData(), 0) & 0xffff;
        elementSize = ByteUtils.readUInt16Le(getData(), 4) & 0xffff;
        // The buffer is resized to exactly header plus count times stride before the element bytes
        // are read in at offset 6.
        resizeData(6 + (count & 0xffff) * (stride() & 0xffff));
        reader.readInto(getData(), 6, (count & 0xffff) * (stride() & 0xffff));
    }

    // an element size of 0xFFF0 stands for 4-byte elements
    private int stride() {
        return (getElementSize() & 0xffff) != 0xfff0 ? getElementSize() : 4;
    }

}
