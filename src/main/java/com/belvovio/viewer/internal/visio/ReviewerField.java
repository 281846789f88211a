/*
 * Supplies ComplexField with the pattern "Reviewer.{0}{1}" and passes data, position and factory
 * straight to its constructor.
 */
package com.belvovio.viewer.internal.visio;

class ReviewerField extends ComplexField {
    public ReviewerField(byte[] data, int position, ComplexFieldsFactory factory) {
        super(data, position, factory);
    }

    @Override
    protected String getPattern() {
        return "Reviewer.{0}{1}";
    }
}
