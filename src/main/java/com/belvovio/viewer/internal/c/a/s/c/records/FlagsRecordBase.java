package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Flags property built on IntProperty. The value holds the flag bits.
 */
public class FlagsRecordBase extends IntProperty {
    /**
     * Constructor which allows to specify state of flags.
     *
     * @param propertyId The property id.
     * @param value      initial state.
     */
    public FlagsRecordBase(int propertyId, long value) {
        super(propertyId, value);
    }

    /**
     * Constructor which allows to override flag default state.
     *
     * @param propertyId   The property id.
     * @param defaultIsSet a value indicating whether default state is set
     * @param value        initial state.
     */
    public FlagsRecordBase(int propertyId, boolean defaultIsSet, long value) {
        super(propertyId, defaultIsSet, value);
    }

    /**
     * Returns a fixed hash code.
     */
    @Override
    public int hashCode() {
        // The same value is returned for every instance, whatever its property id or flags, so
        // hashing never tells two such properties apart.
        return 23454;
    }
}
