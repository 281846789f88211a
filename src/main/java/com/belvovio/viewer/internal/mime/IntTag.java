package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.external.messaging.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * This class creates an instance of object of type Int Tag
 */
public class IntTag extends PropertyValue {

    private final int shortCode;
    /**
     * Description of the Int tag property
     */
    private final String description;
    /**
     * Hash of the Int tag property
     */
    private final int hash;
    /**
     * The tag value
     */
    private final long packedValue;

    /**
     * Initializes a new instance of the IntTag class
     *
     * @param label    The label
     * @param altLabel The alternate label
     * @param code     The short code
     * @param type     The type
     */
    public IntTag(String label, String altLabel, int code, int type) {
        super(label, altLabel, type);
        this.shortCode = code;
        this.hash = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        Int32.toStringWithFormat(this.getShortCode(), ""), TypeHelper.box(this.getEffectiveTypeCode())
                }).hashCode();
        this.description = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        this.getLabel(), Int32.toStringWithFormat(this.getShortCode(), ""), TypeHelper.box(this.getEffectiveTypeCode())
                });
        this.packedValue = ((long) code << 16) | this.getEffectiveTypeCode();
    }

    /**
     * Initializes a new instance of the IntTag class
     *
     * @param tag The tag value
     */
    public IntTag(long tag) {
        this(null, null, tag);
    }

    /**
     * Initializes a new instance of the IntTag class
     *
     * @param label    The label
     * @param altLabel The alternate label
     * @param tag      The tag value
     */
    public IntTag(String label, String altLabel, long tag) {
        super(label, altLabel, (int) (tag & 0xFFFF));
        this.shortCode = (int) ((tag & 4294901760l) >> 16);
        this.hash = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        Int32.toStringWithFormat(this.getShortCode(), ""), TypeHelper.box(this.getEffectiveTypeCode())
                }).hashCode();
        this.description = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        this.getLabel(), Int32.toStringWithFormat(this.getShortCode(), ""), TypeHelper.box(this.getEffectiveTypeCode())
                });
        this.packedValue = tag;
    }

    /**
     * Gets the short code
     *
     * @return the short code
     */
    public final int getShortCode() {
        return shortCode;
    }

    /**
     * Gets the tag value
     *
     * @return the tag value
     */
    public final long getPackedValue() {
        return packedValue;
    }

    /**
     * Determines whether the specified object is equal to this instance
     *
     * @param obj The object to compare with this instance
     * @return True if the specified instance is equal to this instance
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || !TypeHelper.isInstanceOf(obj, IntTag.class)) {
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
        if ((otherTag == null) || !TypeHelper.isInstanceOf(otherTag, IntTag.class)) {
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

        IntTag it = (IntTag) otherTag;
        return this.getShortCode() == it.getShortCode();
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
