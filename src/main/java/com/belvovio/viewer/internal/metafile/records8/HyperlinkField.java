package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * A record whose data splits into leading text and a following byte block, sized by offset and
 * length.
 */
public class HyperlinkField extends IntFieldsRecord {
    /**
     * The 'x' destination.
     */
    private long xDest;

    /**
     * @param value - Sets the 'x' destination.
     */
    public final void setXDest(long value) {
        xDest = value;
    }

    /**
     * The length.
     */
    private long cbString;

    /**
     * @param value - Sets the length.
     */
    public final void setLength(long value) {
        cbString = value;
    }

    /**
     * The offset.
     */
    private long cbOffset;

    /**
     * @param value - Sets the offset.
     */
    public final void setOffset(long value) {
        cbOffset = value;
    }

    /**
     * The data.
     */
    private byte[] bOuputFirst;

    /**
     * Gets the data.
     */
    public final byte[] getData() {
        return bOuputFirst;
    }

    /**
     * Sets the data and splits it into the leading text (offset bytes) and the following bytes (length bytes).
     */
    public final void setData(byte[] value) {
        // Set offset and length before calling this, because they drive the split and changing
        // them later does not re-split. Comparing length against the space left after the offset
        // avoids adding the two. For example, 10 bytes with offset 8 and length 3 throws, since
        // only 2 bytes remain.
        if (value != null && (cbOffset < 0 || cbString < 0 || cbOffset > value.length || cbString > value.length - cbOffset)) {
            throw new IndexOutOfBoundsException(StringUtil.format("Offset {0} and length {1} exceed data size {2}", cbOffset, cbString, value.length));
        }
        bOuputFirst = value;
        // For non-null data the checks keep both casts within int range. With offset 4 and length
        // 3, bytes 0 to 3 become text and bytes 4 to 6 the copied block, while bytes past 6 stay
        // only in the data.
        text = Encoding3.getInstance().getString(bOuputFirst, 0, (int) cbOffset);
        byte[] array = new byte[(int) cbString];
        ArrayCopier.copy(SystemArray.wrap(bOuputFirst), (int) cbOffset, SystemArray.wrap(array), 0, (int) cbString);
        decompressed = array;
    }

    /**
     * The text decoded from the start of the data.
     */
    private String text;

    /**
     * The bytes of the data that follow the text.
     */
    private byte[] decompressed;

    public HyperlinkField(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets the 'x' destination.
     */
    public final long getXDest() {
        return xDest;
    }

    /**
     * Gets the length.
     */
    public final long getLength() {
        return cbString;
    }

    /**
     * Gets the offset.
     */
    public final long getOffset() {
        return cbOffset;
    }

    protected final boolean isEqualTo(HyperlinkField other) {
        return super.isEqualTo(other)
                && xDest == other.xDest
                && cbOffset == other.cbOffset
                && cbString == other.cbString
                && GeometryHelper.arraysEqual(bOuputFirst, other.bOuputFirst)
                && StringUtil.equals(text, other.text)
                && GeometryHelper.arraysEqual(decompressed, other.decompressed);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((HyperlinkField) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ (int) xDest;
        result = (result * 397) ^ (int) cbOffset;
        result = (result * 397) ^ (int) cbString;
        // The derived text and byte block are hashed too, matching the fields isEqualTo compares.
        result = (result * 397) ^ (bOuputFirst != null ? SystemArray.wrap(bOuputFirst).hashCode() : 0);
        result = (result * 397) ^ (text != null ? text.hashCode() : 0);
        result = (result * 397) ^ (decompressed != null ? SystemArray.wrap(decompressed).hashCode() : 0);
        return result;
    }
}
