/*
 * ContentLine of kind FILL_FORMAT that keeps its text in one string field, which the setValue and
 * getValue overrides read and write directly; two shared static instances carry preset values.
 */
package com.belvovio.viewer.internal.mime;

class FillFormat extends ContentLine {
    public static final FillFormat DEFAULT_VALUE = new FillFormat(XorStrings.decode(new byte[]{
    }));

    public static final FillFormat ALTERNATE_VALUE = new FillFormat(XorStrings.decode(new byte[]{
    }));

    private String value;

    public FillFormat() {
        super(FILL_FORMAT);
    }

    public FillFormat(String value) {
        super(FILL_FORMAT);
        this.value = value;
    }

    public FillFormat(HeaderList parent, String name) {
        super(FILL_FORMAT, parent);
        // The name argument is stored as the value.
        this.value = name;
    }

    @Override
    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return this.value;
    }
}
