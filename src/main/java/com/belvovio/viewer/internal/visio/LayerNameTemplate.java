/*
 * A complex field whose format puts its two arguments right after "Layers." with nothing between
 * them.
 */
package com.belvovio.viewer.internal.visio;

class LayerNameTemplate extends ComplexField {
    public LayerNameTemplate(byte[] src, int startIndex, ComplexFieldsFactory factory) {
        super(src, startIndex, factory);
    }

    @Override
    protected String getFormat() {
        return "Layers.{0}{1}";
    }
}
