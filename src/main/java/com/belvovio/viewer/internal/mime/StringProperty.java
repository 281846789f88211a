/*
 * Holds a plain string attribute value together with a boolean flag. The value is stored and
 * returned exactly as given, and the flag changes only through setFlag.
 */
package com.belvovio.viewer.internal.mime;

/**
 * String value property.
 */
class StringProperty extends AttributeBase implements Flagged {
    private String value;
    /**
     * Flag for internal usage.
     */
    private boolean flag;

    public StringProperty() {
        super(TYPE_STRING);

        // Each constructor sets the flag to false before any value is assigned.
        flag = false;
    }

    public StringProperty(String value) {
        super(TYPE_STRING);

        flag = false;
        setValue(value);
    }

    public StringProperty(ShapeTransform2 parent, String value) {
        super(TYPE_STRING, parent);

        flag = false;
        setValue(value);
    }

    @Override
    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return value;
    }

    @Override
    public boolean getFlag() {
        return flag;
    }

    /**
     * Changing the flag leaves the stored string untouched.
     */
    @Override
    public void setFlag(boolean value) {
        flag = value;
    }
}
