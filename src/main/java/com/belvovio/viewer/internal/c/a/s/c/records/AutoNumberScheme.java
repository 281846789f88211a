package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Specifies how auto numbered list is to appear.
 */
public class AutoNumberScheme {
    private int scheme;

    private short startNum;

    /**
     * Initializes a new instance of the AutoNumberScheme class Creates a new automatic bullet/number scheme.
     */
    public AutoNumberScheme() {
        scheme = 0;
        startNum = 1;
    }

    /**
     * Initializes a new instance of the class Creates a new automatic bullet/number scheme.
     */
    public AutoNumberScheme(int scheme, short startNum) {
        this.scheme = scheme;
        // Start numbers of zero or below become 1; for example 0 or -3 is stored as 1.
        this.startNum = startNum > 0 ? startNum : 1;
    }

    /**
     * Initializes a new instance of the class Creates a new automatic bullet/number scheme.
     */
    public AutoNumberScheme(byte scheme, short startNum) {
        // A byte scheme of -1 is stored as scheme 0.
        this.scheme = scheme != -1 ? (int) scheme : 0;
        this.startNum = startNum > 0 ? startNum : 1;
    }

    /**
     * Gets the bullet/number scheme.
     */
    public final int getScheme() {
        return scheme;
    }

    /**
     * Gets the starting number for a numeric or alphabetic scheme.
     */
    public final short getStartNum() {
        return startNum;
    }

    final void readFields(BinaryReader reader) {
        // Values read from the stream are kept as read, without the clamping the constructors
        // apply.
        scheme = reader.readInt16();
        startNum = reader.readInt16();
    }

    final void writeFields(RecordWriter writer) {
        // The scheme is cast to 16 bits; values outside the short range lose their high bits.
        writer.writeInt16((short) scheme);
        writer.writeInt16(startNum);
    }

    final int getSize() {
        return 4;
    }

    /**
     * Compares scheme and start number only. other must not be null.
     */
    final boolean isEqualTo(AutoNumberScheme other) {
        if (scheme != other.scheme) {
            return false;
        }

        if (startNum != other.startNum) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The scheme value is formatted by name through the SlideRef enum type.
        return StringUtil.format("[ Scheme: {0} / StartNum: {1} ]",
                new Object[]{EnumHelper.formatValue(TypeUtil.typeOf(SlideRef.class), Integer.valueOf(scheme)),
                        Short.valueOf(startNum)});
    }
}
