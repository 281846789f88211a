package com.belvovio.viewer.internal.layout7;

/// A comparable string value with a start index.
///
final class IndexedStringValue extends ComparableValue
{

    /**
     * Create a new {@link IndexedStringValue}
     *
     * @param startIndex  The start index of the comparable value
     * @param stringValue The actual string value to compare
     */
    IndexedStringValue(int startIndex, String stringValue)
        {
            // The second base-class argument is always 1 for this type.
            super(startIndex, 1);
            text = stringValue;
        }
        private String text;

        /**
         * Gets the string value.
         */
        @Override
        final String getStringValue() {
        return text;
    }

        /**
         * Gets the start index plus one.
         */
        @Override
        final double getValue()
            {
                // A start index of 4 yields 5.0.
                return getStartIndex() + 1;
            }

}
