/*
 * An AttributeBase of TEXT_VALUE_KIND that holds its value as a TextValue2. String input is
 * wrapped in a new TextValue2, and getValue converts back with toString, returning null while no
 * value is set.
 */
package com.belvovio.viewer.internal.mime;

class TextAttribute3 extends AttributeBase {
    private TextValue2 value;

    public TextAttribute3() {
        super(TEXT_VALUE_KIND);
    }

    public TextAttribute3(ShapeTransform2 target, String value) {
        super(TEXT_VALUE_KIND, target);
        // Goes through setValue, so the constructor string is wrapped in a TextValue2 the same way
        // later string updates are.
        setValue(value);
    }

    public TextAttribute3(TextValue2 value) {
        super(TEXT_VALUE_KIND);
        this.value = value;
    }

    final TextValue2 getValue6() {
        return this.value;
    }

    /**
     * Public route to the package-private getValue6. It returns the held TextValue2 instance
     * itself, not its string form.
     */
    public final TextValue2 getValueAlias() {
        return getValue6();
    }

    @Override
    protected void setValue(String value) {
        this.value = new TextValue2(value);
    }

    @Override
    protected String getValue() {
        return this.value == null ? null : this.value.toString();
    }
}
