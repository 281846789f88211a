package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.external.messaging.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.Int64;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * This class create an instance of object of type Long Tag.
 */
public class LongTag extends PropertyValue {
    private final long code;
    private final ByteSequence info = new ByteSequence();
    /**
     * Description of the long tag property
     */
    private final String description;
    /**
     * Hash of the long tag property
     */
    private final int hash;

    /**
     * Initializes a new instance of the LongTag class
     *
     * @param tag  The tag
     * @param type The type
     * @param info The information
     */
    LongTag(long tag, int type, ByteSequence info) {
        this(StringHelper.empty, tag, type, info.cloneValue());
    }

    /**
     * Initializes a new instance of the LongTag class
     *
     * @param label The label
     * @param tag   The tag
     * @param type  The type
     * @param info  The information
     */
    LongTag(String label, long tag, int type, ByteSequence info) {
        this(label, null, tag, type, info.cloneValue());
    }

    /**
     * Initializes a new instance of the LongTag class
     *
     * @param label      The label
     * @param altLabel   The alternate label
     * @param tag        The tag
     * @param type       The type
     * @param byteStream The information (byte stream)
     */
    LongTag(String label, String altLabel, long tag, int type, ByteSequence byteStream) {
        super(label, altLabel, type);
        this.code = tag;
        byteStream.copyTo(this.info);
        this.hash = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        Int64.toStringWithFormat(this.getCode(), ""), TypeHelper.box(this.getEffectiveTypeCode()), TypeHelper.boxStruct(this.getInfo())
                }).hashCode();
        this.description = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        this.getLabel(), Int64.toStringWithFormat(this.getCode(), ""), TypeHelper.box(this.getEffectiveTypeCode()), TypeHelper.boxStruct(this.getInfo())
                });
    }

    /**
     * Gets the tag code
     *
     * @return the tag code
     */
    public final long getCode() {
        return code;
    }

    /**
     * Gets the information
     * @return the information
     */
    ByteSequence getInfo() {
        return info;
    }

    /**
     * Determines whether the specified object is equal to this instance
     *
     * @param obj The object to compare with this instance
     * @return True if the specified instance is equal to this instance
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || !TypeHelper.isInstanceOf(obj, LongTag.class)) {
            return false;
        }

        return this.matches((PropertyValue) obj);
    }

    /**
     * Determines whether the specified instance is equal to this instance
     *
     * @param otherTag The other property value
     * @return True if the specified instance is equal to this instance
     */
    public boolean matches(PropertyValue otherTag) {
        if ((otherTag == null) || !TypeHelper.isInstanceOf(otherTag, LongTag.class)) {
            return false;
        }

        switch (otherTag.getEffectiveTypeCode()) {
            case 30:
            case 31:
                if (!this.isEnabled()) {
                    if (otherTag.getEffectiveTypeCode() != this.getEffectiveTypeCode()) {
                        return false;
                    }
                } else if ((this.getEffectiveTypeCode() != 31) && (this.getEffectiveTypeCode() != 30)) {
                    return false;
                }
                break;

            case 4126:
            case 4127:
                if (!this.isEnabled()) {
                    if (otherTag.getEffectiveTypeCode() != this.getEffectiveTypeCode()) {
                        return false;
                    }
                } else if ((this.getEffectiveTypeCode() != 4127) && (this.getEffectiveTypeCode() != 4126)) {
                    return false;
                }
                break;

            default:
                if (otherTag.getEffectiveTypeCode() != this.getEffectiveTypeCode()) {
                    return false;
                }
                break;
        }

        LongTag lt = (LongTag) otherTag;
        return (this.getCode() == lt.getCode()) && ByteSequence.areEqual(this.getInfo(), lt.getInfo());
    }

    /**
     * Serves as a hash function
     *
     * @return A hash code for the current object
     */
    @Override
    public int hashCode() {
        return this.hash;
    }

    /**
     * Returns string representation of the object
     *
     * @return String representation of the object
     */
    @Override
    public String toString() {
        return this.description;
    }
}
