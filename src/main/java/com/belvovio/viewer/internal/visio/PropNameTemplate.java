/*
 * An indexed complex field that joins its two format arguments under Prop with dots. For example,
 * "a" and "b" give "Prop.a.b".
 */
package com.belvovio.viewer.internal.visio;

class PropNameTemplate extends IndexedComplexField {
    public PropNameTemplate(byte[] src, int startIndex, ComplexFieldsFactory factory) {
        super(src, startIndex, factory);
    }

    @Override
    protected String getFormat() {
        return "Prop.{0}.{1}";
    }
}
