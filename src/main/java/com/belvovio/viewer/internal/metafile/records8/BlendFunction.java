package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.lib.imaging.drawing.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Four one-byte fields packed into one 32-bit value. The operation takes bits 0-7, the flags 8-15,
 * the source constant alpha 16-23 and the alpha format 24-31.
 */
public class BlendFunction {

    /**
     * Reads bytes 0, 2 and 3 of data. Bits 8-15 are not read and the flags start at zero. For
     * example, data 0x01FF0000 gives operation 0, constant alpha 0xFF and alpha format 1.
     */
    public BlendFunction(long data)
    {
        setBlendOperation((byte) (data & 0xFFL));
        setBlendFlags((byte) 0);
        setSrcConstantAlpha((byte) ((data & 0xFF0000L) >> 16));
        setAlphaFormat((byte) ((data & 0xFF000000L) >> 24));
    }


    public final long getData() {
        // Each byte is masked with 0xFF to undo sign extension, so a constant alpha of -1 packs as
        // 0xFF. The top byte is widened to long before its shift, because 0xFF shifted left by 24
        // as an int turns negative. Example: operation 0, alpha 0xFF and format 1 give 0x01FF0000.
        return ((0xFF & getBlendOperation()) | ((0xFF & getBlendFlags()) << 8)
                | ((0xFF & getSrcConstantAlpha()) << 16)
                | ((long) (0xFF & getAlphaFormat()) << 24)) & 0xFFFFFFFFL;
    }

    /**
     * Gets the blend operation.
     */
    private byte blendOperation;
    public final byte getBlendOperation() {
        return this.blendOperation;
    }

    public final void setBlendOperation(byte value) {
        {
            this.blendOperation = value;
        }
    }

    /**
     * Gets the blend flags.
     */
    private byte blendFlags;
    public final byte getBlendFlags() {
        return this.blendFlags;
    }

    public final void setBlendFlags(byte innerValue) {
        {
            // Any nonzero flags byte throws, so the flags stay zero in every instance.
            if ((innerValue & 255) != 0) {
                /**
                 * The setter expects zero.
                 */
                throw new ArgumentOutOfRangeException("value");
            }

            this.blendFlags = innerValue;
        }
    }

    /**
     * Gets the source constant alpha value.
     */
    private byte srcConstantAlpha;
    public final byte getSrcConstantAlpha() {
        return this.srcConstantAlpha;
    }

    public final void setSrcConstantAlpha(byte value) {
        {
            this.srcConstantAlpha = value;
        }
    }

    /**
     * Gets the alpha format.
     */
    private byte alphaFormat;
    public final byte getAlphaFormat() {
        return this.alphaFormat;
    }

    public final void setAlphaFormat(byte value) {
        {
            this.alphaFormat = value;
        }
    }

    /**
     * Returns a <tt>java.lang.String</tt>  that represents the current <tt>BlendFunction</tt> object.
     * @return A <tt>java.lang.String</tt>  that represents the current <tt>BlendFunction</tt>  object.
     */
    @Override
    public String toString() {
        return StringUtil.format(
                "Data: {0}, BlendOperation: {1}, BlendFlags: {2}, SrcConstantAlpha: {3}, AlphaFormat: {4}",
                getData(),
                getBlendOperation(),
                getBlendFlags(),
                getSrcConstantAlpha(),
                EnumConverter.getName(BlendFunction.AlphaFormat.class, getAlphaFormat()));
    }

    /**
     * Compares fields of the class with another object.
     *
     * @param obj Other object.
     *
     * @return True if fields are equal.
     */
    protected final boolean equalsFields(BlendFunction obj) {
        return this.blendOperation == obj.blendOperation
                && this.blendFlags == obj.blendFlags
                && this.srcConstantAlpha == obj.srcConstantAlpha
                && this.alphaFormat == obj.alphaFormat;
    }

    /**
     * Determines whether the specified object is equal
     * to the current object.
     *
     * @param obj The object.
     *
     * @return Returns <tt>true</tt> if the specified object  is equal to the current object; otherwise, <tt>false</tt>.
     */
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

        return equalsFields((BlendFunction) obj);
    }

    /**
     * Returns a hash code for this instance.
     * @return A hash code for this object.
     */
    @Override
    public int hashCode() {
        // Fields are mixed in declaration order. The alpha format is masked to 0..255 before the
        // final XOR.
        return (((((ByteHelper.getHashCode(this.blendOperation) * 397) ^ ByteHelper.getHashCode(this.blendFlags))
                * 397) ^ ByteHelper.getHashCode(this.srcConstantAlpha))
                * 397) ^ (this.alphaFormat & 0xFF);
    }

    /**
     * Alpha format values.
     */
    public static final class AlphaFormat extends EnumHelper {
        static {
            EnumHelper.register(new EnumHelper.SimpleEnumInfo(AlphaFormat.class, Byte.class) {
                {
                    // Names for alpha format values 0 and 1, looked up by toString.
                    addValue("NotTransparency", 0L);

                    addValue("AC_SRC_ALPHA", 1L);
                }
            });
        }

        private AlphaFormat() {
        }
    }
}
