/*
 * A ContentLine that stores its text value as given and carries a Flagged boolean that starts
 * false and is set only through setFlag.
 */
package com.belvovio.viewer.internal.mime;

class StringSetting2 extends ContentLine implements Flagged {
    private String text;
    private boolean flag = false;

    public StringSetting2() {
        super(STRING_SETTING_NAME);
    }

    public StringSetting2(final HeaderList transform, final String data) {
        super(STRING_SETTING_NAME, transform);
        setValue(data);        
    }    

    @Override
    protected void setValue(final String value) {
        // The text is stored without parsing, so getValue returns exactly what was set, null
        // included.
        this.text = value;
    }

    @Override
    protected String getValue() {
        return text;
    }

    @Override
    public boolean isFlag() {
        return flag;
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
