/*
 * Record carrying a long data size, plus a nested holder of three named comment identifiers
 * registered as Long values with EnumHelper. The data size takes part in the text form, equality
 * and hash. A subclass can carry the size over from a source record through the getter and setter.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ColorConvertingConverter extends RecordBase {

    private long dataSize;

    /**
     * Holder that cannot be instantiated. Its static block registers name-to-Long pairs with
     * EnumHelper when the class is first initialized.
     */
    public static final class CommentIdentifier extends EnumHelper {
        private CommentIdentifier() {
        }

        static {
            // An anonymous subclass's instance initializer adds the three values before the info
            // object is passed to register.
            EnumHelper.register(new EnumHelper.SimpleEnumInfo(CommentIdentifier.class, Long.class) {
                {
                    addValue("EMR_COMMENT_EMFSPOOL", Long.valueOf(0L));
                    addValue("EMR_COMMENT_EMFPLUS", Long.valueOf(726027589L));
                    addValue("EMR_COMMENT_PUBLIC", Long.valueOf(1128875079L));
                }
            });
        }
    }

    public ColorConvertingConverter() {
    }

    public ColorConvertingConverter(RecordBase sourceRecord) {
        super(sourceRecord);
    }

    public final long getDataSize() {
        return this.dataSize;
    }

    public final void setDataSize(long value) {
        this.dataSize = value;
    }

    @Override
    public String toString() {
        // The inherited text fills the first placeholder and the boxed data size fills the second.
        return StringUtil.format("{0}, DataSize: {1}", new Object[]{super.toString(), Long.valueOf(this.dataSize)});
    }

    protected final boolean fieldsEqual(ColorConvertingConverter other) {
        return super.fieldsEqual(other) && this.dataSize == other.dataSize;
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
            // The runtime types must match exactly, so the cast below cannot receive a subclass
            // such as CompositeMode.
            return false;
        }
        return fieldsEqual((ColorConvertingConverter) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the low 32 bits of the data size reach the hash, so a size of 4294967296 hashes
        // like 0.
        result = (result * 397) ^ ((int) this.dataSize);
        return result;
    }
}
