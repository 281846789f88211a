/*
 * Formula field that supplies the pattern "SmartTags.{0}.{1}", with two positional placeholders,
 * to its ComplexFieldFormula base.
 */
package com.belvovio.viewer.internal.visio;

class SeriesElement extends ComplexFieldFormula {

    public SeriesElement(byte[] data, int offsetInDeflate, ComplexFieldsFactory fieldsFactory) {
        super(data, offsetInDeflate, fieldsFactory);
    }

    @Override
    protected String getFormatPattern() {
        return "SmartTags.{0}.{1}";
    }
}
