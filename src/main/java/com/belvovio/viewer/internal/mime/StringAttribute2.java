package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * An Implementation of text attribute parser
 */
class StringAttribute2 extends ContentLine implements Flagged {
    private String text;

    private boolean enabled = false;

    /**
     * Creates new Instance of {@link StringAttribute2} class
     */
    public StringAttribute2() {
        super(TEXT_ATTRIBUTE);
    }

    /**
     * Creates new Instance of {@link StringAttribute2} class
     */
    public StringAttribute2(String attribute) {
        super(TEXT_ATTRIBUTE);
        setValue(attribute);
    }

    /**
     * Creates new Instance of {@link StringAttribute2} class
     */
    public StringAttribute2(HeaderList headers, String attribute) {
        super(TEXT_ATTRIBUTE, headers);
        setValue(attribute);
    }

    /**
     * Sets the Content of the Value
     */
    @Override
    protected void setValue(String value) {
        text =
                value != null ? StringHelper.replaceString(value, XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})) : null;
    }

    /**
     * Gets the Content of the Value
     */
    @Override
    protected String getValue() {
        return text;
    }

    /**
     * Gets a value indicating whether attribute should be enabled or not
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets a value indicating whether this value should be enabled
     */
    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }
}
