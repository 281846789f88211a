package com.belvovio.viewer.internal.c.a.a.c.validation;

/**
 * Non negative validator.
 */
public class NonNegativeValidator implements Validator {
    /**
     * Parameter name
     */
    private String paramName;

    /**
     * Creates new instance of this class.
     *
     * @param paramName Parameter name.
     */
    public NonNegativeValidator(String paramName) {
        this.paramName = paramName;
    }

    @Override
    public final boolean validate(float value) {
        // Zero passes. NaN also passes, since NaN < 0 is false.
        ArgumentChecks.checkNotNegative(value, this.paramName);
        return true;
    }
}
