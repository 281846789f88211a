package com.belvovio.viewer.internal.c.a.ps.internal.formats;

/**
 * Enumerates available environments.
 */
public enum Environment2 {
    // region static fields

    /**
     * Represents development environment.
     */
    DEVELOPMENT(0),


    /**
     * Represents QA environment.
     */
    QA(1),


    /**
     * Represents STAGE environment.
     */
    STAGE(2),


    /**
     * Represents PRODUCTION environment.
     */
    PRODUCTION(3);

    // endregion static fields

    // region static methods

    public static boolean isValidValue(Integer n) {
        // Each value is compared with n after unboxing, so a null n throws NullPointerException.
        Environment2[] environments = values();

        for (Environment2 environment : environments) {
            if (environment.getValue() == n) {
                return true;
            }
        }

        return false;
    }

    // endregion static methods

    // region fields

    private int value;

    // endregion fields

    // region properties

    /**
     * Gets the underlying value.
     *
     * @return The underlying value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the underlying value.
     *
     * @param value The underlying value.
     */
    public void setValue(int value) {
        // Changes the value on the shared enum constant, which changes what fromValue, nameOf and
        // isValidValue match for every caller.
        this.value = value;
    }

    // endregion properties

    // region constructors

    private Environment2(int value) {
        this.value = value;
    }

    // endregion constructors

    /**
     * @param value an enum item code.
     * @return name of enum or null if not found
     */
    public static String nameOf(int value) {
        Environment2 environment = fromValue(value);
        return environment == null ? null : environment.name();
    }

    /**
     * Returns the first constant in declaration order whose value matches, or null when none does.
     * nameOf passes that null through.
     */
    public static Environment2 fromValue(int value) {
        Environment2[] environments = values();
        Environment2 result = null;
        Environment2[] candidates = environments;
        int count = environments.length;

        for (int index = 0; index < count; ++index) {
            Environment2 candidate = candidates[index];
            if (candidate.value == value) {
                result = candidate;
                break;
            }
        }

        return result;
    }
}
