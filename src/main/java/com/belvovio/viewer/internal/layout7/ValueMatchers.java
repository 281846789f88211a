/*
 * Predefined ItemFilter instances and factories for testing a CssValue. The type matchers compare
 * getTypeCode with a fixed code, and their non-negative variants also require getDoubleValue >= 0.
 * The number matchers rely on isNumeric with the caller's flag, and oneOf checks membership
 * through isOneOf. anyOf joins filters with OR, as property definitions such as width do.
 */
package com.belvovio.viewer.internal.layout7;

final class ValueMatchers {
    static ItemFilter TYPE_3 = new IntEqualsMatcher(3);
    static ItemFilter TYPE_4 = new IntEqualsMatcher(4);
    static ItemFilter NUMBER = new NumberMatcher((byte) 0);
    static ItemFilter TYPE_5 = new IntEqualsMatcher(5);
    static ItemFilter NON_NEGATIVE_TYPE_3 = new IntNonNegativeMatcher(3);
    static ItemFilter NON_NEGATIVE_TYPE_4 = new IntNonNegativeMatcher(4);
    static ItemFilter NON_NEGATIVE_NUMBER = new NonNegativeNumberMatcher((byte) 0);
    static ItemFilter NON_NEGATIVE_TYPE_5 = new IntNonNegativeMatcher(5);
    static ItemFilter TYPE_0 = new IntEqualsMatcher(0);
    static ItemFilter TYPE_2 = new IntEqualsMatcher(2);
    static ItemFilter TYPE_6 = new IntEqualsMatcher(6);
    static ItemFilter TYPE_9 = new IntEqualsMatcher(9);

    /**
     * The filters are tried in order and the first match wins; an empty list rejects every value.
     */
    static ItemFilter anyOf(ItemFilter... filters) {
        return new CompositeMatcher(filters);
    }

    /**
     * A one-value shortcut for oneOf.
     */
    static ItemFilter single(CssValue value) {
        return oneOf(new CssValue[]{value});
    }

    static ItemFilter oneOf(CssValue... values) {
        return new AnyOfMatcher(values);
    }

    static final class IntEqualsMatcher
            implements ItemFilter {
        private int expected;

        IntEqualsMatcher(int expectedType) {
            this.expected = expectedType;
        }

        @Override
        public final boolean accepts(CssValue value, boolean flag) {
            // The flag is ignored here; only the type code counts.
            if (value.getTypeCode() == this.expected)
                return true;
            return false;
        }
    }

    static final class NonNegativeNumberMatcher
            implements ItemFilter {
        private NonNegativeNumberMatcher() {
        }

        @Override
        public final boolean accepts(CssValue value, boolean flag) {
            // A value must be numeric under the given flag and at least 0.0. Negative values such
            // as -2 and NaN are rejected, while -0.0 passes.
            if (value.isNumeric(flag) && value.getDoubleValue() >= 0.0D)
                return true;
            return false;
        }

        /**
         * The byte argument only picks this constructor from outside the class; its value is
         * unused.
         */
        NonNegativeNumberMatcher(byte marker) {
            this();
        }
    }

    static final class NumberMatcher
            implements ItemFilter {
        private NumberMatcher() {
        }

        @Override
        public final boolean accepts(CssValue value, boolean flag) {
            return value.isNumeric(flag);
        }

        NumberMatcher(byte marker) {
            this();
        }
    }

    static final class IntNonNegativeMatcher
            implements ItemFilter {
        private int expected;

        IntNonNegativeMatcher(int expectedType) {
            this.expected = expectedType;
        }

        @Override
        public final boolean accepts(CssValue value, boolean flag) {
            // Both checks must hold, so a type-5 value of -1.5 is rejected while 0 is accepted.
            if (value.getTypeCode() == this.expected && value.getDoubleValue() >= 0.0D)
                return true;
            return false;
        }
    }

    static final class AnyOfMatcher
            implements ItemFilter {
        private CssValue[] types;

        AnyOfMatcher(CssValue[] values) {
            this.types = values;
        }

        @Override
        public final boolean accepts(CssValue value, boolean flag) {
            // The membership test is left to CssValue.isOneOf with the stored array.
            return value.isOneOf(this.types);
        }
    }

    static final class CompositeMatcher
            implements ItemFilter {
        private ItemFilter[] matchers;

        CompositeMatcher(ItemFilter[] filters) {
            this.matchers = filters;
        }

        @Override
        public final boolean accepts(CssValue value, boolean flag) {
            for (ItemFilter matcher : this.matchers) {
                if (matcher.accepts(value, flag)) return true;
            }

            return false;
        }
    }
}
