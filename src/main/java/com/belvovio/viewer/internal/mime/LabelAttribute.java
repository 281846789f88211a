package com.belvovio.viewer.internal.mime;

/**
 * An Implementation of text attribute parser
 */
class LabelAttribute extends ContentLine implements Flagged {
    private String text;

    private boolean enabled = false;

    /**
     * Creates new Instance of {@link LabelAttribute} Class
     */
    public LabelAttribute() {
        super(LABEL_ATTRIBUTE);
    }

    /**
     * Creates new Instance of {@link LabelAttribute} Class
     */
    public LabelAttribute(HeaderList headers, String value) {
        super(LABEL_ATTRIBUTE, headers);
        setValue(value);
    }

    /**
     * Sets the Content of the Value
     */
    @Override
    protected void setValue(String value) {
        text = value;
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
