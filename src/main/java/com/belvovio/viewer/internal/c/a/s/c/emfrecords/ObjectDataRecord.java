/*
 * Carries a font name, a declared size, a raw byte array and an optional nested record. It has no
 * default constructor, so it is built only from an existing header. Flags are limited to zero. The
 * font name is validated before it is written into a field object that is created once and never
 * replaced. Equality checks the header and all four values, and hashing starts from the inherited
 * hashCode.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.rendering.core.graphics.drawing.collections.Arrays;
import com.belvovio.viewer.internal.brush.EmfPlusRecordBase;
import com.belvovio.viewer.internal.rendering.core.graphics.drawing.enums.FontNameRules;
import com.belvovio.viewer.internal.rendering.core.graphics.drawing.fonts.FontName;
import com.belvovio.viewer.internal.rendering.core.graphics.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.rendering.core.graphics.system.runtime.MyArrays;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ObjectDataRecord extends ExtendedHeaderRecord {
    /**
     * Gets or sets the name of the font.
     */
    private FontName fontName = new FontName();

    public final FontName getFontName() {
        return fontName;
    }

    public final void setFontName(FontName value) {
        // A name that fails FontNameRules throws before anything is written, and a null value
        // throws NullPointerException at toString.
        if (!FontNameRules.isValid(value.toString())) {
            throw new ArgumentOutOfRangeException2("value");
        }

        // The value goes into the existing fontName instance, so the field reference never changes
        // and getFontName keeps returning that same object.
        value.copyTo(this.fontName);
    }

    /**
     * Gets or sets the total size.
     */
    private long dataSize2;

    public final long getDataSize2() {
        return dataSize2;
    }

    public final void setDataSize2(long value) {
        dataSize2 = value;
    }

    /**
     * Gets or sets the data.
     */
    private byte[] data;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Gets or sets the image source.
     */
    private EmfPlusRecordBase imageSource;

    public final EmfPlusRecordBase getImageSource() {
        return imageSource;
    }

    public final void setImageSource(EmfPlusRecordBase value) {
        imageSource = value;
    }

    public ObjectDataRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    /**
     * Gets the flags.
     */
    @Override
    public short getFlags() {
        return super.getFlags();
    }

    @Override
    public void setFlags(short value) {
        // Any nonzero value throws ArgumentOutOfRangeException2 before the header is touched, so
        // the stored flags stay as they were.
        if (value != 0) {
            throw new ArgumentOutOfRangeException2("value");
        }

        super.setFlags(value);
    }

    protected final boolean equalsObjectData(ObjectDataRecord other) {
        // dataSize2 is compared as stored and is never checked against the length of data.
        boolean result = super.equalsHeader(other)
                && fontName.isEqualTo(other.getFontName().deepCopy())
                && getDataSize2() == other.getDataSize2()
                && Arrays.equals(getData(), other.getData())
                && ObjectUtils.equalsValue(getImageSource(), other.getImageSource());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if ((ObjectUtils.getTypeHandle(obj)) != (ObjectUtils.getTypeHandle(this)))
            return false;
        return equalsObjectData((ObjectDataRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ (fontName.hashCode());
        // The cast keeps only the low 32 bits, so 4294967301 hashes like 5.
        result = (result * 397) ^ ((int) getDataSize2());
        result = (result * 397) ^ ((getData() != null) ? MyArrays.wrap(getData()).hashCode() : 0);
        result = (result * 397) ^ ((getImageSource() != null) ? getImageSource().hashCode() : 0);
        return result;
    }
}
