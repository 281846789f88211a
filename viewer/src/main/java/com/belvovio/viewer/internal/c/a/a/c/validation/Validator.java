package com.belvovio.viewer.internal.c.a.a.c.validation;

/**
 * The validators here throw on bad input and never return false.
 */
public interface Validator {
    /**
     * Validates the specified value.
     *
     * @param value Value to validate.
     * @return {@code true} if specified parameters are valid; otherwise {@code false}
     */
    boolean validate(float value);
}
