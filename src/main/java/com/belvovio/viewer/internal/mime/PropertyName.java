package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.external.messaging.mime.system.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * This class contains property name
 */

public class PropertyName {
    /**
     * Default key
     */
    public static final String DEFAULT_KEY = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_1 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_2 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_3 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_4 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_5 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_6 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_7 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_8 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_9 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_10 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_11 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_12 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_13 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_14 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_15 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_16 = XorStrings.decode(new byte[]{});
    /**
     * Standard key
     */
    public static final String KEY_17 = XorStrings.decode(new byte[]{});
    /**
     * Default name
     */
    private static final PropertyName defaultName = new PropertyName(DEFAULT_KEY, StringHelper.empty);
    /**
     * Name 1
     */
    private static final PropertyName name1 = new PropertyName(KEY_1, StringHelper.empty);
    /**
     * Name 2
     */
    private static final PropertyName name2 = new PropertyName(KEY_2, StringHelper.empty);
    /**
     * Name 3
     */
    private static final PropertyName name3 = new PropertyName(KEY_3, StringHelper.empty);
    /**
     * Name 4
     */
    private static final PropertyName name4 = new PropertyName(KEY_4, StringHelper.empty);
    /**
     * Name 5
     */
    private static final PropertyName name5 = new PropertyName(KEY_5, StringHelper.empty);
    /**
     * Name 7
     */
    private static final PropertyName name7 = new PropertyName(KEY_7, StringHelper.empty);
    /**
     * Name 6
     */
    private static final PropertyName name6 = new PropertyName(KEY_6, StringHelper.empty);
    /**
     * Name 8
     */
    private static final PropertyName name8 = new PropertyName(KEY_8, StringHelper.empty);
    /**
     * Name 9
     */
    private static final PropertyName name9 = new PropertyName(KEY_9, StringHelper.empty);
    /**
     * Name 10
     */
    private static final PropertyName name10 = new PropertyName(KEY_10, StringHelper.empty);
    /**
     * Name 11
     */
    private static final PropertyName name11 = new PropertyName(KEY_11, StringHelper.empty);
    /**
     * Name 12
     */
    private static final PropertyName name12 = new PropertyName(KEY_12, StringHelper.empty);
    /**
     * Name 13
     */
    private static final PropertyName name13 = new PropertyName(KEY_13, StringHelper.empty);
    /**
     * Name 14
     */
    private static final PropertyName name14 = new PropertyName(KEY_14, StringHelper.empty);
    /**
     * Name 15
     */
    private static final PropertyName name15 = new PropertyName(KEY_15, StringHelper.empty);
    /**
     * Name 16
     */
    private static final PropertyName name16 = new PropertyName(KEY_16, StringHelper.empty);
    /**
     * Name 17
     */
    private static final PropertyName name17 = new PropertyName(KEY_17, StringHelper.empty);
    /**
     * Name
     */
    private final String name;
    /**
     * Format
     */
    private final String format;
    /**
     * Hash
     */
    private final int hash;
    /**
     * Display name
     */
    private final String display;

    /**
     * Gets the default name
     *
     * @return the default name
     */
    public static PropertyName getDefaultName() {
        return defaultName;
    }

    /**
     * Gets the first name
     *
     * @return the first name
     */
    public static PropertyName getName1() {
        return name1;
    }

    /**
     * Gets the second name
     *
     * @return the second name
     */
    public static PropertyName getName2() {
        return name2;
    }

    /**
     * Gets the third name
     *
     * @return the third name
     */
    public static PropertyName getName3() {
        return name3;
    }

    /**
     * Gets the fourth name
     *
     * @return the fourth name
     */
    public static PropertyName getName4() {
        return name4;
    }

    /**
     * It gets the five name
     *
     * @return the five name
     */
    public static PropertyName getName5() {
        return name5;
    }

    /**
     * Gets the six name
     *
     * @return the six name
     */
    public static PropertyName getName6() {
        return name6;
    }

    /**
     * Gets the seven name
     *
     * @return the seven name
     */
    public static PropertyName getName7() {
        return name7;
    }

    /**
     * Gets the eight name
     *
     * @return the eight name
     */
    public static PropertyName getName8() {
        return name8;
    }

    /**
     * Gets the nine name
     *
     * @return the nine name
     */
    public static PropertyName getName9() {
        return name9;
    }

    /**
     * Gets the ten name
     *
     * @return the ten name
     */
    public static PropertyName getName10() {
        return name10;
    }

    /**
     * Gets the eleven name
     *
     * @return the eleven name
     */
    public static PropertyName getName11() {
        return name11;
    }

    /**
     * Gets the twelve name
     *
     * @return the twelve name
     */
    public static PropertyName getName12() {
        return name12;
    }

    /**
     * Gets the thirteen name
     *
     * @return the thirteen name
     */
    public static PropertyName getName13() {
        return name13;
    }

    /**
     * Gets the fourteen name
     *
     * @return the fourteen name
     */
    public static PropertyName getName14() {
        return name14;
    }

    /**
     * Gets the fifteen name
     *
     * @return the fifteen name
     */
    public static PropertyName getName15() {
        return name15;
    }

    /**
     * Gets the sixteen name
     *
     * @return the sixteen name
     */
    public static PropertyName getName16() {
        return name16;
    }

    /**
     * Gets the seventeen name
     *
     * @return the seventeen name
     */
    public static PropertyName getName17() {
        return name17;
    }

    /**
     * Initializes a new instance of the PropertyName class.
     *
     * @param name   The name
     * @param format The format
     */
    PropertyName(String name, String format) {
        this.name = name;
        this.format = format;

        if (!DEFAULT_KEY.equals(name)) {
            this.display = name;
        } else {
            this.display = StringHelper.isNullOrEmpty(format) ? name
                    : StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]
                    {
                            DEFAULT_KEY, format
                    });
        }

        this.hash = this.display.hashCode();
    }

    /**
     * Gets the name
     *
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets string representation of the object
     *
     * @return string representation of the object
     */
    @Override
    public String toString() {
        return this.display;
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
     * Determines whether the specified object is a PropertyName that corresponds to this instance
     *
     * @param obj Object
     * @return True if object is a PropertyName with the same name
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        PropertyName otherName = TypeHelper.safeCast(obj, PropertyName.class);
        return (otherName != null) && matchesName(otherName);
    }

    /**
     * Returns a value indicating whether two instances of is represent the same value
     *
     * @param keyA A PropertyName object or null.
     * @param keyB A PropertyName object or null.
     * @return True if both match or if both are null references, otherwise false
     */
    public static boolean isSameName(PropertyName keyA, PropertyName keyB) {
        if ((keyA == null) && (keyB == null)) {
            return true;
        }

        if ((keyA == null) || (keyB == null)) {
            return false;
        }

        return keyA.matchesName(keyB);
    }

    /**
     * Returns a value indicating it this instance of PropertyName corresponds to the other instance.
     * PropertyName verifies that name of both objects are same.
     *
     * @param other The other.
     * @return True if object corresponds to this instance otherwise false.
     */
    public boolean matchesName(PropertyName other) {
        return (other != null) && StringHelper.valueEquals(this.toString(), other.toString());
    }

}
