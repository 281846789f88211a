/*
 * Contract that builds a ValidationResult from a Field2 value and a TextTriple format.
 */
package com.belvovio.viewer.internal.layout7;

public interface ConverterFactory {
    ValidationResult createConverter(Field2 convertedValue, TextTriple format);
}
