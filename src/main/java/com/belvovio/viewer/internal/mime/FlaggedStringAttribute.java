/*
 * A string-valued attribute that also carries an on/off flag, which starts false in every
 * constructor.
 */
package com.belvovio.viewer.internal.mime;

class FlaggedStringAttribute extends AttributeBase implements Flagged {
    private String value;
    private boolean enabled;

    public FlaggedStringAttribute() {
        super(TYPE_FLAGGED_STRING);
    }

    /**
     * Both value constructors go through the overridable setValue rather than assigning the field.
     */
    public FlaggedStringAttribute(String str) {
        super(TYPE_FLAGGED_STRING);
        setValue(str);
    }

    public FlaggedStringAttribute(HeaderList headerList, String str) {
        super(TYPE_FLAGGED_STRING, headerList);
        setValue(str);
    }

    @Override
    protected void setValue(String str) {
        value = str;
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
    public void setEnabled(boolean z) {
        enabled = z;
    }
}
