/*
 * Base for the four encodings of a position value; each subclass chooses a byte size, a type code
 * and a wire layout. The position is kept in one field. setPosition is the overridable, validating
 * path used when building from a value. assignPosition is the raw path subclasses use when
 * reading. The nested factory maps type codes to subclasses and picks the smallest format for a
 * given position.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.UnsignedLongs;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.shared.net.internal.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public abstract class StpFormat implements Serializable2 {
    private long position;

    public final long getPosition() {
        return position;
    }

    protected final void assignPosition(long position) {
        this.position = position;
    }

    @Override
    public abstract long getLength();

    public abstract byte getType();

    @Override
    public abstract byte[] toBytes();

    public abstract void read(BinaryReader reader);

    /**
     * Subclasses override this to reject positions their encoding cannot represent, then call it
     * to store the value.
     */
    public void setPosition(long position) {
        assignPosition(position);
    }

    protected final boolean isSamePosition(StpFormat other) {
        return getPosition() == other.getPosition();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Exact runtime types must match, so a Position2Format and a Position4Format holding the
        // same position are unequal.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return isSamePosition((StpFormat) obj);
    }

    @Override
    public int hashCode() {
        return UnsignedLongs.hashLong(getPosition());
    }

    @Override
    public String toString() {
        return UnsignedLongs.formatLong(getPosition(), CultureInfo2.getDefault());
    }

    public static class StpFormatFactory {
        public static StpFormat createForPosition(long position) {
            return createFromValue(detectType(position), position);
        }

        /**
         * Goes through setPosition, so an unrepresentable position throws
         * InvalidOperationException.
         */
        public static StpFormat createFromValue(byte stpFormat, long position) {
            StpFormat result = createByType(stpFormat);
            result.setPosition(position);
            return result;
        }

        /**
         * Uses the subclass's read, which stores the decoded value without setPosition's check.
         */
        public static StpFormat createFromReader(byte stpFormat, BinaryReader reader) {
            StpFormat result = createByType(stpFormat);
            result.read(reader);
            return result;
        }

        private static StpFormat createByType(byte stpFormat) {
            // Codes 0 to 3 match the getType values of Value8Format, Length4Format,
            // Position2Format and Position4Format. Any other code throws.
            switch (stpFormat) {
                case 0:
                    return new Value8Format();
                case 1:
                    return new Length4Format();
                case 2:
                    return new Position2Format();
                case 3:
                    return new Position4Format();
            }

            throw new ArgumentOutOfRangeException("stpFormat", "The stp format is not supported.");
        }

        // Picks the most compact format able to hold the position.
        private static byte detectType(final long position) {
            // Position 16 is 8-aligned and at most 524280, so it gets code 2. Position 1000001 is
            // not aligned, fails both position checks, and gets code 1.
            if (Position2Format.isValidPosition(position)) {
                return 2;
            }

            if (Position4Format.isValidPosition(position)) {
                return 3;
            }

            if (Length4Format.isValidLength(position)) {
                return 1;
            }

            if (Value8Format.isValidPosition(position)) {
                return 0;
            }

            throw new InvalidOperationException("Position value is incorrect.");
        }
    }
}
