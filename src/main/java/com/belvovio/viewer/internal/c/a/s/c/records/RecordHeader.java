package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;

public class RecordHeader extends AbstractValueProvider {
    public int version;
    public int instance;

    /**
     * Reads record header from stream
     *
     * @param stream stream to read
     * @return record header
     */
    static RecordHeader read(final AsyncStream stream) {
        RecordHeader header = new RecordHeader();
        header.version = ByteUtils.readUInt16(stream);
        header.instance = ByteUtils.readUInt16(stream);
        return header;
    }

    /**
     * Writes this instance to Stream
     *
     * @param writer stream to write
     */
    public void write(RecordWriter writer) {
        writer.writeUInt16(CommonUtil.unsignedInt(this.version));
        writer.writeUInt16(CommonUtil.unsignedInt(this.instance));
    }

    /**
     * Writes content of this instance into target instance.
     *
     * @param target Target instance
     */
    public void copyTo(RecordHeader target) {
        target.version = this.version;
        target.instance = this.instance;
    }

    /**
     * Creates a copy of current object.
     */
    public RecordHeader copy() {
        RecordHeader o = new RecordHeader();
        copyTo(o);
        return o;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(RecordHeader o) {
        return o.version == this.version && o.instance == this.instance;
    }

    @Override
    public int hashCode() {
        return HashUtil.combineHash(version, instance);
    }

    /**
     * Determines whether the specified object equals the current object.<br>
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof RecordHeader)) {
            return false;
        }

        return sameAs((RecordHeader) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
