/*
 * Defines "stroke-miterlimit" with the flag true, default numeric value 4.0, and a validator that
 * limits accepted values.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * The "stroke-miterlimit" property.
 */
final class StrokeMiterLimitProperty extends ChildSelectorBase {
    StrokeMiterLimitProperty() {
        super("stroke-miterlimit", true, new NumericValue4(4.0), new MiterLimitValidator());
    }

    /**
     * Accepts numeric values of at least 1.
     */
    static final class MiterLimitValidator implements ItemFilter {
        private MiterLimitValidator() {
        }

        @Override
        public final boolean accepts(final CssValue value, final boolean allowWhitespace) {
            // Type code 3 is required and allowWhitespace is ignored; for example 0.5 is rejected
            // while 1.0 and 4.0 pass.
            return value.getType() == 3 && value.getDoubleValue() >= 1.0;
        }
    }
}
