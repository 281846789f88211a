/*
 * An attribute of OPTION_TYPE that stores its string value in the instance and carries an enabled
 * flag. The flag starts false and changes only through setEnabled.
 */
package com.belvovio.viewer.internal.mime;

class NamedOption2 extends AttributeBase implements Flagged {
    private String value;
    private boolean enabled = false;

    public NamedOption2() {
        super(OPTION_TYPE);
    }

    public NamedOption2(HeaderList headers, String value) {
        super(OPTION_TYPE, headers);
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
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }
}
