/*
 * Supplies the pattern "Controls.{0}.{1}" to PatternField, which is built from the given data,
 * offset and factory.
 */
package com.belvovio.viewer.internal.visio;

class ControlsField extends PatternField {
    public ControlsField(byte[] data, int offset, ComplexFieldsFactory factory) {
        super(data, offset, factory);
    }

    @Override
    protected String getPattern() {
        return "Controls.{0}.{1}";
    }
}
