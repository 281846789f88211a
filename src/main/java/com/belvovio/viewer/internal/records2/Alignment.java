package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Defines the layout alignment properties
 */
public class Alignment {
    /**
     * Initializes a new instance of the Alignment class
     */
    public Alignment() {
    }

    /**
     * Initializes a new instance of the Alignment class
     *
     * @param horizontalAlignment The horizontal alignment
     * @param verticalAlignment   The vertical alignment
     * @param horizontalPosition  The horizontal position
     * @param verticalPosition    The vertical position
     * @param enabled             A value indicating whether the alignment is enabled
     */
    public Alignment(byte horizontalAlignment, byte verticalAlignment, byte horizontalPosition, byte verticalPosition,
                     boolean enabled) {
        // Fields are set through the public setters, so a subclass that overrides them runs that
        // code during construction.
        setHorizontalAlignment(horizontalAlignment);
        setVerticalAlignment(verticalAlignment);
        setHorizontalPosition(horizontalPosition);
        setVerticalPosition(verticalPosition);
        setEnabled(enabled);
    }

    /**
     * @param horizontalAlignment The horizontal alignment
     * @return Returns the alignment with exact horizontal alignment
     */
    public static Alignment ofHorizontalAlignment(int horizontalAlignment) {
        // Maps 0, 1 and 2 to horizontal alignment bytes 1, 2 and 3, with the other fields zero and
        // enabled true. Any other value throws.
        switch (horizontalAlignment) {
            case 0:
                return new Alignment((byte) 1, (byte) 0, (byte) 0, (byte) 0, true);
            case 1:
                return new Alignment((byte) 2, (byte) 0, (byte) 0, (byte) 0, true);
            case 2:
                return new Alignment((byte) 3, (byte) 0, (byte) 0, (byte) 0, true);
            default:
                throw new ArgumentOutOfRangeException("horizontalAlignment");
        }
    }

    /**
     * Passes 0, 1 and 2 through unchanged; anything else throws. The exception names
     * horizontalAlignment whichever field the caller means.
     */
    public static byte toAlignmentByte(int value) {
            switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new ArgumentOutOfRangeException("horizontalAlignment");
        }
    }

    /**
     * Gets or sets the horizontal alignment
     */
    public byte getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Gets or sets the horizontal alignment
     */
    public void setHorizontalAlignment(byte value) {
        horizontalAlignment = value;
    }

    private byte horizontalAlignment;

    /**
     * Gets or sets the vertical alignment
     */
    public byte getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Gets or sets the vertical alignment
     */
    public void setVerticalAlignment(byte value) {
        verticalAlignment = value;
    }

    private byte verticalAlignment;

    /**
     * Gets or sets the horizontal position
     */
    public byte getHorizontalPosition() {
        return horizontalPosition;
    }

    /**
     * Gets or sets the horizontal position
     */
    public void setHorizontalPosition(byte value) {
        horizontalPosition = value;
    }

    private byte horizontalPosition;

    /**
     * Gets or sets the vertical position
     */
    public byte getVerticalPosition() {
        return verticalPosition;
    }

    /**
     * Gets or sets the vertical position
     */
    public void setVerticalPosition(byte verticalPosition) {
        this.verticalPosition = verticalPosition;
    }

    private byte verticalPosition;

    /**
     * Gets or sets a value indicating whether the alignment is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Gets or sets a value indicating whether the alignment is enabled
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    private boolean enabled;

    /**
     * The default alignment
     *
     * @return Returns the default alignment
     */
    public static Alignment createDefault() {
        // Differs from new Alignment() only in enabled: the no-argument constructor leaves enabled
        // false.
        return new Alignment((byte) 0, (byte) 0, (byte) 0, (byte) 0, true);
    }

    /**
     * The centered alignment
     *
     * @return Returns the centered alignment
     */
    public static Alignment createCentered() {
        // Horizontal 4 and vertical 1 are values that ofHorizontalAlignment never produces.
        return new Alignment((byte) 4, (byte) 1, (byte) 0, (byte) 0, true);
    }

    /**
     * Indicates whether the current object is equal to another object of the same type
     *
     * @param other An object to compare with this object
     * @return true if the current object is equal to the other parameter; otherwise, false
     */
    protected boolean isEqualTo(Alignment other) {
        // The reference check runs before the null check, so a null other still reaches the second
        // test.
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        // All five fields must match, including the enabled flag.
        return getHorizontalAlignment() == other.getHorizontalAlignment() && getVerticalAlignment() ==
                other.getVerticalAlignment() && getHorizontalPosition() == other.getHorizontalPosition() &&
                getVerticalPosition() == other.getVerticalPosition() && Boolean.areEqual(isEnabled(),
                                                                                         other.isEnabled());
    }

    /**
     * Indicates whether this instance and a specified object are equal
     *
     * @return true if obj and this instance are the same type and represent the same value; otherwise, false
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        // Passes only when obj's type is exactly this type.
        if (!ObjectUtils.getType(obj).equals(ObjectUtils.getType(this))) {
            return false;
        }
        return isEqualTo((Alignment) obj);
    }

    /**
     * Returns the hash code for the current instance
     *
     * @return A 32-bit signed integer that is the hash code for this instance
     */
    @Override
    public int hashCode() {
        // Bytes are widened unsigned, so a field holding -1 contributes 255. For example,
        // horizontal 4 and vertical 1 give 4 * 397 ^ 1 = 1589 after two steps. Later products may
        // overflow int and wrap.
        int hashCode = Byte.toUnsignedInt(getHorizontalAlignment());
        hashCode = (hashCode * 397) ^ Byte.toUnsignedInt(getVerticalAlignment());
        hashCode = (hashCode * 397) ^ Byte.toUnsignedInt(getHorizontalPosition());
        hashCode = (hashCode * 397) ^ Byte.toUnsignedInt(getVerticalPosition());
        hashCode = (hashCode * 397) ^ Boolean.toInt32(isEnabled());
        return hashCode;
    }

    /**
     * Parses the layout alignment from a property
     *
     * @param property The alignment property
     * @return Returns the parsed layout alignment
     */
    public static Alignment parse(Property property) {
        // Only property ids 7230 and 7300 are accepted. Any other id throws ArgumentException
        // before the value type is checked.
        if (property.getId().getValue() != 7230 &&
                property.getId().getValue() != 7300) {
            throw new ArgumentException(
                    "Property of format LayoutAlignmentInParent either LayoutAlignmentSelf is expected");
        }
        // Non-numeric values are rejected with a stream error before any bits are read.
        if (!property.isNumericType()) {
            throw ExceptionFactory.createStreamError("The property has incorrect value.");
        }
        // Reads 32 bits in sequence: 3 horizontal alignment, 1 vertical alignment, 12 skipped, 1
        // horizontal position, 2 skipped, 1 vertical position, 11 skipped, then the flag.
        com.belvovio.viewer.internal.records2.BitReader reader =
                new com.belvovio.viewer.internal.records2.BitReader(property.getBytesValue());
        Alignment alignment = new Alignment();
        alignment.setHorizontalAlignment(reader.readByteBits(3));
        alignment.setVerticalAlignment(reader.readByteBits(1));
        // The skipped widths keep later fields in place. Changing any width shifts every field
        // after it.
        reader.readByteBits(12);
        alignment.setHorizontalPosition(reader.readByteBits(1));
        reader.readByteBits(2);
        alignment.setVerticalPosition(reader.readByteBits(1));
        reader.readByteBits(11);
        // The stored bit is inverted: a set bit means disabled.
        alignment.setEnabled(!reader.readBool());
        return alignment;
    }
}
