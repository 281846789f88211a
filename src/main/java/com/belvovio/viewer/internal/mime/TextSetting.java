/*
 * A ContentLine that stores its text as given and carries a Flagged boolean that starts false.
 * Unlike StringSetting2, it also has a constructor that takes text alone with no HeaderList.
 */
package com.belvovio.viewer.internal.mime;

class TextSetting extends ContentLine implements Flagged {
    private String text;
    private boolean flag = false;

    public TextSetting() {
        super(TEXT_SETTING_NAME);
    }

    public TextSetting(final String text) {
        // Uses the name-only super constructor, so no HeaderList is attached.
        super(TEXT_SETTING_NAME);
        setValue(text);
    }

    public TextSetting(final HeaderList transform, final String text) {
        super(TEXT_SETTING_NAME, transform);
        setValue(text);
    }

    @Override
    protected void setValue(String text) {
        // No parsing is done, so getValue returns exactly this text, null included.
        this.text = text;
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
