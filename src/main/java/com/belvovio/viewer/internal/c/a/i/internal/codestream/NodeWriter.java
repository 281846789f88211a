package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.common.Copyable;

/**
 * Describes one component plane and its sample data. The fields are longs, but ConverterFactory
 * masks them with 0xFFFFFFFF and reads them as unsigned 32-bit values.
 */
public class NodeWriter implements Copyable {
    private long samplingX;
    private long samplingY;
    private long width;
    private long height;
    private long stride;
    private long offset;
    private long precision;
    private long lineSize;
    private long lineCount;
    private long shiftX;
    private long shiftY;
    private IntBufferView data;
    private int flags;

    public long getSamplingX() {
        return samplingX;
    }

    public void setSamplingX(long samplingX) {
        this.samplingX = samplingX;
    }

    public long getSamplingY() {
        return samplingY;
    }

    public void setSamplingY(long samplingY) {
        this.samplingY = samplingY;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getStride() {
        return stride;
    }

    public void setStride(long stride) {
        this.stride = stride;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getPrecision() {
        return precision;
    }

    public void setPrecision(long precision) {
        this.precision = precision;
    }

    public long getLineSize() {
        return lineSize;
    }

    public void setLineSize(long lineSize) {
        this.lineSize = lineSize;
    }

    public long getLineCount() {
        return lineCount;
    }

    public void setLineCount(long lineCount) {
        this.lineCount = lineCount;
    }

    public long getShiftX() {
        return shiftX;
    }

    public void setShiftX(long shiftX) {
        this.shiftX = shiftX;
    }

    public long getShiftY() {
        return shiftY;
    }

    public void setShiftY(long shiftY) {
        this.shiftY = shiftY;
    }

    public IntBufferView getData() {
        return data;
    }

    public void setData(IntBufferView data) {
        this.data = data;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public Object copy() {
        return copyFields();
    }

    /**
     * Copies each field one by one. The clone gets the same IntBufferView reference, so disposing
     * that buffer affects both instances, while setData on the clone only rebinds the clone.
     */
    protected Object copyFields() {
        NodeWriter clone = new NodeWriter();

        clone.flags = this.flags;
        clone.lineSize = this.lineSize;
        // Copies the reference only; the buffer contents are shared.
        clone.data = this.data;
        clone.samplingX = this.samplingX;
        clone.samplingY = this.samplingY;
        clone.shiftY = this.shiftY;
        clone.height = this.height;
        clone.precision = this.precision;
        clone.shiftX = this.shiftX;
        clone.lineCount = this.lineCount;
        clone.width = this.width;
        clone.stride = this.stride;
        clone.offset = this.offset;

        return clone;
    }
}
