package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.external.messaging.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * This class create an instance of object of type String Tag
 */
public class StringTag extends PropertyValue {

    private final ByteSequence info = new ByteSequence();
    /**
     * Description of the string tag property
     */
    private final String description;
    /**
     * Hash of the string tag property
     */
    private final int hash;

    /**
     * Initializes a new instance of the StringTag class
     *
     * @param altLabel The alternate label
     * @param type     The type
     * @param byteSeqs The byte sequence
     */
    StringTag(String altLabel, int type, ByteSequence byteSeqs) {
        this(StringHelper.empty, altLabel, type, byteSeqs.cloneValue());
    }

    /**
     * Initializes a new instance of the StringTag class
     *
     * @param label    The label
     * @param altLabel The alternate label
     * @param type     The type
     * @param byteSeqs The byte sequence
     */
    StringTag(String label, String altLabel, int type, ByteSequence byteSeqs) {
        super(label, altLabel, type);
        byteSeqs.copyTo(this.info);
        this.hash = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        altLabel, TypeHelper.box(this.getEffectiveTypeCode()), TypeHelper.boxStruct(this.getInfo())
                }).hashCode();
        this.description = StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                {
                        this.getLabel(), altLabel, TypeHelper.box(this.getEffectiveTypeCode()), TypeHelper.boxStruct(this.getInfo())
                });
    }

    /**
     * Gets the information
     *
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
        if ((obj == null) || !TypeHelper.isInstanceOf(obj, StringTag.class)) {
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
        if ((otherTag == null) || !TypeHelper.isInstanceOf(otherTag, StringTag.class)) {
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

        StringTag st = (StringTag) otherTag;
        return StringHelper.valueEquals(this.getAltLabel(), st.getAltLabel()) && ByteSequence.areEqual(this.getInfo(), st.getInfo());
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
