/*
 * Content line that keeps its value as raw text, with a separate boolean flag, false by default,
 * exposed through Flagged.
 */
package com.belvovio.viewer.internal.mime;

class TextFlagProperty extends ContentLine implements Flagged {
    private String text;
    private boolean flag = false;

    public TextFlagProperty() {
        super(TEXT_FLAG);
    }

    /**
     * setValue stores the text unchanged, so this equals assigning the field.
     */
    public TextFlagProperty(HeaderList headers, String text) {
        super(TEXT_FLAG, headers);
        setValue(text);
    }

    @Override
    protected void setValue(String text) {
        this.text = text;
    }

    @Override
    protected String getValue() {
        return text;
    }

    @Override
    public boolean getFlag() {
        return flag;
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
