package com.belvovio.viewer.internal.c.a.pd.internal.palette;

/**
 * Specifies the compression method.
 */
public enum CompressionMethod {
    /**
     * Indexed (by plane)
     */
    INDEXED_BY_PLANE,

    /**
     * Indexed (by pixel)
     */
    INDEXED_BY_PIXEL,

    /**
     * Direct (by plane)
     */
    DIRECT_BY_PLANE,

    /**
     * Direct (by pixel)
     */
    DIRECT_BY_PIXEL,

    /**
     * Unknown
     */
    UNKNOWN;

    /**
     * Returns an array containing the constants of this enum type, in the order they are declared.
     * This method may be used to iterate over the constants as follows:
     * {@code for(CompressionMethod c : CompressionMethod.copyValues())
     * System.out.println(c);}
     * This method is identical to the values method.
     *
     * @return an array of the constants of this enum type, in order
     */
    public static CompressionMethod[] copyValues() {
        // Callers get their own array, so changing it leaves the declared order untouched.
        return values().clone();
    }

    public static CompressionMethod fromName(String name) {
        // Matches the exact constant name; an unknown name throws IllegalArgumentException, a null
        // name NullPointerException.
        return CompressionMethod.valueOf(CompressionMethod.class, name);
    }

    /**
     * Code 0 gives DIRECT_BY_PIXEL and 1 gives INDEXED_BY_PIXEL. Any other value throws
     * IllegalArgumentException, so no code yields the by-plane or UNKNOWN constants.
     */
    public static CompressionMethod fromCode(int value) {
        switch (value) {
            case 0:
                return DIRECT_BY_PIXEL;
            case 1:
                return INDEXED_BY_PIXEL;
        }
        throw new IllegalArgumentException("Only 0 - 1 compression method values are supported, but it is " + value);
    }

}
