package com.belvovio.viewer.internal.mime;

/**
 * Represents escaped token attribute; the value is stored unquoted.
 */
class EscapedAttribute extends TokenBase implements Flagged {
    private final String value;
    private boolean enabled = false;

    public EscapedAttribute(String value) {
        super("");
        setEnabled(true);
        this.value = Strings.unquote(value);
    }

    @Override
    protected String getValue() {
        return value;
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
