/*
 * Stores a string value through the AttributeBase accessors and keeps an enabled flag for Flagged,
 * which starts as true.
 */
package com.belvovio.viewer.internal.mime;

/**
 String value with an enabled flag.
 */
class StringSetting extends AttributeBase implements Flagged {
    private String value;
    private boolean enabled = true;

    public StringSetting() {
        super(defaultAttribute);
    }

    public StringSetting(ShapeTransform2 localeGroup, String defaultValue) {
        super(defaultAttribute, localeGroup);
        // The default value goes through the overridable setValue, so a subclass override also
        // sees it.
        setValue(defaultValue);
    }

    @Override
    protected void setValue(String value) {
        this.value = value;
    }

    @Override
    protected String getValue() {
        return this.value;
    }

    /**
     Whether this setting is enabled.
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
}
