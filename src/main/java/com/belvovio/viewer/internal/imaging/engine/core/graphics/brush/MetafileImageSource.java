/*
 * Holds a metafile's type code, a declared size and its raw bytes as a brush image source. The
 * parsed model is rebuilt from the bytes on each request, and the bitmap view is derived from that
 * model. Equality and hashing use the type, the declared size and the byte contents, and require
 * an exact class match.
 */
package com.belvovio.viewer.internal.imaging.engine.core.graphics.brush;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.gdiplus.enums2.MetafileDataType;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.imaging.engine.core.graphics.rendermodel.MetafileModel;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class MetafileImageSource extends ImageBrushSource {
    private long type;

    private long dataSize;

    private byte[] data;

    public final long getType() {
        return this.type;
    }

    public final void setType(long value) {
        this.type = value;
    }

    public final long getDataSize() {
        return this.dataSize;
    }

    public final void setDataSize(long value) {
        this.dataSize = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public RasterBitmap getImageSource() {
        return getPatternSource().toView();
    }

    /**
     * Every call parses the stored bytes afresh through a new BufferStream. The stream is disposed
     * in finally even when parsing throws.
     */
    @Override
    public MetafileModel getPatternSource() {
        BufferStream stream = new BufferStream(getData());
        try {
            return MetafileAttributes.readMetafile(stream);
        } finally {
            stream.dispose();
        }
    }

    @Override
    public byte[] getImageBytes() {
        // Returns the stored array itself, so changes a caller makes to it also change this source
        // and its hash.
        return getData();
    }

    /**
     * The byte arrays are compared by content through GeometryHelper, so two sources with equal
     * bytes in different arrays still match.
     */
    protected final boolean sameSource(MetafileImageSource obj) {
        return (this.type == obj.type) && (this.dataSize == obj.dataSize) && GeometryHelper.arraysEqual(getData(), obj.getData());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        // The type-handle check makes a subclass instance unequal to a base instance even when
        // their data matches.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameSource((MetafileImageSource) obj);
    }

    @Override
    public int hashCode() {
        // The long fields are truncated to int and mixed with the multiplier 397. For type 1 and
        // dataSize 10 the intermediate value is 397 ^ 10 = 391. Null data contributes 0.
        int hashCode = (int) this.type;
        hashCode = (hashCode * 397) ^ ((int) this.dataSize);
        return (hashCode * 397) ^ ((getData() != null) ? ((int) SystemArray.wrap(getData()).hashCode()) : 0);
    }

    @Override
    public String toString() {
        return StringUtil.format("[Type: {0}, MetafileDataSize: {1}]",
                new Object[] { EnumConverter.formatEnum(MetafileDataType.class, this.type), Long.valueOf(this.dataSize) });
    }

    @Override
    public int getSerializedSize() {
        // There are 8 fixed bytes plus the actual array length; the dataSize field is not
        // consulted. For example, 100 bytes of data gives 108.
        int result = ((int) 4L) + 4;
        if (getData() != null) {
            result += getData().length;
        }

        return result;
    }
}
