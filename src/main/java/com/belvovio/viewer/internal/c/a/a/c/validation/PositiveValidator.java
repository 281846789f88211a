package com.belvovio.viewer.internal.c.a.a.c.validation;

/**
 * Positive validator.
 */
public class PositiveValidator implements Validator {
    /**
     * Parameter name
     */
    private String paramName;

    /**
     * Creates new instance of this class.
     *
     * @param paramName Parameter name.
     */
    public PositiveValidator(String paramName) {
        this.paramName = paramName;
    }

    @Override
    public final boolean validate(float value) {
        // Zero and negatives throw, but NaN passes because every comparison with NaN is false.
        ArgumentChecks.checkPositive(value, this.paramName);
        return true;
    }
}
